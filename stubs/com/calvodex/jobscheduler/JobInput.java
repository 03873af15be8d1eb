/* Stand-in for the job scheduler's JobInput: the job's input values (ENTITY_NAME, ENTITY_ID, NOTIFY_FROM, ...). */
package com.calvodex.jobscheduler;

import org.json.JSONObject;

public class JobInput {
    private final JSONObject input;

    public JobInput(JSONObject input) {
        this.input = input;
    }

    public JSONObject toJSONObject() {
        return input;
    }
}
