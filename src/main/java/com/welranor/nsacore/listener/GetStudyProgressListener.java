/*
 * Start, success and failure callbacks; success delivers StudyProgressData, and failure delivers a
 * cause string.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.StudyProgressData;

public interface GetStudyProgressListener {
    void onGetStudyProgressStart();
    void onGetStudyProgressSuccess(StudyProgressData dsaStudyProgress);
    void onGetStudyProgressFailed(String cause);
}
