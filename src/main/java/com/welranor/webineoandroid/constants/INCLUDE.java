/*
 * Holds include names for nested data; COURSES_UNITS joins two names with a dot, and DURATION
 * holds the plural "durations".
 */
package com.welranor.webineoandroid.constants;

public class INCLUDE {
    public static final String COURSES = "courses";
    public static final String COURSES_UNITS = "courses.units";
    public static final String DURATION = "durations";
    public static final String UNITS = "units";
    public static final String ME = "me";
    public static final String LEVEL = "level";
}
