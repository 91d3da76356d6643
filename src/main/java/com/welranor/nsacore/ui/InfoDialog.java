/*
 * Dialog fragment showing a title, one centered black line per non-empty message and an OK button
 * that dismisses it. The convenience constructor packs the title and messages into the fragment
 * arguments. onCreateDialog reads them back and builds an AlertDialog around a vertical
 * LinearLayout of TextViews, using the hosting activity as context.
 */
package com.welranor.nsacore.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welranor.nsacore.util.Fonts;

/**
 * Simple pop up dialog with title and message
 */
@SuppressLint("ValidFragment")
public class InfoDialog extends BaseDialogFragment {


    private String title;
    private String []message;
    private Context context;
    private Fonts fonts;

    /**
     * The title and messages are kept in the arguments, so the system can re-create the dialog
     * with the no-argument constructor.
     */
    public InfoDialog() {
    }

    @SuppressLint("ValidFragment")
    public InfoDialog(Context context, String title, String... message){
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putStringArray("message", message);
        setArguments(arguments);
        this.context = context;
        this.fonts = new Fonts(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is used because the constructor context is not there when the system
        // re-creates the fragment.
        context = getActivity();
        // Requires arguments holding a title and a message array, as set by the messaging
        // constructor; the no-argument constructor alone provides none.
        title = getArguments().getString("title");
        message = getArguments().getStringArray("message");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams lp;
        alertBuilder.setTitle(title);
        
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        for (String msg : message){
            TextView textView = new TextView(context);
            textView.setText(msg);
            // The size is 16 sp, while the vertical padding is 5 raw pixels.
            textView.setTextSize(16);
            textView.setPadding(0,5,0,5);
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            textView.setGravity(Gravity.CENTER);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textView.setLayoutParams(lp);

            // Empty strings are skipped, so InfoDialog(ctx, "T", "A", "", "B") shows two lines, A
            // and B.
            if(!"".equals(msg)) {
                mainLayout.addView(textView);
            }
        }
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setView(mainLayout);
        return alertBuilder.create();
    }
}
