/*
 * Audio playback callbacks. The all-complete call reports a LessonDataMaster.Option, and the
 * failure call reports the file name.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.LessonDataMaster;

public interface AudioListener {
    void onAudioStart(int id);
    void onAudioComplete();
    void onAllAudioComplete(LessonDataMaster.Option option);
    void onAudioFailed(String audioFileName);
}
