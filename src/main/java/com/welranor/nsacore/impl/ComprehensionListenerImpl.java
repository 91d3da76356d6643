/*
 * Checks a fill-in-the-blank answer and builds the result dialog that sits at the bottom of the
 * screen. onCompleteFillOnTheBlank strips both strings down to letters, digits and apostrophes,
 * compares them, and returns the result together with a dialog from setupDialogFillOnTheBlank. The
 * dialog comes back unshown, so the caller decides when to display it. Dismissing it makes the
 * replay, record and text button layouts visible again through the shared ButtonManager.
 */
package com.welranor.nsacore.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ComprehensionListener;
import com.welranor.nsacore.manager.ButtonManager;
import com.welranor.nsacore.util.Constant;

public class ComprehensionListenerImpl implements ComprehensionListener {
    private Context context;
    private View parentView;
    private ButtonManager btnManager;
    private float timerLeft;

    public ComprehensionListenerImpl(Context context, View parentView, ButtonManager buttonManager) {
        this.context = context;
        this.parentView = parentView;
        this.btnManager = buttonManager;
    }

    @Override
    public Pair<Dialog, Boolean> onCompleteFillOnTheBlank(View dialogView, String correctAnswer, String userAnswer) {
        // Every character other than A-Z, a-z, 0-9 and the apostrophe is removed, spaces included,
        // so "Don't go!" becomes "Don'tgo" and the trim has nothing left to strip. A null argument
        // throws here.
        correctAnswer = correctAnswer
                .replaceAll("[^A-Za-z0-9']", "")
                .trim();

        userAnswer = userAnswer
                .replaceAll("[^A-Za-z0-9']", "")
                .trim();

        // The comparison is case-sensitive, so "Hello" does not match "hello". The dialog is built
        // whether or not the answer is right; the Pair holds the dialog first and the match result
        // second.
        return new Pair<>(setupDialogFillOnTheBlank(dialogView), correctAnswer.equals(userAnswer));
    }

    private void doPause() {
        timerLeft = btnManager.pauseCountdown(R.id.donut_progress_replay);
    }

    private void doResume() {
        btnManager.resumeCountdown(R.id.donut_progress_replay,
                10000,
                timerLeft);

        timerLeft = 0f;
    }

    private Dialog setupDialogFillOnTheBlank(View view) {
        // With no view supplied, the confirm layout is inflated using parentView for layout params
        // but is not attached to it. In that case parentView must be a RelativeLayout, or the cast
        // throws.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_dialog_confirm,
                    (RelativeLayout) parentView,
                    false);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTransition;
        dialog.getWindow().getAttributes().width = screenWidth;
        // The dialog is full screen width and 14% of screen height, anchored at the bottom; on a
        // display 2000 pixels tall that gives 280 pixels.
        dialog.getWindow().getAttributes().height = (int) (screenHeight * 0.14);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getAttributes().dimAmount = 0.4f;
        // Back presses and outside taps cannot close the dialog, so it closes only when code
        // dismisses or cancels it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Bring the control buttons back once the dialog is gone
                btnManager.setVisibilityButton(true,
                        Constant.ID_LAYOUT_BUTTON_REPLAY,
                        Constant.ID_LAYOUT_BUTTON_RECORD,
                        Constant.ID_LAYOUT_BUTTON_TEXT);
            }
        });

        return dialog;
    }

}
