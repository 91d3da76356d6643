/*
 * Result callbacks for a study path list request, plus a nested onClick interface that passes a
 * URL string.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.StudyPathDataMaster;

public interface DialogStudyPathListListener {

    interface onClick {
        void onStudyPathListClick(String LRSStudyPathURL);
    }

    void onRequestListFinish(StudyPathDataMaster.StudyPathListJct lists);

    void onRequestListFailure(String reason);
}
