/*
 * Extraction callbacks; the finish call passes an array of result strings.
 */
package com.welranor.nsacore.listener;

public interface ExtractListener {
    void onExtractStart();
    void onExtractFinish(String[] extractResults);
}
