package com.welranor.webineoandroid.constants;

/**
 * Shares its simple name with java.net.URL, so a file using both must qualify one.
 */
public class URL {
    public static final String URL_TYPE = "Production";
    /**
     * The system property webineo.baseUrl (e.g. "http://127.0.0.1:8080/", ending in "/") points
     * the app at another server; without it the production host is used.
     */
    public static final String BASE_URL = System.getProperty("webineo.baseUrl", "https://api.learning.example/");
}
