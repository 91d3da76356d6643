package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

/**
 * The login reply, stored as it came by DataPreferenceUtil.saveToken. The access token is sent as
 * it is in the Authorization header of later requests.
 */
public class Token {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
