/*
 * Gson reads metadata: a list of available include names, a resource string and a message. Levels,
 * Study and Units each carry one under "meta", and any absent key leaves its field null.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Meta {

    public List<String> getAvailableIncludes() {
        return availableIncludes;
    }

    public String getResource() {
        return resource;
    }

    public String getMessage() {
        return message;
    }

    @SerializedName("available_includes")
    private List<String> availableIncludes;

    @SerializedName("resource")
    private String resource;

    @SerializedName("message")
    private String message;
}
