/*
 * A mutable holder for one session's scoring figures. It keeps per-activity point tallies, capped
 * and raw point totals, answer and Sr counters, a completion bonus, an accuracy value and start
 * and finish timestamps. It computes nothing: each field is set and read only through its own
 * setter and getter, so any rule linking the fields is kept by the callers.
 */
package com.welranor.nsacore.model;

import java.util.Date;

public class PointInteractivity {
    /**
     * Both dates are null until set, and nothing here checks that finishAt falls after startingAt.
     */
    private Date startingAt;
    private Date finishAt;
    /**
     * Every point field starts at 0, so a new instance reads as zero points in every activity
     * until a caller sets a value.
     */
    private int pointsInteractivityListening = 0;
    private int pointsInteractivityRepeating = 0;
    private int pointsInteractivityRecording = 0;
    private int pointsInteractivityComparing = 0;
    private int pointsInteractivityText = 0;
    private int pointsInteractivitySpeech = 0;
    private int pointsInteractivityAnswering = 0;
    /**
     * Capped and raw are separate fields: neither is derived from the other here, and nothing
     * enforces capped being at most raw.
     */
    private int pointsInteractivityCapped = 0;
    private int pointsInteractivityRaw = 0;

    /**
     * Correct and attempt counts are stored separately and nothing keeps correct at or below
     * attempt, so a caller that turns a pair into a ratio must handle an attempt count of 0
     * itself.
     */
    private int totalAnswerCorrect = 0;
    private int totalAnswerAttempt = 0;
    private int totalSrCorrect = 0;
    private int totalSrAttempt = 0;
    private int totalRepeat = 0;
    private int totalMic = 0;
    private int pointCompletionBonus = 0;
    /**
     * Stored as given rather than computed from the counters above, so it can disagree with them
     * if callers update only one side.
     */
    private int pointAccuracy = 0;

    public int getPointsInteractivityListening() {
        return pointsInteractivityListening;
    }

    public void setPointsInteractivityListening(int pointsInteractivityListening) {
        this.pointsInteractivityListening = pointsInteractivityListening;
    }

    public int getPointsInteractivityRepeating() {
        return pointsInteractivityRepeating;
    }

    public void setPointsInteractivityRepeating(int pointsInteractivityRepeating) {
        this.pointsInteractivityRepeating = pointsInteractivityRepeating;
    }

    public int getPointsInteractivityRecording() {
        return pointsInteractivityRecording;
    }

    public void setPointsInteractivityRecording(int pointsInteractivityRecording) {
        this.pointsInteractivityRecording = pointsInteractivityRecording;
    }

    public int getPointsInteractivityComparing() {
        return pointsInteractivityComparing;
    }

    public void setPointsInteractivityComparing(int pointsInteractivityComparing) {
        this.pointsInteractivityComparing = pointsInteractivityComparing;
    }

    public int getPointsInteractivityText() {
        return pointsInteractivityText;
    }

    public void setPointsInteractivityText(int pointsInteractivityText) {
        this.pointsInteractivityText = pointsInteractivityText;
    }

    public int getPointsInteractivitySpeech() {
        return pointsInteractivitySpeech;
    }

    public void setPointsInteractivitySpeech(int pointsInteractivitySpeech) {
        this.pointsInteractivitySpeech = pointsInteractivitySpeech;
    }

    public int getPointsInteractivityAnswering() {
        return pointsInteractivityAnswering;
    }

    public void setPointsInteractivityAnswering(int pointsInteractivityAnswering) {
        this.pointsInteractivityAnswering = pointsInteractivityAnswering;
    }

    public int getPointsInteractivityCapped() {
        return pointsInteractivityCapped;
    }

    public void setPointsInteractivityCapped(int pointsInteractivityCapped) {
        this.pointsInteractivityCapped = pointsInteractivityCapped;
    }

    public int getPointsInteractivityRaw() {
        return pointsInteractivityRaw;
    }

    public void setPointsInteractivityRaw(int pointsInteractivityRaw) {
        this.pointsInteractivityRaw = pointsInteractivityRaw;
    }

    /**
     * Returns the stored Date reference itself, so mutating the returned object changes this
     * instance's start time.
     */
    public Date getStartingAt() {
        return startingAt;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that object show
     * through the getter.
     */
    public void setStartingAt(Date startingAt) {
        this.startingAt = startingAt;
    }

    public Date getFinishAt() {
        return finishAt;
    }

    public void setFinishAt(Date finishAt) {
        this.finishAt = finishAt;
    }

    public int getTotalAnswerCorrect() {
        return totalAnswerCorrect;
    }

    public void setTotalAnswerCorrect(int totalAnswerCorrect) {
        this.totalAnswerCorrect = totalAnswerCorrect;
    }

    public int getTotalAnswerAttempt() {
        return totalAnswerAttempt;
    }

    public void setTotalAnswerAttempt(int totalAnswerAttempt) {
        this.totalAnswerAttempt = totalAnswerAttempt;
    }


    public int getTotalSrCorrect() {
        return totalSrCorrect;
    }

    public void setTotalSrCorrect(int totalSrCorrect) {
        this.totalSrCorrect = totalSrCorrect;
    }

    public int getTotalSrAttempt() {
        return totalSrAttempt;
    }

    public void setTotalSrAttempt(int totalSrAttempt) {
        this.totalSrAttempt = totalSrAttempt;
    }

    public int getTotalRepeat() {
        return totalRepeat;
    }

    public void setTotalRepeat(int totalRepeat) {
        this.totalRepeat = totalRepeat;
    }

    public int getTotalMic() {
        return totalMic;
    }

    public void setTotalMic(int totalMic) {
        this.totalMic = totalMic;
    }

    public int getPointCompletionBonus() {
        return pointCompletionBonus;
    }

    public void setPointCompletionBonus(int pointCompletionBonus) {
        this.pointCompletionBonus = pointCompletionBonus;
    }

    public int getPointAccuracy() {
        return pointAccuracy;
    }

    public void setPointAccuracy(int pointAccuracy) {
        this.pointAccuracy = pointAccuracy;
    }
}
