package com.welranor.nsacore.listener;

import com.welranor.nsacore.manager.ViewGeneratorManager;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;

/**
 * Response player init callbacks. The finish call reports a success flag and a reason along with
 * LessonVariable, PointInteractivity and a ViewGeneratorManager.
 */
public interface ResponsePlayerListener {
    void onStartInit();
    void onFinishInit(boolean success, String reason, LessonVariable lessonVariable, PointInteractivity pointInteractivity, ViewGeneratorManager viewGeneratorManager);
}
