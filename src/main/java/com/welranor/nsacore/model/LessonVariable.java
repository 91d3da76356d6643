/*
 * Holds the mutable state of one lesson run as plain fields behind getters and setters: attempt
 * and press counters, flow and playlist positions, media and text values, UI and recording flags,
 * and lists and arrays of chosen indexes. Only two methods do more than store or return:
 * setCurrentText trims its input and increaseComprehensionNumber adds one. Any order of calls or
 * range rule is therefore left to the callers. A new instance takes every starting value from the
 * field initializers: counters at zero, strings empty, most flags false and most references null.
 */
package com.welranor.nsacore.model;

import com.welranor.nsacore.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class LessonVariable {

    /**
     * Attempt and timeout counters start at zero and change only through their setters. Nothing
     * here increments them, caps them against MAX_ATTEMPT_ANSWER or MAX_SR_ATTEMPT_ANSWER, or
     * rejects negatives, so callers must do the counting and comparing themselves.
     */
    private int CURRENT_ANSWER_ATTEMPT = 0;
    private int CURRENT_ANSWER_ATTEMPT_CP = 0;
    private int CURRENT_TIMEOUT_ATTEMPT = 0;
    private int CURRENT_ATTEMPT_ANSWER_SR_CP = 0;
    /**
     * Starts from Constant.TIMEOUT_FIRST_ATTEMPT_MILLIS rather than zero, so a new instance
     * already carries the first-attempt timeout. setTIMEOUT_MILLIS overwrites it with no check.
     */
    private int TIMEOUT_MILLIS = Constant.TIMEOUT_FIRST_ATTEMPT_MILLIS;
    /**
     * Callers set the press counters as whole values, so an increment takes a get and then a set.
     * For example, getAMOUNT_OF_PRESS_REPLAY() returns 2, then the caller passes 3 to
     * setAMOUNT_OF_PRESS_REPLAY.
     */
    private int AMOUNT_OF_PRESS_REDO = 0;
    private int AMOUNT_OF_PRESS_REPLAY = 0;
    private int AMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT = 0;
    private int AMOUNT_OF_PRESS_TEXT = 0;
    private int AMOUNT_OF_PRESS_TEXT_RESPONSE = 0;

    /**
     * Position fields begin at 0 and are stored as given. Nothing here checks that they stay
     * inside the bounds of the lists they index, such as chosenPlaylistFlowIndexes or
     * flowResponseIndexes.
     */
    private int currentFlowPosition = 0;
    private int currentPlaylistPosition = 0;
    private int currentFlowQuestionPosition = 0;
    private int currentFlowResponsePosition = 0;
    private int currentFlowPositionThatHasRepeat = 0;
    /**
     * Has no setter, so the only way to change it is increaseComprehensionNumber.
     */
    private int currentComprehensionNumber = 0;

    /**
     * String fields start as empty strings instead of null, so reading one before any setter runs
     * does not yield null. Every setter except setCurrentText stores whatever it receives, null
     * included.
     */
    private String currentText = "";
    private String currentViewGroupId = "";
    private String currentVideoViewId = "";
    private String currentMediaName = "";
    private String flowType = "";
    private int currentMediaDuration = 0;
    private String currentComprehensionType = "";
    private int currentDelayTime = 0;
    private String nowPlaying = "";
    private String srResponse = "";
    private String contentCorrect = "";
    private String audioDirectory = "";
    private String presentationCorrectResponse = "";
    private String presentationInCorrectResponse = "";

    private boolean isAutoNextMedia = false;
    private boolean isDelay = false;
    private boolean isThisRepeat = false;
    private boolean isThisText = false;
    private boolean isThisRecord = false;
    private boolean isRecording = false;
    private boolean isButtonRecordReleased = false;
    private boolean isStartRecognizer = false;
    private boolean isProgress = false;
    private boolean isWaitingAnswer = false;
    private boolean isPaused = false;
    /**
     * Only two flags begin true: isSettingUp here and isShowSrResult below. Every other boolean in
     * the class starts false.
     */
    private boolean isSettingUp = true;
    private boolean isAutoRecord = false;
    private boolean isSr = false;
    private boolean isCompare = false;
    private boolean isRedo = false;
    private boolean isTimerShow = false;
    private boolean isShowSrResult = true;
    /**
     * Both arrays stay null until their setters run, so readers must handle null. The setters keep
     * the caller's array reference, and the getters hand that same array back.
     */
    private float[] srDelays = null;
    private float[] srPoints = null;
    private boolean useGramPerIndex = false;
    private boolean isAllowViewInterruption = false;
    private boolean isButtonRecordPressed = false;
    private boolean isPartialResult = false;

    /**
     * These two counters are public, so other code can change them directly as well as through
     * their setters. Both paths write the same field.
     */
    public int AMOUNT_OF_PHRASE_PLAYED = 0;
    public int AMOUNT_OF_CORRECT_ANSWER = 0;
    private int AMOUNT_OF_PRESS_RECORD = 0;
    private int AMOUNT_OF_PRESS_COMPARE = 0;
    private int TOTAL_STEP = 0;
    /**
     * The default of 5000 applies until setTIMEOUT_SR replaces it.
     */
    private int TIMEOUT_SR = 5000;
    /**
     * Both attempt limits are copied from Constant when the object is built. Changing them through
     * the setters affects only this instance.
     */
    private int MAX_ATTEMPT_ANSWER = Constant.MAX_ATTEMPT_ANSWER_VALUE;
    private int MAX_SR_ATTEMPT_ANSWER = Constant.MAX_SR_ATTEMPT_ANSWER_VALUE;

    /**
     * Package-private, so classes in the same package can assign it directly without
     * setCurrentOption.
     */
    LessonDataMaster.Option currentOption;
    /**
     * This list, the two chosen-index lists and currentSrNumber all start null.
     * flowResponseIndexes starts as an empty ArrayList, so it is the only list that can be read or
     * appended to before its setter runs.
     */
    private List<LessonDataMaster.Response> currentResponses;
    private List<Integer> chosenPlaylistFlowIndexes;
    private List<Integer> chosenFlowQuestionIndexes;
    private List<Integer> flowResponseIndexes = new ArrayList<>();
    private String[] currentSrNumber;
    /**
     * Boxed Integer, so null can mean no value has been set. Unboxing the null that
     * getCorrectPointMT returns into an int throws NullPointerException.
     */
    private Integer correctPointMT = null;

    /**
     * Empty; every starting value comes from the field initializers above.
     */
    public LessonVariable() {
    }

    public int getCURRENT_ANSWER_ATTEMPT() {
        return this.CURRENT_ANSWER_ATTEMPT;
    }

    public void setCURRENT_ANSWER_ATTEMPT(int CURRENT_ANSWER_ATTEMPT) {
        this.CURRENT_ANSWER_ATTEMPT = CURRENT_ANSWER_ATTEMPT;
    }

    public int getCURRENT_ANSWER_ATTEMPT_CP() {
        return this.CURRENT_ANSWER_ATTEMPT_CP;
    }

    public void setCURRENT_ANSWER_ATTEMPT_CP(int CURRENT_ANSWER_ATTEMPT_CP) {
        this.CURRENT_ANSWER_ATTEMPT_CP = CURRENT_ANSWER_ATTEMPT_CP;
    }

    public int getCURRENT_TIMEOUT_ATTEMPT() {
        return this.CURRENT_TIMEOUT_ATTEMPT;
    }

    public void setCURRENT_TIMEOUT_ATTEMPT(int CURRENT_TIMEOUT_ATTEMPT) {
        this.CURRENT_TIMEOUT_ATTEMPT = CURRENT_TIMEOUT_ATTEMPT;
    }

    public int getCURRENT_ATTEMPT_ANSWER_SR_CP() {
        return this.CURRENT_ATTEMPT_ANSWER_SR_CP;
    }

    public void setCURRENT_ATTEMPT_ANSWER_SR_CP(int CURRENT_ATTEMPT_ANSWER_SR_CP) {
        this.CURRENT_ATTEMPT_ANSWER_SR_CP = CURRENT_ATTEMPT_ANSWER_SR_CP;
    }

    public int getTIMEOUT_MILLIS() {
        return TIMEOUT_MILLIS;
    }

    public void setTIMEOUT_MILLIS(int TIMEOUT_MILLIS) {
        this.TIMEOUT_MILLIS = TIMEOUT_MILLIS;
    }

    public int getAMOUNT_OF_PRESS_REDO() {
        return AMOUNT_OF_PRESS_REDO;
    }

    public void setAMOUNT_OF_PRESS_REDO(int AMOUNT_OF_PRESS_REDO) {
        this.AMOUNT_OF_PRESS_REDO = AMOUNT_OF_PRESS_REDO;
    }

    public int getAMOUNT_OF_PRESS_REPLAY() {
        return AMOUNT_OF_PRESS_REPLAY;
    }

    public void setAMOUNT_OF_PRESS_REPLAY(int AMOUNT_OF_PRESS_REPLAY) {
        this.AMOUNT_OF_PRESS_REPLAY = AMOUNT_OF_PRESS_REPLAY;
    }

    public int getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() {
        return AMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT;
    }

    public void setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(int AMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT) {
        this.AMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT = AMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT;
    }

    public int getAMOUNT_OF_PRESS_TEXT() {
        return AMOUNT_OF_PRESS_TEXT;
    }

    public void setAMOUNT_OF_PRESS_TEXT(int AMOUNT_OF_PRESS_TEXT) {
        this.AMOUNT_OF_PRESS_TEXT = AMOUNT_OF_PRESS_TEXT;
    }

    public int getAMOUNT_OF_PRESS_TEXT_RESPONSE() {
        return AMOUNT_OF_PRESS_TEXT_RESPONSE;
    }

    public void setAMOUNT_OF_PRESS_TEXT_RESPONSE(int AMOUNT_OF_PRESS_TEXT_RESPONSE) {
        this.AMOUNT_OF_PRESS_TEXT_RESPONSE = AMOUNT_OF_PRESS_TEXT_RESPONSE;
    }

    public int getCurrentFlowPosition() {
        return currentFlowPosition;
    }

    public void setCurrentFlowPosition(int currentFlowPosition) {
        this.currentFlowPosition = currentFlowPosition;
    }

    public int getCurrentPlaylistPosition() {
        return currentPlaylistPosition;
    }

    public void setCurrentPlaylistPosition(int currentPlaylistPosition) {
        this.currentPlaylistPosition = currentPlaylistPosition;
    }

    public int getCurrentFlowQuestionPosition() {
        return currentFlowQuestionPosition;
    }

    public void setCurrentFlowQuestionPosition(int currentFlowQuestionPosition) {
        this.currentFlowQuestionPosition = currentFlowQuestionPosition;
    }

    public int getCurrentFlowResponsePosition() {
        return currentFlowResponsePosition;
    }

    public void setCurrentFlowResponsePosition(int currentFlowResponsePosition) {
        this.currentFlowResponsePosition = currentFlowResponsePosition;
    }

    public int getCurrentFlowPositionThatHasRepeat() {
        return currentFlowPositionThatHasRepeat;
    }

    public void setCurrentFlowPositionThatHasRepeat(int currentFlowPositionThatHasRepeat) {
        this.currentFlowPositionThatHasRepeat = currentFlowPositionThatHasRepeat;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }

    public void setNowPlaying(String nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public String getSrResponse() {
        return srResponse;
    }

    public void setSrResponse(String srResponse) {
        this.srResponse = srResponse;
    }

    public String getCurrentViewGroupId() {
        return currentViewGroupId;
    }

    public void setCurrentViewGroupId(String currentViewGroupId) {
        this.currentViewGroupId = currentViewGroupId;
    }

    public String getCurrentText() {
        return currentText;
    }

    /**
     * Trims leading and trailing whitespace before storing, so " Hello " is kept as "Hello". A
     * null argument throws NullPointerException from the trim call and leaves the previous value
     * in place.
     */
    public void setCurrentText(String currentText) {
        this.currentText = currentText.trim();
    }

    public String[] getCurrentSrNumber() {
        return currentSrNumber;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array's elements show through
     * getCurrentSrNumber.
     */
    public void setCurrentSrNumber(String[] currentSrNumber) {
        this.currentSrNumber = currentSrNumber;
    }

    public String getContentCorrect() {
        return contentCorrect;
    }

    public void setContentCorrect(String contentCorrect) {
        this.contentCorrect = contentCorrect;
    }

    public int getCurrentDelayTime() {
        return currentDelayTime;
    }

    public void setCurrentDelayTime(int currentDelayTime) {
        this.currentDelayTime = currentDelayTime;
    }

    public String getPresentationCorrectResponse() {
        return presentationCorrectResponse;
    }

    public void setPresentationCorrectResponse(String presentationCorrectResponse) {
        this.presentationCorrectResponse = presentationCorrectResponse;
    }

    public String getPresentationInCorrectResponse() {
        return presentationInCorrectResponse;
    }

    public void setPresentationInCorrectResponse(String presentationInCorrectResponse) {
        this.presentationInCorrectResponse = presentationInCorrectResponse;
    }

    public String getCurrentMediaName() {
        return currentMediaName;
    }

    public void setCurrentMediaName(String currentMediaName) {
        this.currentMediaName = currentMediaName;
    }

    public int getCurrentMediaDuration() {
        return currentMediaDuration;
    }

    public void setCurrentMediaDuration(int currentMediaDuration) {
        this.currentMediaDuration = currentMediaDuration;
    }

    public String getCurrentVideoViewId() {
        return currentVideoViewId;
    }

    public void setCurrentVideoViewId(String currentVideoViewId) {
        this.currentVideoViewId = currentVideoViewId;
    }

    public String getAudioDirectory() {
        return audioDirectory;
    }

    public void setAudioDirectory(String audioDirectory) {
        this.audioDirectory = audioDirectory;
    }

    public String getCurrentComprehensionType() {
        return currentComprehensionType;
    }

    public void setCurrentComprehensionType(String currentComprehensionType) {
        this.currentComprehensionType = currentComprehensionType;
    }

    public boolean isAutoNextMedia() {
        return isAutoNextMedia;
    }

    public void setAutoNextMedia(boolean autoNextMedia) {
        isAutoNextMedia = autoNextMedia;
    }

    public boolean isDelay() {
        return isDelay;
    }

    public void setDelay(boolean delay) {
        isDelay = delay;
    }

    public boolean isThisRepeat() {
        return isThisRepeat;
    }

    public void setThisRepeat(boolean thisRepeat) {
        isThisRepeat = thisRepeat;
    }

    public boolean isThisText() {
        return isThisText;
    }

    public void setThisText(boolean thisText) {
        isThisText = thisText;
    }

    public boolean isThisRecord() {
        return isThisRecord;
    }

    public void setThisRecord(boolean thisRecord) {
        isThisRecord = thisRecord;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isButtonRecordReleased() {
        return isButtonRecordReleased;
    }

    public void setButtonRecordReleased(boolean buttonRecordReleased) {
        isButtonRecordReleased = buttonRecordReleased;
    }

    public boolean isStartRecognizer() {
        return isStartRecognizer;
    }

    public void setStartRecognizer(boolean startRecognizer) {
        isStartRecognizer = startRecognizer;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public boolean isWaitingAnswer() {
        return isWaitingAnswer;
    }

    public void setWaitingAnswer(boolean waitingAnswer) {
        isWaitingAnswer = waitingAnswer;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isSettingUp() {
        return isSettingUp;
    }

    public void setSettingUp(boolean settingUp) {
        isSettingUp = settingUp;
    }

    public boolean isAutoRecord() {
        return isAutoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        isAutoRecord = autoRecord;
    }

    public boolean isSr() {
        return isSr;
    }

    public void setSr(boolean sr) {
        isSr = sr;
    }

    public boolean isCompare() {
        return isCompare;
    }

    public void setCompare(boolean compare) {
        isCompare = compare;
    }

    public boolean isRedo() {
        return isRedo;
    }

    public void setRedo(boolean redo) {
        isRedo = redo;
    }

    public boolean isTimerShow() {
        return isTimerShow;
    }

    public void setTimerShow(boolean timerShow) {
        isTimerShow = timerShow;
    }

    public boolean isShowSrResult() {
        return isShowSrResult;
    }

    public void setShowSrResult(boolean showSrResult) {
        isShowSrResult = showSrResult;
    }

    public boolean isUseGramPerIndex() {
        return useGramPerIndex;
    }

    public void setUseGramPerIndex(boolean useGramPerIndex) {
        this.useGramPerIndex = useGramPerIndex;
    }

    public boolean isAllowViewInterruption() {
        return isAllowViewInterruption;
    }

    public void setAllowViewInterruption(boolean allowViewInterruption) {
        isAllowViewInterruption = allowViewInterruption;
    }

    public boolean isButtonRecordPressed() {
        return isButtonRecordPressed;
    }

    public void setButtonRecordPressed(boolean buttonRecordPressed) {
        isButtonRecordPressed = buttonRecordPressed;
    }

    public boolean isPartialResult() {
        return isPartialResult;
    }

    public void setPartialResult(boolean partialResult) {
        isPartialResult = partialResult;
    }

    /**
     * Reads the same public field that other code may write directly, so the value can change
     * without this setter being called.
     */
    public int getAMOUNT_OF_PHRASE_PLAYED() {
        return AMOUNT_OF_PHRASE_PLAYED;
    }

    public void setAMOUNT_OF_PHRASE_PLAYED(int AMOUNT_OF_PHRASE_PLAYED) {
        this.AMOUNT_OF_PHRASE_PLAYED = AMOUNT_OF_PHRASE_PLAYED;
    }

    public int getAMOUNT_OF_CORRECT_ANSWER() {
        return AMOUNT_OF_CORRECT_ANSWER;
    }

    public void setAMOUNT_OF_CORRECT_ANSWER(int AMOUNT_OF_CORRECT_ANSWER) {
        this.AMOUNT_OF_CORRECT_ANSWER = AMOUNT_OF_CORRECT_ANSWER;
    }

    public int getAMOUNT_OF_PRESS_RECORD() {
        return AMOUNT_OF_PRESS_RECORD;
    }

    public void setAMOUNT_OF_PRESS_RECORD(int AMOUNT_OF_PRESS_RECORD) {
        this.AMOUNT_OF_PRESS_RECORD = AMOUNT_OF_PRESS_RECORD;
    }

    public int getAMOUNT_OF_PRESS_COMPARE() {
        return AMOUNT_OF_PRESS_COMPARE;
    }

    public void setAMOUNT_OF_PRESS_COMPARE(int AMOUNT_OF_PRESS_COMPARE) {
        this.AMOUNT_OF_PRESS_COMPARE = AMOUNT_OF_PRESS_COMPARE;
    }

    /**
     * Stored as given; nothing here relates it to the flow or playlist positions.
     */
    public int getTOTAL_STEP() {
        return TOTAL_STEP;
    }

    public void setTOTAL_STEP(int TOTAL_STEP) {
        this.TOTAL_STEP = TOTAL_STEP;
    }

    public int getTIMEOUT_SR() {
        return TIMEOUT_SR;
    }

    public void setTIMEOUT_SR(int TIMEOUT_SR) {
        this.TIMEOUT_SR = TIMEOUT_SR;
    }

    public int getMAX_ATTEMPT_ANSWER() {
        return MAX_ATTEMPT_ANSWER;
    }

    public void setMAX_ATTEMPT_ANSWER(int MAX_ATTEMPT_ANSWER) {
        this.MAX_ATTEMPT_ANSWER = MAX_ATTEMPT_ANSWER;
    }

    public int getMAX_SR_ATTEMPT_ANSWER() {
        return MAX_SR_ATTEMPT_ANSWER;
    }

    public void setMAX_SR_ATTEMPT_ANSWER(int MAX_SR_ATTEMPT_ANSWER) {
        this.MAX_SR_ATTEMPT_ANSWER = MAX_SR_ATTEMPT_ANSWER;
    }

    /**
     * Returns null until setCurrentResponses has run, because the field has no initializer.
     */
    public List<LessonDataMaster.Response> getCurrentResponses() {
        return currentResponses;
    }

    public void setCurrentResponses(List<LessonDataMaster.Response> currentResponses) {
        this.currentResponses = currentResponses;
    }

    /**
     * Returns the stored list itself, not a copy. Changes the caller makes show up here and in any
     * other holder of the same reference.
     */
    public List<Integer> getChosenPlaylistFlowIndexes() {
        return chosenPlaylistFlowIndexes;
    }

    public void setChosenPlaylistFlowIndexes(List<Integer> chosenPlaylistFlowIndexes) {
        this.chosenPlaylistFlowIndexes = chosenPlaylistFlowIndexes;
    }

    public List<Integer> getChosenFlowQuestionIndexes() {
        return chosenFlowQuestionIndexes;
    }

    public void setChosenFlowQuestionIndexes(List<Integer> chosenFlowQuestionIndexes) {
        this.chosenFlowQuestionIndexes = chosenFlowQuestionIndexes;
    }

    public List<Integer> getFlowResponseIndexes() {
        return flowResponseIndexes;
    }

    /**
     * Replaces the starting empty list. Passing null gives this field the same null state that the
     * other index lists start with.
     */
    public void setFlowResponseIndexes(List<Integer> flowResponseIndexes) {
        this.flowResponseIndexes = flowResponseIndexes;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public float[] getSrDelays() {
        return srDelays;
    }

    public void setSrDelays(float[] srDelays) {
        this.srDelays = srDelays;
    }

    public float[] getSrPoints() {
        return srPoints;
    }

    public void setSrPoints(float[] srPoints) {
        this.srPoints = srPoints;
    }

    public LessonDataMaster.Option getCurrentOption() {
        return currentOption;
    }

    public void setCurrentOption(LessonDataMaster.Option option) {
        this.currentOption = option;
    }

    public Integer getCorrectPointMT() {
        return correctPointMT;
    }

    public void setCorrectPointMT(Integer correctPointMT) {
        this.correctPointMT = correctPointMT;
    }

    /**
     * Adds one per call, so three calls on a new instance make getCurrentComprehensionNumber
     * return 3. Nothing resets the count, so starting over needs a new LessonVariable.
     */
    public void increaseComprehensionNumber (){
        currentComprehensionNumber++;
    }

    public int getCurrentComprehensionNumber (){
        return currentComprehensionNumber;
    }
}
