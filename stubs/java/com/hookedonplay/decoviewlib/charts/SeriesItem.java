/*
 * Stand-in for the DecoView library's series item (com.hookedonplay.decoviewlib.charts.SeriesItem),
 * which no registry reachable here serves. Written from its caller in this app
 * (CircleProgressUtil): one arc of a DecoView, with its colours, range, line width and look.
 */
package com.hookedonplay.decoviewlib.charts;

import android.view.animation.Interpolator;

/**
 * An arc over the range minValue..maxValue, drawn from minValue up to its current position. Built
 * with a Builder; the DecoView it is added to moves its position.
 */
public class SeriesItem {

    private final int color;
    private final int secondaryColor;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final boolean initialVisibility;
    private final float lineWidth;
    private final Interpolator interpolator;
    private final long spinDuration;
    private final boolean capRounded;
    private final boolean showPointWhenEmpty;

    private SeriesItem(Builder builder) {
        color = builder.color;
        secondaryColor = builder.secondaryColor;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        initialVisibility = builder.initialVisibility;
        lineWidth = builder.lineWidth;
        interpolator = builder.interpolator;
        spinDuration = builder.spinDuration;
        capRounded = builder.capRounded;
        showPointWhenEmpty = builder.showPointWhenEmpty;
    }

    public int getColor() {
        return color;
    }

    /**
     * The colour at the arc's end; the same as getColor for a one-colour series.
     */
    public int getSecondaryColor() {
        return secondaryColor;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public boolean getInitialVisibility() {
        return initialVisibility;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Null when none was set.
     */
    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Time in milliseconds to move over the whole range, used by events that give no duration.
     */
    public long getSpinDuration() {
        return spinDuration;
    }

    public boolean isCapRounded() {
        return capRounded;
    }

    public boolean showPointWhenEmpty() {
        return showPointWhenEmpty;
    }

    public static class Builder {
        private final int color;
        private final int secondaryColor;
        private float minValue = 0;
        private float maxValue = 100;
        private float initialValue = 0;
        private boolean initialVisibility = false;
        private float lineWidth = 30;
        private Interpolator interpolator = null;
        private long spinDuration = 1000;
        private boolean capRounded = false;
        private boolean showPointWhenEmpty = true;

        public Builder(int color) {
            this(color, color);
        }

        /**
         * The arc shades from color at its start to secondaryColor at its end.
         */
        public Builder(int color, int secondaryColor) {
            this.color = color;
            this.secondaryColor = secondaryColor;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        /**
         * A series that is not initially visible is drawn from its first event on.
         */
        public Builder setInitialVisibility(boolean visible) {
            this.initialVisibility = visible;
            return this;
        }

        /**
         * Width of the arc's line in pixels.
         */
        public Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setSpinDuration(long spinDuration) {
            this.spinDuration = spinDuration;
            return this;
        }

        public Builder setCapRounded(boolean capRounded) {
            this.capRounded = capRounded;
            return this;
        }

        /**
         * Whether a series at its minimum shows a dot; otherwise it shows nothing there.
         */
        public Builder setShowPointWhenEmpty(boolean showPointWhenEmpty) {
            this.showPointWhenEmpty = showPointWhenEmpty;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
