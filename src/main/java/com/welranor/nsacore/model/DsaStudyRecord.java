/*
 * Holds one study record as a Gson-mapped object, where the @SerializedName keys give the
 * snake_case JSON names for lesson identifiers, answer and speech counters, per-activity
 * interactivity points, review and mastery-test counters, and start, finish and duration values.
 * Three constructors each fill a different subset of these fields and leave the rest at their
 * declared initial values. The getters and setters read or write a single field with no checks and
 * no derived values. Nothing is computed here, so every total and point value must already be
 * worked out by the caller before it is stored or serialized.
 */
package com.welranor.nsacore.model;

import com.google.gson.annotations.SerializedName;

/**
 * The class declares no no-argument constructor, so when parsing, Gson creates instances without
 * running any constructor or field initializer unless an InstanceCreator is registered. A key
 * missing from the JSON then leaves every Integer field, including isStepPassed, null rather than
 * at the defaults written below; those defaults apply only to objects made with new.
 */
public class DsaStudyRecord {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("product_id")
    private String productId;
    /**
     * flowId and studyPathIndex are primitive, so they can never be null and always serialize as a
     * number, 0 when no constructor or setter has set them.
     */
    @SerializedName("flow_id")
    private int flowId;
    @SerializedName("study_path_index")
    private int studyPathIndex;
    @SerializedName("unit_id")
    private String unitId;
    @SerializedName("lesson_id")
    private String lessonId;
    @SerializedName("lesson_code")
    private String lessonCode;
    /**
     * stepNo is boxed, unlike flowId. The third constructor does not set it, so such a record
     * holds null here, and Gson leaves a null key out when serializing unless serializeNulls is
     * enabled.
     */
    @SerializedName("step_no")
    private Integer stepNo;
    @SerializedName("shuffler_level")
    private float shufflerLevel;
    /**
     * Counters start at 0 rather than null, so a record made with new reports zero activity until
     * something stores a value. The second and third constructors take Integer arguments and can
     * store null over that 0.
     */
    @SerializedName("total_answer_correct")
    private Integer totalAnswerCorrect = 0;
    @SerializedName("total_answer_attempt")
    private Integer totalAnswerAttempt = 0;
    @SerializedName("total_sr_correct")
    private Integer totalSrCorrect = 0;
    @SerializedName("total_sr_attempt")
    private Integer totalSrAttempt = 0;
    @SerializedName("total_repeat")
    private Integer totalRepeat = 0;
    @SerializedName("total_mic")
    private Integer totalMic = 0;
    @SerializedName("total_phrases_played")
    private Integer totalPhrasesPlayed = 0;
    /**
     * Only the second and third constructors set these seven per-activity point fields, so a
     * record from the first constructor keeps all seven at 0.
     */
    @SerializedName("points_interactivity_listening")
    private Integer pointsInteractivityListening = 0;
    @SerializedName("points_interactivity_repeating")
    private Integer pointsInteractivityRepeating = 0;
    @SerializedName("points_interactivity_recording")
    private Integer pointsInteractivityRecording = 0;
    @SerializedName("points_interactivity_comparing")
    private Integer pointsInteractivityComparing = 0;
    @SerializedName("points_interactivity_text")
    private Integer pointsInteractivityText = 0;
    @SerializedName("points_interactivity_speech")
    private Integer pointsInteractivitySpeech = 0;
    @SerializedName("points_interactivity_answering")
    private Integer pointsInteractivityAnswering = 0;
    /**
     * The capped and raw totals are primitive int, while the constructors receive them as Integer;
     * unboxing a null argument throws NullPointerException at that assignment.
     */
    @SerializedName("points_interactivity_capped")
    private int pointsInteractivityCapped = 0;
    @SerializedName("points_interactivity_raw")
    private int pointsInteractivityRaw = 0;
    @SerializedName("points_accuracy")
    private Integer pointsAccuracy = 0;
    @SerializedName("points_completion_bonus")
    private Integer pointsCompletionBonus = 0;
    /**
     * No constructor sets the review and mastery-test fields from here through
     * isMasteryTestAvailable. They change only through their setters or through Gson parsing.
     */
    @SerializedName("is_mt_passed")
    private Integer isMtPassed = 0;
    @SerializedName("is_review")
    private Integer isReview = 0;
    /**
     * isStepPassed alone starts at 1, while the other flags start at 0. A record made with new
     * therefore counts as passed until setIsStepPassed stores another value.
     */
    @SerializedName("is_step_passed")
    private Integer isStepPassed = 1;
    @SerializedName("last_review_id")
    private Integer lastReviewId = 0;
    @SerializedName("count_review_attempt")
    private Integer countReviewAttempt = 0;
    @SerializedName("count_review_per_period")
    private Integer countReviewPerPeriod = 0;
    @SerializedName("masterytest_trial")
    private Integer masteryTestTrial = 0;
    @SerializedName("masterytest_points")
    private Integer masteryTestPoints = 0;
    @SerializedName("is_masterytest_available")
    private Integer isMasteryTestAvailable = 0;
    /**
     * Start and finish times are kept as the strings given. The class neither parses them nor
     * checks that duration matches the time between them.
     */
    @SerializedName("start_at")
    private String startAt;
    @SerializedName("finish_at")
    private String finishAt;
    @SerializedName("duration")
    private long duration;

