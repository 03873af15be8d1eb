/*
 * Prepares each imported spreadsheet row of solutions before the inherited import flow saves it.
 * Cell values are trimmed, and the owner, user group and MSP account columns are turned into
 * arrays of name objects. preProcessDataBeforeImport then fills absent fields from the configured
 * default value mappings and corrects mapped ones: is_public text, future or out-of-order
 * timestamps, trashed topics and approval statuses the user may not set. Add, update and delete
 * are each allowed only when the user holds the role matching that operation.
 */
package com.calvodex.servicedesk.imports;

import com.adventnet.servicedesk.kbase.util.SolutionDetailsUtil;
import com.adventnet.servicedesk.kbase.util.TopicUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.EntityOperation;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.EntityFields;
import com.calvodex.sdpod.v3api.entity.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolutionImportAgent extends DefaultImportAgent {
    public SolutionImportAgent(String module) {
        super(module);
    }

    /**
     * Only these fields are filled or corrected from default value mappings in
     * preProcessDataBeforeImport, and only when the mappings also hold a value for them.
     */
    private static final ArrayList<String> DEFAULT_VALUE_FIELDS_LIST = new ArrayList<String>(Arrays.asList("topic", "owner", "approval_status", "created_by", "created_time", "last_updated_by", "last_updated_time", "user_group_mapping", "is_public"));

    @Override
    public void constructInputJsonFromMappings(JSONObject inputJSON, String cellValue, Field field) throws Exception {
        // A null cell is passed on unchanged; only non-null values are trimmed before the
        // inherited mapping runs.
        if (cellValue != null) {
            cellValue = cellValue.trim();

        }

        super.constructInputJsonFromMappings(inputJSON, cellValue, field);
    }

    @Override
    public Boolean isAuthorizedForEntityOperation(EntityOperation entityOperation, Long parentId, Long entityId, JSONObject inputData) throws Exception {
        String permission = null ;

        // Operations other than ADD, UPDATE and DELETE leave permission null, and that null goes
        // to the role check as it is.
        switch(entityOperation){
            case ADD:
                permission = "CreateSolutions" ;
                break ;
            case UPDATE:
                permission = "ModifySolutions" ;
                break ;
            case DELETE:
                permission = "DeleteSolutions" ;
                break ;
            default:
                break ;
        }
        return ServiceDeskUtil.getInstance().isUserContainsRole(permission) ;
    }

    @Override
    public JSONObject getInputData(String parentEntityName, Long parentEntityId, Entity entity, Properties mappings, Vector headers, Vector rowData) throws Exception {
        // The inherited row data is built first, and the multiselect fields below then overwrite
        // their entries in it.
        JSONObject inputData = super.getInputData(parentEntityName, parentEntityId, entity, mappings, headers, rowData);
        ArrayList<Field> fields = new ArrayList<>();
        fields.add(EntityFields.getFieldByName(entity, "owner"));
        fields.add(EntityFields.getFieldByName(entity, "user_group_mapping"));

        if(ServiceDeskUtil.isMSPLicense()){
            fields.add(EntityFields.getFieldByName(entity, "associated_accounts"));
            fields.add(EntityFields.getFieldByName(entity, "associated_account_groups"));
        }
        // A mapped cell of "Ann, Bob" becomes [{"name":"Ann"},{"name":"Bob"}]. A missing or empty
        // cell keeps whatever the inherited step produced.
        for(Field field: fields){
            String fieldName = field.getName();
            if(mappings.containsKey(fieldName)){
                String importedFieldName = mappings.getProperty(fieldName);
                String cellValue = ImportUtil.getInstance().getCellValueFromRow(headers,importedFieldName, rowData);
                if(cellValue!=null && !"".equals(cellValue)){
                    inputData.put(fieldName,constructJsonArrayForMultiselectValues(cellValue,false));
                }
            }
        }
        return inputData;
    }

    @Override
    public JSONObject preProcessDataBeforeImport(String entityName, JSONObject inputData, EntityOperation operation, String reqPath, Long entityID, Properties entityDefaultValueMappings) throws Exception {
        // All the time checks below compare against the single timestamp taken here, so every
        // field in one row is judged against the same moment.
        inputData = super.preProcessDataBeforeImport(entityName, inputData, operation, reqPath, entityID, entityDefaultValueMappings);
		Entity entity = Entity.getByName(entityName);
		List<Field> fields = EntityFields.getFields(entity);
		long currentDateTime = System.currentTimeMillis();

		for(Field field : fields) {

			String fieldName = field.getName();

			if(!entityDefaultValueMappings.containsKey(fieldName)) {
				continue;
			}
			if(!DEFAULT_VALUE_FIELDS_LIST.contains(fieldName)) {
				continue;
			}

            // For an absent field, a single reference takes the default as an id. created_by and
            // last_updated_by are set only when that id passes the technician check; otherwise
            // they stay absent.
            if(!inputData.has(fieldName)) {
                if(field.getRefEntity()!=null && !field.isCollection()) {
                    Long defaultValue = Long.parseLong(entityDefaultValueMappings.getProperty(fieldName));
                    if(defaultValue != null) {
                        if("created_by".equals(fieldName) || "last_updated_by".equals(fieldName)) {
                            if (ServiceDeskUtil.getInstance().isTechnicianCheck(defaultValue)) {
                                inputData.put(fieldName, new JSONObject().put("id", defaultValue));
                            }
                        } else {
                            inputData.put(fieldName, new JSONObject().put("id", defaultValue));
                        }
                    }
                }
                else if(field.isCollection() && ("owner".equals(fieldName) || "user_group_mapping".equals(fieldName))) {
                    String collectionDefaultValue = entityDefaultValueMappings.getProperty(fieldName);
                    JSONArray multiselectArray = constructJsonArrayForMultiselectValues(collectionDefaultValue,true);
                    inputData.put(fieldName,multiselectArray);
                }
				else if("last_updated_time".equals(fieldName) || "created_time".equals(fieldName)) {
					long defaultDateValue = Long.parseLong(entityDefaultValueMappings.getProperty(fieldName));
					if(defaultDateValue <= currentDateTime) {
						inputData.put(fieldName, new JSONObject().put("value", defaultDateValue));
					}
				}
				else{
                    inputData.put(fieldName,String.valueOf(entityDefaultValueMappings.getProperty(fieldName)));
                }
            }
            else{
                if("is_public".equals(fieldName)){
                    String isPublic = inputData.getString("is_public").trim() ;
                    if("".equals(isPublic) || (!("Yes".equalsIgnoreCase(isPublic)) && !("No".equalsIgnoreCase(isPublic)))){
                        isPublic = entityDefaultValueMappings.getProperty(fieldName);
                    }
                    else{
                        isPublic = "Yes".equalsIgnoreCase(isPublic)?"true":"false";
                    }
                    inputData.put(fieldName,isPublic) ;
                }

				else if("created_time".equals(fieldName) || "last_updated_time".equals(fieldName)) {
					long mappedTimeValue = inputData.getJSONObject(fieldName).getLong("value");
					long defaultDateValue = Long.parseLong(entityDefaultValueMappings.getProperty(fieldName));
					// A future mapped time is swapped for the default only if the default is not
					// in the future. Otherwise the mapped value stays here and is removed further
					// down.
					if(mappedTimeValue > currentDateTime && defaultDateValue <= currentDateTime) {
						inputData.put(fieldName, new JSONObject().put("value", defaultDateValue));
					}
				}
            	else if("topic".equals(fieldName)) {
					Long topicID = inputData.getJSONObject(fieldName).getLong("id");
            		long defaultTopicID = Long.parseLong(entityDefaultValueMappings.getProperty(fieldName));
					// A topic that is in the trash is replaced by the default topic id.
					Boolean isDeleted = TopicUtil.getInstance().isTrashedTopic(topicID);
            		if(isDeleted) {
						inputData.put(fieldName, new JSONObject().put("id", defaultTopicID));
					}
				}
            }

        }

		if(inputData.has("approval_status")) {
			Long approvalStatusId = inputData.getJSONObject("approval_status").getLong("id");
			String approvalStatusName = SolutionDetailsUtil.getInstance().getSolutionStatusName(approvalStatusId);

			String defaultApprovalStatus = entityDefaultValueMappings.getProperty("approval_status");
			Long defaultApprovalStatusId = defaultApprovalStatus != null ? Long.parseLong(defaultApprovalStatus) : null;
			String defaultApprovalStatusName = SolutionDetailsUtil.getInstance().getSolutionStatusName(defaultApprovalStatusId);

			// Approved or Rejected needs the SolutionsApprove role. Without it, the default status
			// is used, unless there is none or that default is Approved, Expired or Rejected; then
			// the field is dropped.
			if ("Approved".equals(approvalStatusName) || "Rejected".equals(approvalStatusName)) {
				boolean isUserHasApprovePerm = ServiceDeskUtil.getInstance().isUserContainsRole("SolutionsApprove");
				if (!isUserHasApprovePerm) {
					if (defaultApprovalStatusId == null || "Approved".equals(defaultApprovalStatusName) || "Expired".equals(defaultApprovalStatusName) || "Rejected".equals(defaultApprovalStatusName)) {
						inputData.remove("approval_status");
					}
					else {
						inputData.put("approval_status", new JSONObject().put("id", defaultApprovalStatusId));
					}
				}
			}
			else if("Expired".equals(approvalStatusName)) {
				inputData.remove("approval_status");
				if("Approved".equals(defaultApprovalStatusName) || "Rejected".equals(defaultApprovalStatusName)) {
					boolean isUserHasApprovePerm = ServiceDeskUtil.getInstance().isUserContainsRole("SolutionsApprove");
					if (isUserHasApprovePerm) {
						inputData.put("approval_status", new JSONObject().put("id", defaultApprovalStatusId));
					}
				}
				else if(defaultApprovalStatusId != null && !"Expired".equals(defaultApprovalStatusName)) {
					inputData.put("approval_status", new JSONObject().put("id", defaultApprovalStatusId));
				}
			}
		}
		// A non-empty user group mapping forces is_public to true, overriding the value resolved
		// above.
		if(inputData.has("user_group_mapping") && inputData.getJSONArray("user_group_mapping").length() > 0) {
			inputData.put("is_public", true);
		}
		// Future times still left at this point are removed.
		if(inputData.has("created_time")) {
			long mappedTimeValue = inputData.getJSONObject("created_time").getLong("value");
			if(mappedTimeValue > currentDateTime) {
				inputData.remove("created_time");
			}
		}
		if(inputData.has("last_updated_time")) {
			long mappedTimeValue = inputData.getJSONObject("last_updated_time").getLong("value");
			if(mappedTimeValue > currentDateTime) {
				inputData.remove("last_updated_time");
			}
		}
        if(inputData.has("created_time") && inputData.has("last_updated_time")) {
			long createdTime = inputData.getJSONObject("created_time").getLong("value");
			long lastUpdatedTime = inputData.getJSONObject("last_updated_time").getLong("value");

			// Example: created 1000 and last updated 500. A default of 1200 becomes the last
			// updated time, while a default of 800, or no default, removes the field.
			if(lastUpdatedTime < createdTime) {
				long lastUpdatedTimeDefaultValue = entityDefaultValueMappings.containsKey("last_updated_time")
					? Long.parseLong(entityDefaultValueMappings.getProperty("last_updated_time")) : 0L;

				if(lastUpdatedTimeDefaultValue != 0L && lastUpdatedTimeDefaultValue >= createdTime) {
					inputData.put("last_updated_time", new JSONObject().put("value", lastUpdatedTimeDefaultValue));
				} else {
					inputData.remove("last_updated_time");
				}
			}
		}
		// With no creation time, a last updated time earlier than the captured current time is
		// dropped.
		if(!inputData.has("created_time") && inputData.has("last_updated_time")) {
        	long lastUpdatedTime = inputData.getJSONObject("last_updated_time").getLong("value");

        	if(lastUpdatedTime < currentDateTime) {
        		inputData.remove("last_updated_time");
			}
		}
        return inputData ;
    }
    

    public String getMappingUrl() {
        return "/import/SolutionMapFields.jsp";
    }

    public JSONArray constructJsonArrayForMultiselectValues(String fieldsString,Boolean isDefaultValues){
        String key = isDefaultValues?"id":"name";
        JSONArray fieldsResultArray = new JSONArray();
        if(fieldsString.contains(",")){
            String[] fieldsArray = fieldsString.split(",");
            for(String valueName:fieldsArray){
                valueName= valueName.trim();
                if(valueName!=null && !"".equals(valueName)){
                    JSONObject fieldNameObject = new JSONObject();
                    fieldNameObject.put(key, valueName);
                    fieldsResultArray.put(fieldNameObject);
                }
            }
        }
        else if(fieldsString.trim() != null) {
            JSONObject fieldNameObject = new JSONObject();
            fieldNameObject.put(key, fieldsString.trim());
            fieldsResultArray.put(fieldNameObject);
        }
        return fieldsResultArray;
    }
}
