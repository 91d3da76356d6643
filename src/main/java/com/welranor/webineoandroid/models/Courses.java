/*
 * Gson turns the "data" array into a list of courses. Each course holds an id, a name and a
 * "units" object, which is parsed into Units by the same rules, so units nest one level below
 * courses.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Courses {

    public List<DataCourses> getDataCourses() {
        return courses;
    }

    @SerializedName("data")
    private List<DataCourses> courses;

    private class DataCourses {
        @SerializedName("id")
        private Integer id;

        @SerializedName("name")
        private String name;

        @SerializedName("units")
        private Units units;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Units getUnits() {
            return units;
        }
    }
}
