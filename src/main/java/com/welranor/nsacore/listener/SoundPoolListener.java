package com.welranor.nsacore.listener;

/**
 * A single parameterless callback signalling that loading has finished.
 */
public interface SoundPoolListener {
    void onLoaded();
}
