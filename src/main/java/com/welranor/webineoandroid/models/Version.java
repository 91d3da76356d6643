/*
 * Gson reads a version record under "data". It holds name, description, version and release
 * strings, a list of authors, and an application object with ios and android strings. It also
 * holds an android object whose own "data" array lists entries, each with id, name, page, url,
 * version and released_at. Absent keys leave fields null, except DataAndroid's id, which reads 0.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Version {

    public DataVersion getDataVersion() {
        return dataVersion;
    }

    @SerializedName("data")
    private DataVersion dataVersion;


    public class DataVersion {
        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("version")
        private String version;

        /**
         * Each list element is mapped into Author, which holds name, email and homepage strings.
         */
        @SerializedName("authors")
        private List<Author> authors;

        @SerializedName("release")
        private String release;

        /**
         * Holds two strings, ios and android. This is separate from the "android" key below, which
         * maps to the Android wrapper rather than to a string.
         */
        @SerializedName("application")
        private Application application;

        @SerializedName("android")
        private Android android;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getVersion() {
            return version;
        }

        public List<Author> getAuthors() {
            return authors;
        }

        public String getRelease() {
            return release;
        }

        public Application getApplication() {
            return application;
        }

        public Android getAndroid() {
            return android;
        }
    }


    public class Application {
        @SerializedName("ios")
        private String ios;

        @SerializedName("android")
        private String android;

        public String getIos() {
            return ios;
        }

        public String getAndroid() {
            return android;
        }
    }

    public class Author {
        @SerializedName("name")
        private String name;

        @SerializedName("email")
        private String email;

        @SerializedName("homepage")
        private String homepage;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getHomepage() {
            return homepage;
        }
    }


    public class Android {
        /**
         * Unwrapped from a nested "data" key, so the path from the response root is
         * data.android.data.
         */
        @SerializedName("data")
        private List<DataAndroid> dataAndroid;

        public List<DataAndroid> getDataAndroid() {
            return dataAndroid;
        }

    }

    public class DataAndroid {
        /**
         * Primitive int, so a missing "id" reads as 0, not null, and cannot be told apart from a
         * real 0.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("page")
        private String page;

        @SerializedName("url")
        private String url;

        @SerializedName("version")
        private String version;

        /**
         * Kept as the raw JSON string; nothing here parses it as a date.
         */
        @SerializedName("released_at")
        private String releasedAt;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPage() {
            return page;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getReleasedAt() {
            return releasedAt;
        }

    }
}
