/*
 * Edit text whose code-only constructor styles it as a single-line field with the app's edit text
 * background, padding, a font from Fonts and no keyboard suggestions. The two attribute-set
 * constructors apply none of this and leave styling to XML attributes and styles.
 */
package com.welranor.nsacore.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.welranor.nsacore.R;
import com.welranor.nsacore.util.Fonts;

/**
 * Simple edit text class - uses the app's edit text background
 */

public class DSAEditText extends AppCompatEditText {
    public DSAEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DSAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSAEditText(Context context) {
        super(context);

        setBackgroundResource(R.drawable.bg_edittext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        // Padding values are raw pixels, not dp, so the inset looks smaller on denser screens.
        setPadding(15, 15, 15, 15);
        setLayoutParams(lp);
        setTypeface(new Fonts(context).ceraRegular());
        setSingleLine(true);
        // Combining no-suggestions with the visible-password variation keeps the text readable
        // while keeping suggestion and autocorrect bars away on most keyboards.
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    }

}
