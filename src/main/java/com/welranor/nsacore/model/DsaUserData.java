/*
 * Gson models for a credential payload and for two parsed replies: a single token string, and a
 * user-details tree of profile fields, institution data, and lists of role and access strings
 * under acl.dsa. The credentials have setters but no getters because Gson reads fields directly
 * when serializing.
 */
package com.welranor.nsacore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DsaUserData {
    @SerializedName("username")
    private String username = null;
    @SerializedName("password")
    private String password = null;

    public DsaUserData() {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Token has only a getter, so its value comes from Gson parsing, and a reply without a token
     * key leaves it null.
     */
    public class Token {
        @SerializedName("token")
        private String token = null;

        public String getToken() {
            return this.token;
        }
    }

    public class UserDetails {
        @SerializedName("profile")
        public DsaUserData.Profile profile;
        @SerializedName("acl")
        public DsaUserData.UserDetails.ACL acl;

        public class ACL {
            @SerializedName("dsa")
            public DsaUserData.UserDetails.ACL.DSA dsa;

            public class DSA {
                @SerializedName("roles")
                public List<String> roles;
                @SerializedName("access")
                public List<String> access;

                public DSA() {
                }
            }
        }
    }

    private class Profile {
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("email")
        private String email;
        @SerializedName("phone")
        public String phone;
        @SerializedName("country_iso")
        public String countryIso;
        /**
         * Gson matches this key exactly as written, so the institution object is filled only from
         * a JSON key spelled intstitution.
         */
        @SerializedName("intstitution")
        public Institution institution;

        public class Institution {
            @SerializedName("code")
            public String code;
            @SerializedName("name")
            public String name;
            @SerializedName("description")
            public String description;
            @SerializedName("logo")
            public String logo;
        }
    }
}
