/*
 * Init callbacks for the comprehension player. The finish call reports a success flag and a reason
 * along with the ComprehensionData, ViewGeneratorManager and LessonVariable.
 */
package com.welranor.nsacore.listener;

import com.welranor.nsacore.manager.ViewGeneratorManager;
import com.welranor.nsacore.model.ComprehensionData;
import com.welranor.nsacore.model.LessonVariable;

public interface ComprehensionPlayerListener {
    void onFinishInit(boolean success, String reason, ComprehensionData comprehensionData, ViewGeneratorManager viewGeneratorManager, LessonVariable lessonVariable);
    void onStartInit();
}
