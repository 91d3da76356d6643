package com.welranor.nsacore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;

/**
 * Custom frame layout
 */
public class DSAFrameLayout extends FrameLayout {

    Path path;
    boolean isOval = false;
    int borderColor;
    Paint paint;
    float strokeWidth = 0;

    public DSAFrameLayout(Context context) {
        super(context);
    }

    /**
     * Rebuilds the paint from the current borderColor and strokeWidth and replaces path with a new
     * one holding the circle for the current size (of no size before the first layout); onSizeChanged
     * updates it after that.
     */
    private void initOval() {
        path = new Path();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(borderColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isOval) {
            // update the path since the view has changed size
            float halfWidth = w / 2f;
            float halfHeight = h / 2f;
            path.reset();
            // The circle fits the shorter side and is centred, e.g. 200x100 gives centre (100, 50)
            // and radius 50.
            path.addCircle(halfWidth, halfHeight, Math.min(halfWidth, halfHeight), Path.Direction.CW);
            path.close(); // Gives the path a closed outline
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isOval) {
            // Children are clipped to the circle first, then the border is drawn on top of them.
            // restoreToCount removes the clip before later drawing.
            int save = canvas.save();
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.drawPath(path, paint);
            canvas.restoreToCount(save);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public boolean isOval() {
        return isOval;
    }

    public void setOval(boolean oval) {
        isOval = oval;
        if (isOval) {
            initOval();
        }
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // Called even when the view is not oval, which also replaces the path.
        initOval();
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        initOval();
        invalidate();
    }

}
