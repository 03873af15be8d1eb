/* Stand-in for the job scheduler's JobInputObjectStore: the objects stored with a job by whoever queued it, by key. */
package com.calvodex.jobscheduler;

import java.util.Map;

public class JobInputObjectStore {
    private final Map<String, Object> objects;

    public JobInputObjectStore(Map<String, Object> objects) {
        this.objects = objects;
    }

    public Object getObject(String key) {
        return objects.get(key);
    }
}
