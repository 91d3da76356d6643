package com.welranor.nsacore.listener;

import com.welranor.nsacore.manager.ViewGeneratorManager;
import com.welranor.nsacore.model.PresentationData;

/**
 * Presentation player init callbacks. The finish call reports a success flag and a reason, plus
 * PresentationData and a ViewGeneratorManager.
 */
public interface PresentationPlayerListener {
    void onStartInit();
    void onFinishInit(boolean success, String reason, PresentationData presentationData, ViewGeneratorManager viewGeneratorManager);
}
