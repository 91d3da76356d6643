/*
 * Gson reads state wrapped under "data": owned, open and current flags, points and a percentage, a
 * mastery-test string, a shuffler value, repeatable, nextable and repeated flags, and a message.
 * Levels, units and study records each embed one of these.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

public class Me {

    public DataMe getDataMe() {
        return data;
    }

    @SerializedName("data")
    private DataMe data;

    public class DataMe {
        /**
         * Primitive, as are open and current, so an absent key reads as false rather than null.
         */
        @SerializedName("owned")
        private boolean owned;

        @SerializedName("open")
        private boolean open;

        @SerializedName("current")
        private boolean current;

        @SerializedName("points")
        private Integer points;

        @SerializedName("percentage")
        private Float percentage;

        @SerializedName("mastery_test")
        private String masteryTest;

        @SerializedName("shuffler")
        private Float shuffler;

        /**
         * Boxed, like nextable and repeated, so an absent key gives null, and testing the result
         * directly in a condition unboxes it and throws.
         */
        @SerializedName("repeatable")
        private Boolean repeatable;

        @SerializedName("nextable")
        private Boolean nextable;

        @SerializedName("repeated")
        private Boolean repeated;

        /**
         * Starts as an empty string when built through the constructor; a "message" key in the
         * JSON overwrites it, null included.
         */
        @SerializedName("message")
        private String message = "";

        public boolean isOwned() {
            return owned;
        }

        public boolean isOpen() {
            return open;
        }

        public boolean isCurrent() {
            return current;
        }

        public Integer getPoints() {
            return points;
        }

        public Float getPercentage() {
            return percentage;
        }

        public String getMasteryTest() {
            return masteryTest;
        }

        public Float getShuffler() {
            return shuffler;
        }

        public Boolean getRepeatable() {
            return repeatable;
        }

        public Boolean getNextable() {
            return nextable;
        }

        public Boolean getRepeated() {
            return repeated;
        }

        public String getMessage() {
            return message;
        }
    }
}