    private int amountOfSteps = 0;

    /**
     * No constructor takes lessonType, so it starts null and is filled only by setLessonType or by
     * Gson parsing.
     */
    @SerializedName("lesson_type")
    private String lessonType;

    /**
     * Sets identity, counters and timing from primitives. The interactivity points, the capped and
     * raw totals, accuracy, completion bonus and amountOfSteps stay at 0, and lessonType stays
     * null. Every counter parameter is an int, so none of these fields can become null here, and
     * stepNo is autoboxed into its Integer field.
     */
    public DsaStudyRecord(String userId, String productId, int flowId, int studyPathIndex, String unitId,
                          String lessonId, String lessonCode, int stepNo, float shufflerLevel, int totalAnswerCorrect,
                          int totalAnswerAttempt, int totalSrCorrect, int totalSrAttempt,
                          int totalRepeat, int totalMic, int totalPhrasesPlayed, String startAt,
                          String finishAt, long duration) {
        this.userId = userId;
        this.productId = productId;
        this.flowId = flowId;
        this.studyPathIndex = studyPathIndex;
        this.unitId = unitId;
        this.lessonId = lessonId;
        this.lessonCode = lessonCode;
        this.stepNo = stepNo;
        this.shufflerLevel = shufflerLevel;
        this.totalAnswerCorrect = totalAnswerCorrect;
        this.totalAnswerAttempt = totalAnswerAttempt;
        this.totalSrCorrect = totalSrCorrect;
        this.totalSrAttempt = totalSrAttempt;
        this.totalRepeat = totalRepeat;
        this.totalMic = totalMic;
        this.totalPhrasesPlayed = totalPhrasesPlayed;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.duration = duration;
    }

    /**
     * Fills every field the first constructor does, plus all point values and amountOfSteps.
     * Integer arguments that go to Integer fields may be null and are stored as null.
     */
    public DsaStudyRecord(String userId, String productId, Integer flow, Integer studyPath, String unitId,
                          String lessonId, String lessonCode, Integer stepNo, float shufflerLevel,
                          Integer totalAnswerCorrect, Integer totalAnswerAttempt, Integer totalSrCorrect,
                          Integer totalSrAttempt, Integer totalRepeat, Integer totalMic,
                          Integer totalPhrasesPlayed, Integer pointsInteractivityListening,
                          Integer pointsInteractivityRepeating, Integer pointsInteractivityRecording,
                          Integer pointsInteractivityComparing, Integer pointsInteractivityText,
                          Integer pointsInteractivitySpeech, Integer pointsInteractivityAnswering,
                          Integer interactivityCapped, Integer interactivityRaw, Integer pointsAccuracy,
                          Integer pointsCompletionBonus, String startAt, String finishAt, long duration,
                          int amountOfSteps) {
        this.userId = userId;
        this.productId = productId;
        // flow and studyPath are Integer but go into int fields, so a null for either throws
        // NullPointerException here, before any later field is assigned.
        this.flowId = flow;
        this.studyPathIndex = studyPath;
        this.unitId = unitId;
        this.lessonId = lessonId;
        this.lessonCode = lessonCode;
        this.stepNo = stepNo;
        this.shufflerLevel = shufflerLevel;
        this.totalAnswerCorrect = totalAnswerCorrect;
        this.totalAnswerAttempt = totalAnswerAttempt;
        this.totalSrCorrect = totalSrCorrect;
        this.totalSrAttempt = totalSrAttempt;
        this.totalRepeat = totalRepeat;
        this.totalMic = totalMic;
        this.totalPhrasesPlayed = totalPhrasesPlayed;
        this.pointsInteractivityListening = pointsInteractivityListening;
        this.pointsInteractivityRepeating = pointsInteractivityRepeating;
        this.pointsInteractivityRecording = pointsInteractivityRecording;
        this.pointsInteractivityComparing = pointsInteractivityComparing;
        this.pointsInteractivityText = pointsInteractivityText;
        this.pointsInteractivitySpeech = pointsInteractivitySpeech;
        this.pointsInteractivityAnswering = pointsInteractivityAnswering;
        this.pointsInteractivityCapped = interactivityCapped;
        this.pointsInteractivityRaw = interactivityRaw;
        this.pointsAccuracy = pointsAccuracy;
        this.pointsCompletionBonus = pointsCompletionBonus;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.duration = duration;
        this.amountOfSteps = amountOfSteps;
    }

