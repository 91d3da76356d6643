/*
 * Gson reads a list of levels under "data" and a Meta object under "meta". Each level carries an
 * id, code, name, target points and links. It can also embed its own Me and Courses objects, each
 * unwrapped again from a nested "data" key, so progress and courses arrive together with the
 * level.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Levels {

    @SerializedName("data")
    private List<DataLevels> data;

    @SerializedName("meta")
    private Meta meta;

    public List<DataLevels> getDataLevels() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public class DataLevels {
        @SerializedName("id")
        private Integer id;

        @SerializedName("code")
        private String code;

        @SerializedName("name")
        private String name;

        /**
         * Boxed, so a missing "target_points" gives null, and unboxing that null throws.
         */
        @SerializedName("target_points")
        private Integer targetPoints;

        @SerializedName("links")
        private Links links;

        @SerializedName("me")
        private Me me;

        @SerializedName("courses")
        private Courses courses;

        public Integer getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public Integer getTargetPoints() {
            return targetPoints;
        }

        public Links getLinks() {
            return links;
        }

        public Me getMe() {
            return me;
        }

        public Courses getCourses() {
            return courses;
        }
    }
}
