/*
 * Start, success and failure callbacks; success delivers ShufflerLevelData, and failure delivers a
 * cause string.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.ShufflerLevelData;

public interface GetShufflerLevelListener {
    void onGetShufflerLevelStart();
    void onGetShufflerLevelSuccess(ShufflerLevelData shufflerLevelData);
    void onGetShufflerLevelFailed(String cause);
}
