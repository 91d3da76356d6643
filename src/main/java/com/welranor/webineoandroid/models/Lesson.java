/*
 * Gson reads one lesson from under the "data" key. It gives ids, name, description, code, type,
 * asset URL and tag, a mastery flag, links and an integer shuffler array. Boxed and reference
 * fields stay null when their key is absent, while mastery falls back to false.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

public class Lesson {

    public DataLesson getDataLessons() {
        return lesson;
    }

    @SerializedName("data")
    private DataLesson lesson;

    public class DataLesson {
        @SerializedName("id")
        private Integer id;

        @SerializedName("unit_id")
        private Integer unitId;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        /**
         * Read from a JSON array of integers; the elements are boxed, so any one of them may be
         * null.
         */
        @SerializedName("shuffler")
        private Integer[] shuffler;

        @SerializedName("code")
        private String code;

        /**
         * When built through its constructor, this starts as an empty string; a "type" key in the
         * JSON overwrites it, even when its value is null.
         */
        @SerializedName("type")
        private String type = "";

        @SerializedName("asset_url")
        private String assetUrl;

        @SerializedName("asset_tag")
        private String assetTag;

        @SerializedName("mastery")
        private boolean mastery;

        @SerializedName("links")
        private Links links;

        public Integer getId() {
            return id;
        }

        public Integer getUnitId() {
            return unitId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public Integer[] getShuffler() {
            return shuffler;
        }

        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }

        public String getAssetUrl() {
            return assetUrl;
        }

        public String getAssetTag() {
            return assetTag;
        }

        public boolean getMastery() {
            return mastery;
        }

        public Links getLinks() {
            return links;
        }
    }
}
