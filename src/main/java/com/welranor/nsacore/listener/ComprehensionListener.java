/*
 * Takes the dialog view plus the correct and user answers, and returns a dialog paired with a
 * Boolean result.
 */
package com.welranor.nsacore.listener;

import android.app.Dialog;
import android.util.Pair;
import android.view.View;

public interface ComprehensionListener {
    Pair<Dialog, Boolean> onCompleteFillOnTheBlank(View dialogView, String correctAnswer, String userAnswer);
}
