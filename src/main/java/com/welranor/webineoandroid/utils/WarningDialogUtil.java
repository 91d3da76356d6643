package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.welranor.webineoandroid.R;

/**
 * Warns that the lesson listens through the microphone and records the voice. OK runs the listener
 * given to setOkClickListener; Cancel, back press or an outside touch only close the dialog.
 */
public class WarningDialogUtil extends AppCompatDialog {
    private TextView buttonOk;
    private View.OnClickListener okClickListener;

    public WarningDialogUtil(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning);
        //noinspection ConstantConditions
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        buttonOk = findViewById(R.id.buttonWarningOk);
        TextView buttonCancel = findViewById(R.id.buttonWarningCancel);

        buttonOk.setOnClickListener(okClickListener);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * May be called before or after show(): the listener is kept and set on OK once the button
     * exists.
     */
    public void setOkClickListener(View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
        if (buttonOk != null)
            buttonOk.setOnClickListener(okClickListener);
    }
}
