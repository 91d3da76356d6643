/*
 * Holds progress figures that are set through the constructor and mapped by Gson to snake_case
 * keys. They are answer, Sr, repeat, mic and phrase-play counts, points for seven interactivity
 * kinds, accuracy, an interactivity total and a completion bonus, start and finish strings, a
 * duration and a path id. Only accuracy, bonus, duration and path id can change afterwards,
 * through their setters.
 */
package com.welranor.webineoandroid.models;

import com.google.gson.annotations.SerializedName;

public class StudyProgress {
    /**
     * A boxed Float, the only fractional figure here; passing null leaves it null.
     */
    @SerializedName("shuffler_lesson")
    private Float shufflerLesson;
    /**
     * Kept apart from the attempts count, and nothing here derives a ratio: 7 correct out of 10
     * attempts stays as 7 and 10.
     */
    @SerializedName("total_answer_corrects")
    private Integer totalAnswerCorrects;
    @SerializedName("total_answer_attempts")
    private Integer totalAnswerAttempts;
    @SerializedName("total_sr_corrects")
    private Integer totalSrCorrects;
    @SerializedName("total_sr_attempts")
    private Integer totalSrAttempts;
    @SerializedName("total_repeats")
    private Integer totalRepeats;
    @SerializedName("total_mics")
    private Integer totalMics;
    @SerializedName("total_phrase_plays")
    private Integer totalPhrasePlays;
    /**
     * Each interactivity point field from here through answering is stored exactly as passed, null
     * allowed.
     */
    @SerializedName("points_interactivity_listening")
    private Integer pointsInteractivityListening;
    @SerializedName("points_interactivity_repeating")
    private Integer pointsInteractivityRepeating;
    @SerializedName("points_interactivity_recording")
    private Integer pointsInteractivityRecording;
    @SerializedName("points_interactivity_comparing")
    private Integer pointsInteractivityComparing;
    @SerializedName("points_interactivity_text")
    private Integer pointsInteractivityText;
    @SerializedName("points_interactivity_speech")
    private Integer pointsInteractivitySpeech;
    @SerializedName("points_interactivity_answering")
    private Integer pointsInteractivityAnswering;
    /**
     * Stored as passed; no other field feeds into it, and only its setter can change it later.
     */
    @SerializedName("points_accuracy")
    private Integer pointsAccuracy;
    /**
     * Stored as given, not summed from the seven parts above: parts of 5, 5, 0, 0, 0, 0, 0 passed
     * with a total of 20 keep 20, and this field has no setter.
     */
    @SerializedName("points_interactivity_total")
    private Integer pointsInteractivityTotal;
    @SerializedName("points_completion_bonus")
    private Integer pointsCompletionBonus;
    /**
     * Plain strings; nothing here parses them or checks that finish comes after start.
     */
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("finish_at")
    private String finishAt;
    /**
     * Primitive, like pathId, so it always appears in Gson output, as 0 when unset, while null
     * boxed fields are dropped under Gson's default settings; its value is not derived from
     * startAt and finishAt.
     */
    @SerializedName("duration")
    private long duration;
    @SerializedName("path_id")
    private int pathId;

    /**
     * All 22 arguments are positional and 17 are Integer, so swapping two neighbours still
     * compiles and puts a count in the wrong field; the order matches the field order above.
     */
    public StudyProgress(Float shufflerLesson, Integer totalAnswerCorrects, Integer totalAnswerAttempts, Integer totalSrCorrects, Integer totalSrAttempts, Integer totalRepeats,
                         Integer totalMics, Integer totalPhrasePlays, Integer pointsInteractivityListening, Integer pointsInteractivityRepeating, Integer pointsInteractivityRecording,
                         Integer pointsInteractivityComparing, Integer pointsInteractivityText, Integer pointsInteractivitySpeech, Integer pointsInteractivityAnswering,
                         Integer pointsAccuracy, Integer pointsInteractivityTotal, Integer pointsCompletionBonus, String startAt, String finishAt, long duration, int pathId) {
        this.shufflerLesson = shufflerLesson;
        this.totalAnswerCorrects = totalAnswerCorrects;
        this.totalAnswerAttempts = totalAnswerAttempts;
        this.totalSrCorrects = totalSrCorrects;
        this.totalSrAttempts = totalSrAttempts;
        this.totalRepeats = totalRepeats;
        this.totalMics = totalMics;
        this.totalPhrasePlays = totalPhrasePlays;
        this.pointsInteractivityListening = pointsInteractivityListening;
        this.pointsInteractivityRepeating = pointsInteractivityRepeating;
        this.pointsInteractivityRecording = pointsInteractivityRecording;
        this.pointsInteractivityComparing = pointsInteractivityComparing;
        this.pointsInteractivityText = pointsInteractivityText;
        this.pointsInteractivitySpeech = pointsInteractivitySpeech;
        this.pointsInteractivityAnswering = pointsInteractivityAnswering;
        this.pointsAccuracy = pointsAccuracy;
        this.pointsInteractivityTotal = pointsInteractivityTotal;
        this.pointsCompletionBonus = pointsCompletionBonus;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.duration = duration;
        this.pathId = pathId;
    }

    public Float getShufflerLesson() {
        return shufflerLesson;
    }

    public Integer getTotalAnswerCorrects() {
        return totalAnswerCorrects;
    }

    public Integer getTotalAnswerAttempts() {
        return totalAnswerAttempts;
    }

    public Integer getTotalSrCorrects() {
        return totalSrCorrects;
    }

    public Integer getTotalSrAttempts() {
        return totalSrAttempts;
    }

    public Integer getTotalRepeats() {
        return totalRepeats;
    }

    public Integer getTotalMics() {
        return totalMics;
    }

    public Integer getTotalPhrasePlays() {
        return totalPhrasePlays;
    }

    public Integer getPointsInteractivityListening() {
        return pointsInteractivityListening;
    }

    public Integer getPointsInteractivityRepeating() {
        return pointsInteractivityRepeating;
    }

    public Integer getPointsInteractivityRecording() {
        return pointsInteractivityRecording;
    }

    public Integer getPointsInteractivityComparing() {
        return pointsInteractivityComparing;
    }

    public Integer getPointsInteractivityText() {
        return pointsInteractivityText;
    }

    public Integer getPointsInteractivitySpeech() {
        return pointsInteractivitySpeech;
    }

    public Integer getPointsInteractivityAnswering() {
        return pointsInteractivityAnswering;
    }

    public Integer getPointsAccuracy() {
        return pointsAccuracy;
    }

    /**
     * Replaces accuracy alone; the interactivity total and the bonus keep their values.
     */
    public void setPointsAccuracy(Integer pointsAccuracy) {
        this.pointsAccuracy = pointsAccuracy;
    }

    public Integer getPointsInteractivityTotal() {
        return pointsInteractivityTotal;
    }

    public Integer getPointsCompletionBonus() {
        return pointsCompletionBonus;
    }

    /**
     * Accepts null, which drops the bonus from Gson output under default settings.
     */
    public void setPointsCompletionBonus(Integer pointsCompletionBonus) {
        this.pointsCompletionBonus = pointsCompletionBonus;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getFinishAt() {
        return finishAt;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Overwrites the constructor's duration without touching startAt or finishAt, so the three can
     * disagree afterwards.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * This class has no matching getter, so the stored id cannot be read back through its methods.
     */
    public void setPathId(int pathId) {
        this.pathId = pathId;
    }
}
