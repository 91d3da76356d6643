package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.DsaStudyProgress;

/**
 * Start, success with progress data, or failure with a cause.
 */
public interface GetStudyProgressListener {
    void onGetStudyProgressStart();
    void onGetStudyProgressSuccess(DsaStudyProgress dsaStudyProgress);
    void onGetStudyProgressFailed(String cause);
}
