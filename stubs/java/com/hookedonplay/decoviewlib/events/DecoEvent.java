/*
 * Stand-in for the DecoView library's event (com.hookedonplay.decoviewlib.events.DecoEvent), which
 * no registry reachable here serves. Written from its caller in this app (CircleProgressUtil): a
 * move of one series to a value, after a delay, over a duration.
 */
package com.hookedonplay.decoviewlib.events;

/**
 * Moves the series at index to endPosition. A duration below 0 means none was set: the series'
 * spin duration then applies.
 */
public class DecoEvent {

    private final float endPosition;
    private final int index;
    private final long delay;
    private final long duration;

    private DecoEvent(Builder builder) {
        endPosition = builder.endPosition;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Milliseconds from addEvent to the start of the move.
     */
    public long getDelay() {
        return delay;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final float endPosition;
        private int index = 0;
        private long delay = 0;
        private long duration = -1;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
