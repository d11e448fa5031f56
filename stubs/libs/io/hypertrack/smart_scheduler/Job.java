// Stand-in for the unserved library io.hypertrack.smart_scheduler (Job): only the members this app calls.
package io.hypertrack.smart_scheduler;

public class Job {

    final int jobId;
    final SmartScheduler.JobScheduledCallback callback;
    final int networkType;
    final boolean requiresCharging;
    final long intervalMillis;
    final boolean periodic;

    private Job(Builder b) {
        jobId = b.jobId;
        callback = b.callback;
        networkType = b.networkType;
        requiresCharging = b.requiresCharging;
        intervalMillis = b.intervalMillis;
        periodic = b.periodic;
    }

    public boolean isPeriodic() {
        return periodic;
    }

    public static class Builder {
        private final int jobId;
        private final SmartScheduler.JobScheduledCallback callback;
        private int networkType;
        private boolean requiresCharging;
        private long intervalMillis;
        private boolean periodic;

        /**
         * jobType and tag are ignored here, unlike the library, which uses the type to choose how
         * the job runs (handler, alarm or periodic task) and keeps the tag.
         */
        public Builder(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String tag) {
            this.jobId = jobId;
            this.callback = callback;
        }

        public Builder setRequiredNetworkType(int networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        // A periodic job runs again every intervalMillis.
        public Builder setPeriodic(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            this.periodic = true;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
