/*
 * Builds one approval job from a JSON description and runs it with the approval notification
 * executor. main reads the file and run does the work: it sets the help desk from the setting
 * helpdesk.id, copies the store into a map with every number turned into a Long, and wraps the job
 * id, the input and the store in a JobInfoObject for the executor.
 */
package com.calvodex.servicedesk.examples;

import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.jobscheduler.JobInfoObject;
import com.calvodex.jobscheduler.JobInput;
import com.calvodex.jobscheduler.JobInputObjectStore;
import com.calvodex.mdh.MDHThreadLocal;
import com.calvodex.servicedesk.jobexecutors.ApprovalNotificationJobExecutor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The job scheduler's part for an approval job: reads the job from a JSON file, {"job_id": …, "input": {"ENTITY_NAME":
 * …, "ENTITY_ID": …, "NOTIFY_FROM": …}, "store": {…}}, and runs it. In the store, numbers become Long, objects
 * JSONObject and text String. Argument: the JSON file.
 */
public class ApprovalJobRunner {
	public static void main(String[] args) throws Exception {
		// args[0] must be given, and the whole file is parsed as one JSON object.
		run(new JSONObject(Files.readString(Path.of(args[0]))));
	}

	public static void run(JSONObject job) throws Exception {
		// This comes first, so the executor runs on this thread with the help desk of the setting.
		MDHThreadLocal.setHelpdeskId(Long.valueOf(ServiceDeskUtil.getSetting("helpdesk.id")));
		Map<String, Object> objects = new HashMap<>();
		JSONObject store = job.getJSONObject("store");
		for (String key : store.keySet()) {
			Object value = store.get(key);
			// JSON numbers may come as Integer, Long or BigDecimal, and longValue makes each one a
			// Long: 42 becomes 42L and 2.5 becomes 2L.
			objects.put(key, value instanceof Number ? ((Number) value).longValue() : value);
		}
		JobInfoObject jobInfoObject = new JobInfoObject(job.getLong("job_id"), new JobInput(job.getJSONObject("input")), new JobInputObjectStore(objects));
		new ApprovalNotificationJobExecutor(jobInfoObject).execute();
	}
}
