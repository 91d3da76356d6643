/*
 * Gson reads an error body: a message string plus an "errors" value, kept as a raw JsonElement
 * that may be an object, array or primitive.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class NetworkCallbackError {
    @SerializedName("message")
    private String message;

    @SerializedName("errors")
    private JsonElement error;

    public String getMessage() {
        return message;
    }

    public JsonElement getError() {
        return error;
    }
}
