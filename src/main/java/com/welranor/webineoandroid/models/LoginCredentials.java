package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the login call, serialized by Gson as {"email": ..., "password": ...}.
 */
public class LoginCredentials {
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public LoginCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
