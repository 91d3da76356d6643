/*
 * A non-cancelable loading dialog, with no dimming behind it, that shows a percentage text. The
 * text updates only while the dialog is showing and is cleared on each show.
 */
package com.welranor.webineoandroid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.welranor.webineoandroid.R;

public class LoadingDialogUtil extends AppCompatDialog {

    private TextView textProgress;

    public LoadingDialogUtil(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        //noinspection ConstantConditions
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses and outside touches do not close it; only code can dismiss it.
        setCancelable(false);
        textProgress = findViewById(R.id.textProgress);
    }

    /**
     * Appends "%", so progress "42" shows "42%". The change is posted to the activity's UI thread,
     * so this may be called from any thread. Calls made while the dialog is hidden are dropped.
     */
    public void setTextProgress(Activity activity, String progress) {
        if(isShowing()) {
            String input = progress + "%";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textProgress.setText(input);
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show creates the dialog on first use, so textProgress is set by this point;
        // clearing it keeps a percentage from an earlier show from appearing.
        textProgress.setText("");
    }
}
