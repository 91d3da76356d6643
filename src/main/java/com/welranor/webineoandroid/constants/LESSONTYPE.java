/*
 * Holds the two lowercase lesson type strings, exercise and basic.
 */
package com.welranor.webineoandroid.constants;

public class LESSONTYPE {
    public static final String EXERCISE = "exercise";
    public static final String BASIC = "basic";
}
