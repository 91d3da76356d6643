/*
 * Declares an empty class that holds no fields or methods.
 */
package com.welranor.nsacore.model;

public class StudyProgressData {
}
