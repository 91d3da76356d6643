package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "errors" object of a validation failure. Each list holds the messages for one field and is
 * null when that field has none.
 */
public class ErrorCredentials {
    @SerializedName("email")
    private List<String> email;

    @SerializedName("password")
    private List<String> password;

    public List<String> getEmail() {
        return email;
    }

    public List<String> getPassword() {
        return password;
    }
}
