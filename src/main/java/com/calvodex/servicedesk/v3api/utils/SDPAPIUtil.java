/*
 * Runs an API operation inside the program. Each public entry point reduces its arguments to an
 * entity name, an optional id, a path, an operation and an input JSON. The private invoke builds
 * an APIRequest from these and has WorkflowSDPODAPIUtil compute its result. It then returns that
 * same request object to the caller.
 */
package com.calvodex.servicedesk.v3api.utils;

import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.InputData;
import com.calvodex.sdpod.v3api.WorkflowSDPODAPIUtil;
import com.calvodex.sdpod.v3api.entity.Entity;

import org.json.JSONObject;

/**
 * Makes API calls from inside the program. The flags and the unnamed arguments are the callers' call options; the
 * calls here run the same way whatever they are.
 */
public class SDPAPIUtil {
	public static APIRequest invokeAPICall(String entityName, Long entityId, EntityOperation operation, JSONObject input, Object arg5, Object arg6, Object arg7, boolean b8, boolean b9, boolean b10, Long userId, boolean b12, Object arg13, boolean b14) throws Exception {
		// The path comes from the entity's own registered path, so this entry point has no way to
		// aim at another path.
		return invoke(entityName, entityId, Entity.getByName(entityName).getPath(), operation, input);
	}

	public static APIRequest invokeGetAPI(String entityName, Long entityId, String path, Long userId, boolean b5, boolean b6, boolean b7, JSONObject searchRule) throws Exception {
		// A GET with an empty input object, aimed at the path the caller gives.
		return invoke(entityName, entityId, path, EntityOperation.GET, new JSONObject());
	}

	public static APIRequest invokeListAPICall(String entityName, JSONObject listInfo, String path, Long userId, boolean b5, boolean b6) throws Exception {
		// listInfo becomes the only key of the input, under list_info. No entity id is passed for
		// a list.
		return invoke(entityName, null, path, EntityOperation.GET, new JSONObject().put("list_info", listInfo));
	}

	private static APIRequest invoke(String entityName, Long entityId, String path, EntityOperation operation, JSONObject input) throws Exception {
		Entity entity = Entity.getByName(entityName);
		APIRequest request = APIRequest.getInstance(new InputData(input, entity, entityId), WorkflowSDPODAPIUtil.getNavigationInfo(path), false, operation);
		// The value returned here is not used; callers receive the request object itself.
		WorkflowSDPODAPIUtil.getAPIResultForAPIRequest(entity, request);
		return request;
	}
}
