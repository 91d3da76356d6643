package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "data" object, so callers go through getDataProfile(). The study durations are nested
 * the same way: getDataProfile().getDurations().getDataDuration().
 */
public class Profile {

    public DataProfile getDataProfile() {
        return data;
    }

    @SerializedName("data")
    private DataProfile data;

    public class DataProfile {
        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        /**
         * Only present when the profile is requested with include=durations.
         */
        @SerializedName("durations")
        private Duration durations;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public Duration getDurations() {
            return durations;
        }
    }

    public class Duration {
        @SerializedName("data")
        private DataDuration dataDuration;

        public DataDuration getDataDuration() {
            return dataDuration;
        }

        /**
         * Study time in seconds. Primitives, so an absent value reads as 0.
         */
        public class DataDuration {
            @SerializedName("today")
            private long today;

            @SerializedName("total")
            private long total;

            public long getToday() {
                return today;
            }

            public long getTotal() {
                return total;
            }
        }
    }
}
