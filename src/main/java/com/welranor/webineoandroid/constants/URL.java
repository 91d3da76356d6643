/*
 * Holds a base address that ends in a slash, plus its type label.
 */
package com.welranor.webineoandroid.constants;

public class URL {
    public static final String URL_TYPE = "Production";
    public static final String BASE_URL = "https://api.learning.example/";
}
