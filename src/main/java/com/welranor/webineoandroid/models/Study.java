/*
 * Gson reads a study record under "data", with a "meta" block beside it. The record holds an id,
 * mode, step, review flag and links, plus an embedded Lesson and Me, so the lesson fields sit at
 * data.lesson.data.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

public class Study {

    public DataStudy getDataStudy() {
        return study;
    }

    public Meta getMeta() {
        return meta;
    }

    @SerializedName("meta")
    private Meta meta;

    @SerializedName("data")
    private DataStudy study;

    public class DataStudy {
        @SerializedName("id")
        private Integer id;

        @SerializedName("mode")
        private String mode;

        @SerializedName("step")
        private Integer step;

        /**
         * Primitive, so a missing "is_review" reads as false.
         */
        @SerializedName("is_review")
        private boolean isReview;

        @SerializedName("links")
        private Links links;

        /**
         * getLesson() returns the wrapper, which is null when "lesson" is absent; getDataLessons()
         * on it is null when the inner "data" key is absent.
         */
        @SerializedName("lesson")
        private Lesson lesson;

        @SerializedName("me")
        private Me me;

        public Integer getId() {
            return id;
        }

        public String getMode() {
            return mode;
        }

        public Integer getStep() {
            return step;
        }

        public boolean isReview() {
            return isReview;
        }

        public Links getLinks() {
            return links;
        }

        public Lesson getLesson() {
            return lesson;
        }

        public Me getMe() {
            return me;
        }
    }
}
