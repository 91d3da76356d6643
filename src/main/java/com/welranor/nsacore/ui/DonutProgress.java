/*
 * Draws a progress ring whose arcs come from progress divided by max: onDraw clamps that fraction
 * to 0..1, turns it into a sweep in degrees and paints the finished and unfinished parts so
 * together they make one full circle. setMax and setProgress only store the value and call
 * invalidate, so the ring redraws on the next frame. The constructor gives both paints the same
 * stroke width, which onDraw also uses to keep the ring inside the view.
 */
package com.welranor.nsacore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. The countdown around
 * the replay and record buttons uses elapsed milliseconds against a max in milliseconds.
 */
public class DonutProgress extends View {
    private static final int FINISHED_COLOR = Color.rgb(66, 145, 241);
    private static final int UNFINISHED_COLOR = Color.rgb(204, 204, 204);
    /**
     * Given in dp and turned into pixels in the constructor by the display density, so at density
     * 2 the stroke is 8 px wide.
     */
    private static final float STROKE_WIDTH_DP = 4f;

    private int max = 100;
    private float progress = 0;

    private Paint finishedPaint;
    private Paint unfinishedPaint;
    private RectF ring = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;

        finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(FINISHED_COLOR);

        unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(UNFINISHED_COLOR);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so the oval is inset by half the stroke to keep
        // the whole ring inside the view; an 8 px stroke gives a 4 px inset.
        float inset = finishedPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);

        // A max of zero or less gives an empty ring rather than a division by zero, and the clamp
        // keeps out-of-range progress a full or empty ring. For example, 1500 of 3000 gives 0.5
        // and a sweep of 180 degrees.
        float fraction = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) : 0f;
        float sweep = fraction * 360f;
        // Angles run clockwise from three o'clock, so -90 is the top; the grey arc starts where
        // the blue one ends and covers the remaining 360 minus sweep, so the two never overlap.
        canvas.drawArc(ring, -90f + sweep, 360f - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90f, sweep, false, finishedPaint);
    }
}
