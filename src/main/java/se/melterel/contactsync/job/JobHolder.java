/*
 * Registry that maps job tags to job instances, holding one job per tag.
 */
package se.melterel.contactsync.job;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JobHolder {

    private final Map<String, MyJob> mJobs = new HashMap<>();

    public void addJob(String tag, MyJob job) {
        // Adding under an existing tag replaces the earlier job.
        mJobs.put(tag, job);
    }

    public MyJob getJob(String tag) {
        return mJobs.get(tag);
    }

    public Set<String> getAvailableJobTags() {
        return mJobs.keySet();
    }
}
