/*
 * Gson-mapped reply that describes a downloadable data package, giving its status, download URL,
 * SHA-1 checksum, last update and certification plan as read-only values.
 */
package com.welranor.nsacore.model;

import com.google.gson.annotations.SerializedName;

public class DsaChecksumInfo {

    /**
     * Initializers survive when the JSON omits a key: status reads "not ok", sha1 and certPlan
     * read empty, and downloadUrl and lastUpdate stay null.
     */
    @SerializedName("status")
    private String status = "not ok";

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("sha1")
    private String sha1 = "";

    @SerializedName("last_update")
    private String lastUpdate;

    @SerializedName("cert_plan")
    private String certPlan = "";

    public String getStatus() {
        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSha1() {
        return sha1;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getCertPlan() {
        return certPlan;
    }
}
