/*
 * Study path download callbacks: start, a result string on finish, and a message on failure.
 */
package com.welranor.nsacore.listener;

public interface StudyPathDownloadListener {
    void onStudyPathDownloadStart();
    void onStudyPathDownloadFinish(String downloadResult);
    void onStudyPathDownloadFailure(String message);
}
