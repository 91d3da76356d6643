package com.welranor.nsacore.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Error pop up with a title, a message and OK / Cancel buttons. Both buttons report to the
 * listener given to newInstance and then close the dialog.
 */
public class ErrorDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * Kept in a field only, so a dialog re-created by the system has no listener and its buttons
     * just close it.
     */
    private OnDialogFragmentClickListener listener;

    public interface OnDialogFragmentClickListener {
        void onOkClicked(ErrorDialogFragment dialog);

        void onCancelClicked(ErrorDialogFragment dialog);
    }

    public static ErrorDialogFragment newInstance(OnDialogFragmentClickListener listener, String title, String message) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * The tag the dialog was shown with, or "" when it has none.
     */
    public String getStringTag() {
        return getTag() != null ? getTag() : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireActivity());
        alertBuilder.setTitle(requireArguments().getString(ARG_TITLE));
        alertBuilder.setMessage(requireArguments().getString(ARG_MESSAGE));
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOkClicked(ErrorDialogFragment.this);
                }
                dismiss();
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancelClicked(ErrorDialogFragment.this);
                }
                dismiss();
            }
        });
        return alertBuilder.create();
    }
}
