/*
 * A full-screen, translucent pause overlay with resume and exit buttons that reports back to the
 * host activity. The host is bound as PauseDialogListener in onAttach. Exit forwards straight to
 * the host. Resume, either from the resume button or by cancelling the dialog, closes the overlay
 * and calls resumeDialogCallback 500 ms later through a Handler.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.PauseDialogListener;

public class PauseDialogUtil extends DialogFragment implements View.OnClickListener {
    private PauseDialogListener pauseDialogListener;
    private Handler handler;
    /**
     * Delay in milliseconds between closing the overlay and the resume callback.
     */
    private int delayDialog = 500;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PauseDialogListener, or this cast throws
        // ClassCastException. The Handler binds to the looper of the thread running onAttach.
        pauseDialogListener = (PauseDialogListener) context;
        handler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //noinspection ConstantConditions
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's decor areas, such as
            // the status bar.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        Drawable drawable =  new ColorDrawable (ContextCompat.getColor(getActivity(), R.color.white1));
        // Alpha 230 of 255 leaves the white background about 90% opaque, so the screen behind
        // shows faintly.
        drawable.setAlpha(230);

        getDialog().getWindow().setBackgroundDrawable(drawable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pause_layout, container, false);

        ImageButton buttonResume = view.findViewById(R.id.buttonResume);
        ImageButton buttonExit = view.findViewById(R.id.buttonExit);

        TextView textResume = view.findViewById(R.id.textResume);
        TextView textExit = view.findViewById(R.id.textExit);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textExit, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textResume, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        buttonExit.setOnClickListener(this);
        buttonResume.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonExit:
                // Exit does not dismiss the overlay; the host decides what happens next.
                pauseDialogListener.exitDialogCallback();
                break;
            case R.id.buttonResume:
                // The resume callback is posted even when the dialog was already gone. dismiss
                // does not trigger onCancel, so this path posts exactly one resume callback.
                if(getDialog().isShowing())
                    this.dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseDialogListener.resumeDialogCallback();
                    }
                }, delayDialog);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch cancels the dialog, and this path posts its own resume
        // callback. onDismiss adds none, so each way of closing resumes once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseDialogListener.resumeDialogCallback();
            }
        }, delayDialog);
        super.onCancel(dialog);
    }
}
