package com.welranor.nsacore.listener;

/**
 * Parameterless lesson lifecycle callbacks for start, pause, resume and finish.
 */
public interface LessonListener {
    void onLessonStart();
    void onLessonPause();
    void onLessonResume();
    void onLessonFinish();
}
