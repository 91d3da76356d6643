/*
 * Gson reads a set of link strings keyed detail, courses, self, record, review and repeat; levels,
 * lessons, units and study records all use it. A key missing from the JSON leaves its field null,
 * so check before use.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

public class Links {

    @SerializedName("detail")
    private String detail;

    @SerializedName("courses")
    private String courses;

    @SerializedName("self")
    private String self;

    @SerializedName("record")
    private String record;

    @SerializedName("review")
    private String review;

    @SerializedName("repeat")
    private String repeat;

    public String getDetail() {
        return detail;
    }

    public String getCourses() {
        return courses;
    }

    public String getSelf() {
        return self;
    }

    public String getRecord() {
        return record;
    }

    public String getReview() {
        return review;
    }

    public String getRepeat() {
        return repeat;
    }
}
