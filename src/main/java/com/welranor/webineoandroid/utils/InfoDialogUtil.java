/*
 * A dialog that shows a title, a message and a row of equal-width text buttons, one per label
 * passed to the constructor. The constructor only stores the texts, and onCreate inflates the
 * layout and builds the buttons. setButtonClickListener therefore works only once the dialog has
 * been shown and created, and it attaches listeners to the buttons by position.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.welranor.webineoandroid.R;

public class InfoDialogUtil extends AppCompatDialog {
    private Context context;
    private String title, message;
    private String[] buttons;
    private TextView tvTitle, tvMessage;
    private LinearLayout layoutButtons;

    /**
     * Buttons are added in argument order, and that order is the index setButtonClickListener
     * uses.
     */
    public InfoDialogUtil(@NonNull Context context, String title, String message, String... buttons) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_information);
        //noinspection ConstantConditions
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tvTitle = findViewById(R.id.title_info);
        tvMessage = findViewById(R.id.message_info);
        layoutButtons = findViewById(R.id.layout_buttons);

        tvTitle.setText(title);
        tvMessage.setText(message);

        for(String button : buttons){
            AppCompatTextView buttonView = new AppCompatTextView(context);

            // Zero width with weight 1 gives each button an equal share of the row, so two labels
            // get half each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            buttonView.setLayoutParams(params);

            buttonView.setGravity(Gravity.CENTER);
            buttonView.setTextAppearance(context, R.style.TextButtonInfo);
            buttonView.setText(button);
            buttonView.setClickable(true);
            buttonView.setFocusable(true);
            buttonView.setPadding(0, FileUtil.convertDpToPx(context, 10), 0, FileUtil.convertDpToPx(context, 10));

            // View.setForeground exists only from API 23, so older devices get buttons without
            // selectable touch feedback. The TypedArray is recycled once the drawable has been
            // read.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int[] attrs = new int[] {android.R.attr.selectableItemBackground};
                TypedArray typedArray = context.obtainStyledAttributes(attrs);
                Drawable backgroundDrawable = typedArray.getDrawable(0);
                typedArray.recycle();
                buttonView.setForeground(backgroundDrawable);
            }

            layoutButtons.addView(buttonView);
        }
    }

    /**
     * Listener i is set on child i of the button row. If this is called before onCreate, or with
     * more listeners than buttons, it reaches a null view; the exception is caught and logged, and
     * listeners already set stay in place. Buttons without a listener do nothing when clicked.
     */
    public void setButtonClickListener(View.OnClickListener ...listener) {
        try {
            for (int i = 0; i < listener.length; i++) {
                layoutButtons.getChildAt(i).setOnClickListener(listener[i]);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
