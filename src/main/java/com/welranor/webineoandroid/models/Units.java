/*
 * Gson reads a unit list under "data" and a Meta under "meta". Each unit has an id, name, type,
 * label, target point, progress-bar integers, supplementary and optional flags, links and an
 * embedded Me. One response therefore carries the units and each unit's state, and this same type
 * also appears nested inside each course.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Units {

    public List<DataUnits> getDataUnits() {
        return units;
    }

    public Meta getMeta() {
        return meta;
    }

    @SerializedName("meta")
    private Meta meta;

    @SerializedName("data")
    private List<DataUnits> units;

    public class DataUnits {
        @SerializedName("id")
        private Integer id;

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private String type;

        /**
         * The key is the singular "target_point" and the type is Long, unlike the Integer
         * "target_points" on levels, so values from the two do not share a type.
         */
        @SerializedName("target_point")
        private Long targetPoint;

        @SerializedName("progress_bars")
        private List<Integer> progressBars;

        @SerializedName("label")
        private String label;

        /**
         * Boxed, like isOptional, so isSupplementary() and isOptional() may return null, and
         * unboxing such a result in a condition throws.
         */
        @SerializedName("is_supplementary")
        private Boolean isSupplementary;

        @SerializedName("is_optional")
        private Boolean isOptional;

        @SerializedName("links")
        private Links links;

        @SerializedName("me")
        private Me me;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public Long getTargetPoint() {
            return targetPoint;
        }

        public Links getLinks() {
            return links;
        }

        public Me getMe() {
            return me;
        }

        public List<Integer> getProgressBars() {
            return progressBars;
        }

        public Boolean isSupplementary() {
            return isSupplementary;
        }

        public Boolean isOptional() {
            return isOptional;
        }
    }
}
