/*
 * Records each message, title, cancelable flag and progress style before passing it on to
 * ProgressDialog. A later show() on a dialog that is already on screen then reapplies those
 * recorded values instead of showing it again. A dialog not yet on screen is shown normally.
 */
package com.welranor.nsacore.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog which can be reused
 */

public class CustomProgressDialog extends ProgressDialog {


    /**
     * These keep their default values (null, false, 0) until the matching setter runs, and show()
     * reapplies them as they stand.
     */
    private CharSequence mMessage;
    private CharSequence mTitle;
    private boolean mIsCancelable;
    private int mProgressStyle;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        super.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        super.setTitle(title);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void setProgressStyle(int style) {
        mProgressStyle = style;
        super.setProgressStyle(style);
    }

    @Override
    public void show() {
        if (isShowing()) {
            // already showing - just reapply the stored settings
            super.setMessage(mMessage);
            super.setTitle(mTitle);
            super.setCancelable(mIsCancelable);
            super.setProgressStyle(mProgressStyle);
        } else {
            super.show();
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