    /**
     * Stores only scores, counters and timing. userId, productId, unitId, lessonId, lessonCode and
     * stepNo are left null, and flowId, studyPathIndex and amountOfSteps are left at 0, so those
     * keys stay absent or 0 in the JSON until the setters fill them. As in the second constructor,
     * a null interactivityCapped or interactivityRaw throws NullPointerException.
     */
    public DsaStudyRecord(float shufflerLevel, Integer totalAnswerCorrect, Integer totalAnswerAttempt,
                          Integer totalSrCorrect, Integer totalSrAttempt, Integer totalRepeat,
                          Integer totalMic, Integer totalPhrasesPlayed, Integer pointsInteractivityListening,
                          Integer pointsInteractivityRepeating, Integer pointsInteractivityRecording,
                          Integer pointsInteractivityComparing, Integer pointsInteractivityText,
                          Integer pointsInteractivitySpeech, Integer pointsInteractivityAnswering,
                          Integer interactivityCapped, Integer interactivityRaw,
                          Integer pointsAccuracy, Integer pointsCompletionBonus, String startAt,
                          String finishAt, long duration) {
        this.shufflerLevel = shufflerLevel;
        this.totalAnswerCorrect = totalAnswerCorrect;
        this.totalAnswerAttempt = totalAnswerAttempt;
        this.totalSrCorrect = totalSrCorrect;
        this.totalSrAttempt = totalSrAttempt;
        this.totalRepeat = totalRepeat;
        this.totalMic = totalMic;
        this.totalPhrasesPlayed = totalPhrasesPlayed;
        this.pointsInteractivityListening = pointsInteractivityListening;
        this.pointsInteractivityRepeating = pointsInteractivityRepeating;
        this.pointsInteractivityRecording = pointsInteractivityRecording;
        this.pointsInteractivityComparing = pointsInteractivityComparing;
        this.pointsInteractivityText = pointsInteractivityText;
        this.pointsInteractivitySpeech = pointsInteractivitySpeech;
        this.pointsInteractivityAnswering = pointsInteractivityAnswering;
        this.pointsInteractivityCapped = interactivityCapped;
        this.pointsInteractivityRaw = interactivityRaw;
        this.pointsAccuracy = pointsAccuracy;
        this.pointsCompletionBonus = pointsCompletionBonus;
        this.startAt = startAt;
        this.finishAt = finishAt;
        this.duration = duration;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getFlowId() {
        return flowId;
    }

    public void setFlowId(int flowId) {
        this.flowId = flowId;
    }

    public int getStudyPathIndex() {
        return studyPathIndex;
    }

    public void setStudyPathIndex(int studyPathIndex) {
        this.studyPathIndex = studyPathIndex;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonCode() {
        return lessonCode;
    }

    public void setLessonCode(String lessonCode) {
        this.lessonCode = lessonCode;
    }

    /**
     * May return null for a record from the third constructor or from JSON without step_no, so
     * unboxing the result into an int can throw.
     */
    public Integer getStepNo() {
        return stepNo;
    }

    public void setStepNo(Integer stepNo) {
        this.stepNo = stepNo;
    }

    public float getShufflerLevel() {
        return shufflerLevel;
    }

    public void setShufflerLevel(float shufflerLevel) {
        this.shufflerLevel = shufflerLevel;
    }

    public Integer getTotalAnswerCorrect() {
        return totalAnswerCorrect;
    }

    public void setTotalAnswerCorrect(Integer totalAnswerCorrect) {
        this.totalAnswerCorrect = totalAnswerCorrect;
    }

    public Integer getTotalAnswerAttempt() {
        return totalAnswerAttempt;
    }

    public void setTotalAnswerAttempt(Integer totalAnswerAttempt) {
        this.totalAnswerAttempt = totalAnswerAttempt;
    }

    public Integer getTotalSrCorrect() {
        return totalSrCorrect;
    }

    public void setTotalSrCorrect(Integer totalSrCorrect) {
        this.totalSrCorrect = totalSrCorrect;
    }

    public Integer getTotalSrAttempt() {
        return totalSrAttempt;
    }

    public void setTotalSrAttempt(Integer totalSrAttempt) {
        this.totalSrAttempt = totalSrAttempt;
    }

    public Integer getTotalRepeat() {
        return totalRepeat;
    }

    public void setTotalRepeat(Integer totalRepeat) {
        this.totalRepeat = totalRepeat;
    }

    public Integer getTotalMic() {
        return totalMic;
    }

    public void setTotalMic(Integer totalMic) {
        this.totalMic = totalMic;
    }

    public Integer getTotalPhrasesPlayed() {
        return totalPhrasesPlayed;
    }

    public void setTotalPhrasesPlayed(Integer totalPhrasesPlayed) {
        this.totalPhrasesPlayed = totalPhrasesPlayed;
    }

    public Integer getPointsInteractivityListening() {
        return pointsInteractivityListening;
    }

    public void setPointsInteractivityListening(Integer pointsInteractivityListening) {
        this.pointsInteractivityListening = pointsInteractivityListening;
    }

    public Integer getPointsInteractivityRepeating() {
        return pointsInteractivityRepeating;
    }

    public void setPointsInteractivityRepeating(Integer pointsInteractivityRepeating) {
        this.pointsInteractivityRepeating = pointsInteractivityRepeating;
    }

    public Integer getPointsInteractivityRecording() {
        return pointsInteractivityRecording;
    }

    public void setPointsInteractivityRecording(Integer pointsInteractivityRecording) {
        this.pointsInteractivityRecording = pointsInteractivityRecording;
    }

    public Integer getPointsInteractivityComparing() {
        return pointsInteractivityComparing;
    }

    public void setPointsInteractivityComparing(Integer pointsInteractivityComparing) {
        this.pointsInteractivityComparing = pointsInteractivityComparing;
    }

    public Integer getPointsInteractivityText() {
        return pointsInteractivityText;
    }

    public void setPointsInteractivityText(Integer pointsInteractivityText) {
        this.pointsInteractivityText = pointsInteractivityText;
    }

    public Integer getPointsInteractivitySpeech() {
        return pointsInteractivitySpeech;
    }

    public void setPointsInteractivitySpeech(Integer pointsInteractivitySpeech) {
        this.pointsInteractivitySpeech = pointsInteractivitySpeech;
    }

    public Integer getPointsInteractivityAnswering() {
        return pointsInteractivityAnswering;
    }

    public void setPointsInteractivityAnswering(Integer pointsInteractivityAnswering) {
        this.pointsInteractivityAnswering = pointsInteractivityAnswering;
    }

    /**
     * Returns 0 for any record whose capped value was never set. The matching setter stores
     * whatever it is given without comparing it to the raw value.
     */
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

    public Integer getPointsAccuracy() {
        return pointsAccuracy;
    }

    public void setPointsAccuracy(Integer pointsAccuracy) {
        this.pointsAccuracy = pointsAccuracy;
    }

    public Integer getPointsCompletionBonus() {
        return pointsCompletionBonus;
    }

    public void setPointsCompletionBonus(Integer pointsCompletionBonus) {
        this.pointsCompletionBonus = pointsCompletionBonus;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getFinishAt() {
        return finishAt;
    }

    public void setFinishAt(String finishAt) {
        this.finishAt = finishAt;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Integer getIsMtPassed() {
        return isMtPassed;
    }

    public void setIsMtPassed(Integer isMtPassed) {
        this.isMtPassed = isMtPassed;
    }

    public Integer getIsReview() {
        return isReview;
    }

    public void setIsReview(Integer isReview) {
        this.isReview = isReview;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    /**
     * Returns 1 for a freshly constructed record, but may return null for one parsed by Gson, as
     * described on the class.
     */
    public Integer getIsStepPassed() {
        return isStepPassed;
    }

    public void setIsStepPassed(Integer isStepPassed) {
        this.isStepPassed = isStepPassed;
    }

    public Integer getLastReviewId() {
        return lastReviewId;
    }

    public void setLastReviewId(Integer lastReviewId) {
        this.lastReviewId = lastReviewId;
    }

    public Integer getCountReviewAttempt() {
        return countReviewAttempt;
    }

    public void setCountReviewAttempt(Integer countReviewAttempt) {
        this.countReviewAttempt = countReviewAttempt;
    }

    public Integer getCountReviewPerPeriod() {
        return countReviewPerPeriod;
    }

    public void setCountReviewPerPeriod(Integer countReviewPerPeriod) {
        this.countReviewPerPeriod = countReviewPerPeriod;
    }

    public Integer getMasteryTestTrial() {
        return masteryTestTrial;
    }

    public void setMasteryTestTrial(Integer masteryTestTrial) {
        this.masteryTestTrial = masteryTestTrial;
    }

    public Integer getMasteryTestPoints() {
        return masteryTestPoints;
    }

    public void setMasteryTestPoints(Integer masteryTestPoints) {
        this.masteryTestPoints = masteryTestPoints;
    }

    public Integer getIsMasteryTestAvailable() {
        return isMasteryTestAvailable;
    }

    public void setIsMasteryTestAvailable(Integer isMasteryTestAvailable) {
        this.isMasteryTestAvailable = isMasteryTestAvailable;
    }

    public int getAmountOfSteps() {
        return amountOfSteps;
    }

    /**
     * Stores the count as given, without checking it against stepNo or any range.
     */
    public void setAmountOfSteps(int amountOfSteps) {
        this.amountOfSteps = amountOfSteps;
    }
}
