/*
 * Holds string keys for the profile, the current level and unit with their names and positions,
 * duration, mastery-test availability and message, study data, update checks and the token.
 */
package com.welranor.webineoandroid.constants;

public class KEY {
    public static final String PROFILE = "PROFILE";
    public static final String CURRENT_LEVEL = "CURRENT_LEVEL";
    public static final String CURRENT_LEVEL_NAME = "CURRENT_LEVEL_NAME";
    public static final String CURRENT_UNIT = "CURRENT_UNIT";
    public static final String CURRENT_UNIT_NAME = "CURRENT_UNIT_NAME";
    public static final String LEVEL_POSITION = "LEVEL_POSITION";
    public static final String UNIT_POSITION = "UNIT_POSITION";
    public static final String DURATION = "DURATION";
    public static final String MASTERY_TEST_AVAILABLE = "MASTERY_TEST_AVAILABLE";
    public static final String MASTERY_TEST_MESSAGE = "MASTERY_TEST_MESSAGE";
    public static final String DATA_STUDY = "DATA_STUDY";
    public static final String CHECK_UPDATE = "CHECK_UPDATE";
    /**
     * The only key here whose value differs from its constant name; it holds
     * "AUTHORIZATION_TOKEN".
     */
    public static final String TOKEN = "AUTHORIZATION_TOKEN";
}
