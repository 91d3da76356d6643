/*
 * Stand-in for the DecoView library's view (com.hookedonplay.decoviewlib.DecoView), which no
 * registry reachable here serves. Written from its callers in this app (CircleProgressUtil,
 * HomeActivity, SummaryActivity): a ring chart that draws its series as arcs and moves them on
 * events.
 */
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each added series as an arc on one ring, clockwise from the top, covering the part of the
 * full circle that its position takes of its range. Series are drawn in the order added, so later
 * ones lie on top. Events run on the main looper: after the event's delay its series moves to the
 * event's value over the event's duration.
 */
public class DecoView extends View {

    private final List<Series> seriesList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Matrix gradientMatrix = new Matrix();

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the series' index, which events name to move it.
     */
    public int addSeries(SeriesItem item) {
        seriesList.add(new Series(item));
        invalidate();
        return seriesList.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seriesList.get(event.getIndex()).moveTo(event);
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float widest = 0;
        for (Series series : seriesList) {
            widest = Math.max(widest, series.item.getLineWidth());
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = (Math.min(width, height) - widest) / 2;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        for (Series series : seriesList) {
            if (!series.visible) {
                continue;
            }
            SeriesItem item = series.item;
            float range = item.getMaxValue() - item.getMinValue();
            float fraction = range == 0 ? 0 : (series.position - item.getMinValue()) / range;
            fraction = Math.max(0, Math.min(1, fraction));

            paint.setStrokeWidth(item.getLineWidth());
            paint.setStrokeCap(item.isCapRounded() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            paint.setColor(item.getColor());
            if (item.getColor() != item.getSecondaryColor() && fraction > 0) {
                SweepGradient gradient = new SweepGradient(cx, cy,
                        new int[]{item.getColor(), item.getSecondaryColor()}, new float[]{0, fraction});
                gradientMatrix.setRotate(-90, cx, cy);
                gradient.setLocalMatrix(gradientMatrix);
                paint.setShader(gradient);
            } else {
                paint.setShader(null);
            }

            if (fraction > 0) {
                canvas.drawArc(arcBounds, -90, 360 * fraction, false, paint);
            } else if (item.showPointWhenEmpty()) {
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawPoint(cx, cy - radius, paint);
            }
        }
        paint.setShader(null);
    }

    /**
     * One added series: its item, where it stands now, and whether it shows.
     */
    private class Series {
        final SeriesItem item;
        float position;
        boolean visible;
        ValueAnimator animator;

        Series(SeriesItem item) {
            this.item = item;
            this.position = item.getInitialValue();
            this.visible = item.getInitialVisibility();
        }

        void moveTo(DecoEvent event) {
            cancel();
            visible = true;
            long duration = event.getDuration();
            if (duration < 0) {
                float range = Math.abs(item.getMaxValue() - item.getMinValue());
                duration = range == 0 ? 0 : (long) (item.getSpinDuration() * Math.abs(event.getEndPosition() - position) / range);
            }
            animator = ValueAnimator.ofFloat(position, event.getEndPosition());
            animator.setDuration(duration);
            if (item.getInterpolator() != null) {
                animator.setInterpolator(item.getInterpolator());
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        void cancel() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }
}
