/*
 * Download lifecycle callbacks with int progress and code-plus-message failures, plus checksum
 * start and validity callbacks.
 */
package com.welranor.nsacore.listener;

public interface DownloadListener {
    void onDownloadStart();
    void onDownloadProgress(int progress);
    void onDownloadFailure(int code, String message);
    void onDownloadFinish(String[] downloadResults);
    void onDownloadCancel();

    void onCheckSumStart();
    void onCheckSumFinish(boolean valid);
}
