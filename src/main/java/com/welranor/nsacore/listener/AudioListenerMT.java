/*
 * The same audio callbacks as AudioListener, except that the all-complete call carries a
 * LessonDataMasterMT.Option.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.model.LessonDataMasterMT;

public interface AudioListenerMT {
    void onAudioStart(int id);
    void onAudioComplete();
    void onAllAudioComplete(LessonDataMasterMT.Option option);
    void onAudioFailed(String audioFileName);
}
