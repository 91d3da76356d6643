/*
 * Stand-in for the FancyButtons library (mehdi.sakout.fancybuttons.FancyButton), which no
 * registry reachable here serves. Written from its callers in this app: a LinearLayout that shows
 * its text, with text colour, background colour and border. Layouts declare it with the standard
 * android: attributes (android:text, android:textColor, android:textSize).
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of a LinearLayout holding one TextView. Its background colour and border live in
 * one GradientDrawable, so setting one keeps the other.
 */
public class FancyButton extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.textColor, android.R.attr.textSize};

    private TextView textView;
    private GradientDrawable shape;
    private int fillColor;
    private int borderColor;
    private int borderWidth;

    public FancyButton(Context context) {
        super(context);
        init(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence text = a.getText(0);
            if (text != null) {
                textView.setText(text);
            }
            ColorStateList textColor = a.getColorStateList(1);
            if (textColor != null) {
                textView.setTextColor(textColor);
            }
            int textSize = a.getDimensionPixelSize(2, -1);
            if (textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            a.recycle();
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        fillColor = color;
        shape().setColor(color);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape().setStroke(borderWidth, borderColor);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape().setStroke(borderWidth, borderColor);
    }

    /**
     * A shape background from the layout is changed in place. Any other background is replaced on
     * the first call by a new shape, which keeps a plain colour background as its fill.
     */
    private GradientDrawable shape() {
        if (shape == null) {
            Drawable background = getBackground();
            if (background instanceof GradientDrawable) {
                shape = (GradientDrawable) background.mutate();
                return shape;
            }
            if (background instanceof ColorDrawable) {
                fillColor = ((ColorDrawable) background).getColor();
            }
            shape = new GradientDrawable();
            shape.setColor(fillColor);
            setBackground(shape);
        }
        return shape;
    }
}
