/*
 * Draws and animates a circular progress ring in a DecoView. The constructor adds a full
 * background track and an empty gradient foreground, both spanning startValue to endValue, and
 * keeps the foreground's series index. animateProgress moves that series straight to progress.
 * animateProgressInBands first maps progress onto six equal arcs whose input ranges have different
 * widths. Duration, delay and progress can be changed with setters before animating.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.welranor.webineoandroid.R;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class CircleProgressUtil {

    private Context context;
    private DecoView decoView;

    private float progress = 0;
    private float startValue = 0;
    /**
     * Ring scale: startValue is the empty position and endValue the full one, and both series
     * share this range.
     */
    private float endValue = 250;

    /**
     * Animation length and start delay in milliseconds, the unit DecoEvent takes.
     */
    private int duration = 2500;
    private int delay = 250;
    private int lineWidth = 6;
    private int seriesIndex;
    private int backgroundLineColor = R.color.dimGrayOpacity10;
    private int foregroundLineColor1 = R.color.dodgerBlue;
    private int foregroundLineColor2 = R.color.lightSkyBlue;

    public CircleProgressUtil(Context context, DecoView decoView, float progress, float endValue) {
        this.context = context;
        this.decoView = decoView;
        this.progress = progress;
        this.endValue = endValue;
        setupProgress();
    }

    /**
     * The background series starts at endValue, so it shows as a full ring. The foreground starts
     * at startValue and is filled later by an event aimed at seriesIndex.
     */
    private void setupProgress() {
        SeriesItem backgroundItem = new SeriesItem.Builder(ContextCompat.getColor(this.context, backgroundLineColor))
                .setRange(startValue, endValue, endValue)
                .setInitialVisibility(true)
                .setLineWidth(FileUtil.convertDpToPx(this.context, lineWidth))
                .build();


        this.decoView.addSeries(backgroundItem);

        SeriesItem foregroundItem = new SeriesItem.Builder
                (ContextCompat.getColor(context, foregroundLineColor2), ContextCompat.getColor(context, foregroundLineColor1))
                .setRange(startValue, endValue, startValue)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setSpinDuration(1000)
                .setCapRounded(true)
                .setShowPointWhenEmpty(false)
                .setLineWidth(FileUtil.convertDpToPx(this.context, lineWidth))
                .build();

        // addSeries returns the index that DecoEvent needs in order to move the foreground rather
        // than the background.
        seriesIndex = this.decoView.addSeries(foregroundItem);
    }

    public void animateProgress() {
        decoView.addEvent(new DecoEvent.Builder(progress)
                .setIndex(seriesIndex)
                .setDuration(duration)
                .setDelay(delay)
                .build());
    }

    /**
     * Splits the ring into six equal arcs of endValue/6 and maps the input ranges 0–25, 25–40,
     * 40–60, 60–100, 100–150 and 150–250 linearly onto them in turn. With endValue 250 each arc is
     * about 41.67, so progress 50 lands at 2×41.67 + (41.67/20)×10 ≈ 104.17. Values below 0, or at
     * or above 250, match no band and are used unchanged.
     */
    public void animateProgressInBands() {
        float moodlePercent = progress;
        float targetProgress = moodlePercent;
        float percentOfEachTable = endValue/6;
        if (moodlePercent >= 0 && moodlePercent <= 25) {
            float learningPercent = (percentOfEachTable/25)*moodlePercent;
            targetProgress = learningPercent;
        } else if (moodlePercent > 25 && moodlePercent <= 40) {
            float learningPercent = (percentOfEachTable/15)*(moodlePercent-25);
            targetProgress = (percentOfEachTable) + learningPercent;
        } else if (moodlePercent > 40 && moodlePercent <= 60) {
            float learningPercent = (percentOfEachTable/20)*(moodlePercent-40);
            targetProgress = (2*percentOfEachTable) + learningPercent;
        } else if (moodlePercent > 60 && moodlePercent <= 100) {
            float learningPercent = (percentOfEachTable/40)*(moodlePercent-60);
            targetProgress = (3*percentOfEachTable) + learningPercent;
        } else if (moodlePercent > 100 && moodlePercent <= 150) {
            float learningPercent = (percentOfEachTable/50)*(moodlePercent-100);
            targetProgress = (4*percentOfEachTable) + learningPercent;
        } else if (moodlePercent > 150 && moodlePercent < 250) {
            // The factor is one arc divided by 100 input units, the width of the 150–250 range.
            float learningPercent = (((6*percentOfEachTable)-(5*percentOfEachTable))/100)*(moodlePercent-150);
            targetProgress = (5*percentOfEachTable) + learningPercent;
        }

        decoView.addEvent(new DecoEvent.Builder(targetProgress)
                .setIndex(seriesIndex)
                .setDuration(duration)
                .setDelay(delay)
                .build());
    }

    public void changeProgressColor(int backgroundLineColor, int foregroundLineColor1, int foregroundLineColor2) {
        this.backgroundLineColor = backgroundLineColor;
        this.foregroundLineColor1 = foregroundLineColor1;
        this.foregroundLineColor2 = foregroundLineColor2;
    }

    /**
     * These setters take effect on the next animateProgress or animateProgressInBands call.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
