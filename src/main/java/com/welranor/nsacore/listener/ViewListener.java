/*
 * View callbacks. The two click overloads pass either a LessonDataMaster.Option or a ClickAction,
 * and two parameterless calls signal view generation.
 */
package com.welranor.nsacore.listener;

import android.view.View;

import com.welranor.nsacore.model.LessonDataMaster;

public interface ViewListener {
    void onViewClicked(View view, LessonDataMaster.Option option);
    void onViewClicked(View view, LessonDataMaster.ClickAction clickAction);
    void onViewGeneratedOnce();
    void onViewGenerated();
}
