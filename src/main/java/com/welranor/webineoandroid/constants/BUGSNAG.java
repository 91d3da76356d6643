/*
 * Holds three fixed string labels, Lesson, Error and URL, named as tabs.
 */
package com.welranor.webineoandroid.constants;

public class BUGSNAG {
    public static final String TAB_LESSON = "Lesson";
    public static final String TAB_ERROR = "Error";
    public static final String TAB_URL = "URL";
}
