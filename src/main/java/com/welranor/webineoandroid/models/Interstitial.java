package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "data" object, so callers go through getData().
 */
public class Interstitial {

    public Data getData() {
        return data;
    }

    @SerializedName("data")
    private Data data;

    public class Data {
        @SerializedName("type")
        private String type;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        /**
         * The link the dialog's button opens.
         */
        @SerializedName("base_url")
        private String baseUrl;

        /**
         * The text shown on the dialog's button.
         */
        @SerializedName("button")
        private String button;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getButton() {
            return button;
        }
    }
}
