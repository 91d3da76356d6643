/*
 * Holds four lowercase status strings: available, done, failed and locked.
 */
package com.welranor.webineoandroid.constants;

public class MTSTATUS {
    public static final String AVAILABLE = "available";
    public static final String DONE = "done";
    public static final String FAILED = "failed";
    public static final String LOCKED = "locked";
}
