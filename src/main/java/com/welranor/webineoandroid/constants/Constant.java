/*
 * Groups integer codes, numbered 1 to 7, each named for a fragment screen.
 */
package com.welranor.webineoandroid.constants;

public class Constant {
    /**
     * Each value is distinct, and none is zero.
     */
    public static final int HOME_FRAGMENT = 1, ENTRY_FRAGMENT = 2, SUMMARY_FRAGMENT = 3, ENTRY_SUMMARY_MT_FRAGMENT = 4, FAILED_MT_FRAGMENT = 5, PASSED_MT_FRAGMENT = 6, LESSON_FRAGMENT = 7;
}
