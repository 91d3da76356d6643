/*
 * Holds the in-memory progress state of a certification menu session as mutable fields behind
 * getters and setters, with no behaviour beyond counters, point sums and map lookups. Per-step
 * flags and shuffler levels live in maps keyed by a name with an index appended, so a read must
 * pass the same name and index as the matching write. Unit point totals are keyed by the current
 * flow index, so setCurrentIndexOfFlowOfDsaFlow must be called before reading, setting or adding
 * to them. No method is synchronized.
 */
package com.welranor.nsacore.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CertMenuData {

    private boolean isStepPassed = false;
    /**
     * The lesson type starts as "regular" until a caller sets another value.
     */
    private String lessonType = "regular";
    private int reviewLessonIndex = 0;
    private boolean isMtPassed = false;

    private String currentStudyPath = "";
    private int currentUnitIndex = 0;
    private int currentStudyPathIndex = 0;
    /**
     * Int fields without an initializer, such as totalPoints, start at Java's default of 0.
     */
    private int totalPoints;
    private int currentIndexOfDsaFlow; //for current dsa flow index
    private int currentIndexOfFlowOfDsaFlow; //for current flow index
    //for mastery test use
    private ArrayList<ReviewLessonSaved> listOfReviewLesson = new ArrayList<>();
    private int currentIndexOfSavedReviewLesson;
    private DsaFlowDataMaster.MasteryTest currentMasteryTest;
    private int currentContentIndex;
    /**
     * Maps a lesson name to its completion flag; a name never stored reads as false.
     */
    private HashMap<String, Boolean> masteryTestIsComplete = new HashMap<>();
    /**
     * Keys are the lesson name followed by the unit index, so "Basics" with unit 2 is stored under
     * "Basics2".
     */
    private HashMap<String, Double> shufflerLevelCollection = new HashMap<>();
    //for counting total points
    private int totalPointsStep = 0;
    /**
     * Maps a flow index, taken from currentIndexOfFlowOfDsaFlow at the time of the call, to that
     * unit's running total.
     */
    private HashMap<Integer, Integer> totalPointsUnit = new HashMap<>();
    /**
     * This field has no initializer, so its getter returns null until
     * setListOfUnitIdxOfMasteryTest runs.
     */
    private ArrayList<Integer> ListOfUnitIdxOfMasteryTest;
    //for mastery test flowing
    private int reviewIteration;
    private int counterOfReviewLesson = 0;
    //for Flowing
    private HashMap<String, Boolean> stepCompleted = new HashMap<>();
    private HashMap<String, Boolean> stepFirstTime = new HashMap<>();
    //for flowing in study path
    private int studyPathFlowIndex = 0;

    public int getCounterOfReviewLesson() {
        return counterOfReviewLesson;
    }

    public void setCounterOfReviewLesson(int counterOfReviewLesson) {
        this.counterOfReviewLesson = counterOfReviewLesson;
    }

    public String getCurrentStudyPath() {
        return currentStudyPath;
    }

    public void setCurrentStudyPath(String currentStudyPath) {
        this.currentStudyPath = currentStudyPath;
    }

    public int getCurrentUnitIndex() {
        return currentUnitIndex;
    }

    public void setCurrentUnitIndex(int currentUnitIndex) {
        this.currentUnitIndex = currentUnitIndex;
    }

    public int getCurrentStudyPathIndex() {
        return currentStudyPathIndex;
    }

    public void setCurrentStudyPathIndex(int currentStudyPathIndex) {
        this.currentStudyPathIndex = currentStudyPathIndex;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * Reads and then writes through the accessors, so 40 plus 15 stores 55 and a negative argument
     * subtracts.
     */
    public void addTotalPoints(int points) {
        setTotalPoints(getTotalPoints() + points);
    }

    public int getCurrentIndexOfDsaFlow() {
        return currentIndexOfDsaFlow;
    }

    public void setCurrentIndexOfDsaFlow(int currentIndexOfDsaFlow) {
        this.currentIndexOfDsaFlow = currentIndexOfDsaFlow;
    }

    public int getCurrentIndexOfFlowOfDsaFlow() {
        return currentIndexOfFlowOfDsaFlow;
    }

    public void setCurrentIndexOfFlowOfDsaFlow(int currentIndexOfFlowOfDsaFlow) {
        this.currentIndexOfFlowOfDsaFlow = currentIndexOfFlowOfDsaFlow;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object's
     * state.
     */
    public ArrayList<ReviewLessonSaved> getListOfReviewLesson() {
        return listOfReviewLesson;
    }

    public void setListOfReviewLesson(ArrayList<ReviewLessonSaved> listOfReviewLesson) {
        this.listOfReviewLesson = listOfReviewLesson;
    }

    public int getCurrentIndexOfSavedReviewLesson() {
        return currentIndexOfSavedReviewLesson;
    }

    public void setCurrentIndexOfSavedReviewLesson(int currentIndexOfSavedReviewLesson) {
        this.currentIndexOfSavedReviewLesson = currentIndexOfSavedReviewLesson;
    }

    public DsaFlowDataMaster.MasteryTest getCurrentMasteryTest() {
        return currentMasteryTest;
    }

    public void setCurrentMasteryTest(DsaFlowDataMaster.MasteryTest currentMasteryTest) {
        this.currentMasteryTest = currentMasteryTest;
    }

    public int getCurrentContentIndex() {
        return currentContentIndex;
    }

    public void setCurrentContentIndex(int currentContentIndex) {
        this.currentContentIndex = currentContentIndex;
    }

    public void increaseCounterOfReviewLesson() {
        setCounterOfReviewLesson(getCounterOfReviewLesson() + 1);
    }

    public void resetCounterOfReviewLesson() {
        setCounterOfReviewLesson(0);
    }


    /**
     * Unknown lessons report false, and values are stored from a primitive boolean, so a key that
     * is present never unboxes null.
     */
    public boolean getMasteryTestIsComplete(String lesson_name) {
        if (masteryTestIsComplete.containsKey(lesson_name)) {
            return masteryTestIsComplete.get(lesson_name);
        }
        return false;
    }

    public void setMasteryTestIsComplete(String lessonName, boolean isComplete) {
        masteryTestIsComplete.put(lessonName, isComplete);
    }


    /**
     * Reads the total for the flow index that is current when this is called, and returns 0 if
     * nothing was recorded for it.
     */
    public int getTotalPointsUnit() {
        if (totalPointsUnit.containsKey(currentIndexOfFlowOfDsaFlow)) {
            return totalPointsUnit.get(currentIndexOfFlowOfDsaFlow);
        }
        return 0;
    }

    public void setTotalPointsUnit(int totalPoints) {
        totalPointsUnit.put(currentIndexOfFlowOfDsaFlow, totalPoints);
    }

    /**
     * With the current index at 2 holding 10, adding 5 stores 15. With an unseen index 3, the
     * entry starts at 5.
     */
    public void addTotalPointsUnit(int points) {
        if (totalPointsUnit.containsKey(currentIndexOfFlowOfDsaFlow)) {
            int previous = totalPointsUnit.get(currentIndexOfFlowOfDsaFlow);
            int added = previous + points;
            totalPointsUnit.put(currentIndexOfFlowOfDsaFlow, added);
        } else {
            totalPointsUnit.put(currentIndexOfFlowOfDsaFlow, points);
        }
    }

    public int getTotalPointsStep() {
        return totalPointsStep;
    }

    public void setTotalPointsStep(int totalPointsStep) {
        this.totalPointsStep = totalPointsStep;
    }

    public ArrayList<Integer> getListOfUnitIdxOfMasteryTest() {
        return ListOfUnitIdxOfMasteryTest;
    }

    public void setListOfUnitIdxOfMasteryTest(ArrayList<Integer> listOfUnitIdxOfMasteryTest) {
        ListOfUnitIdxOfMasteryTest = listOfUnitIdxOfMasteryTest;
    }

    public int getReviewIteration() {
        return reviewIteration;
    }

    public void increaseReviewIteration() {
        this.reviewIteration += 1;
    }

    /**
     * Restarts the count at 1, while a new instance holds 0 until this method or
     * increaseReviewIteration runs.
     */
    public void resetReviewIteration() {
        this.reviewIteration = 1;
    }

    /**
     * Stores false, so isStepFirstTime answers false for this pair from then on; "Quiz" with index
     * 1 uses the key "Quiz1".
     */
    public void flagStepFirstTime(String title, int index) {
        this.stepFirstTime.put(title + index, false);
    }

    /**
     * A step that was never flagged counts as a first time, so this returns true.
     */
    public boolean isStepFirstTime(String title, int index) {
        if (this.stepFirstTime.containsKey(title + index))
            return stepFirstTime.get(title + index);
        return true;
    }

    public void flagStepCompleted(String title, int index) {
        this.stepCompleted.put(title + index, true);
    }

    /**
     * A step that was never flagged counts as not completed, so this returns false.
     */
    public boolean isStepCompleted(String title, int index) {
        if (this.stepCompleted.containsKey(title + index))
            return stepCompleted.get(title + index);
        return false;
    }

    public boolean isStepPassed() {
        return isStepPassed;
    }

    public void setStepPassed(boolean stepPassed) {
        isStepPassed = stepPassed;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public int getReviewLessonIndex() {
        return reviewLessonIndex;
    }

    public void setReviewLessonIndex(int reviewLessonIndex) {
        this.reviewLessonIndex = reviewLessonIndex;
    }

    public int getStudyPathFlowIndex() {
        return studyPathFlowIndex;
    }

    public void setStudyPathFlowIndex(int studyPathFlowIndex) {
        this.studyPathFlowIndex = studyPathFlowIndex;
    }

    public boolean getIsMtPassed() {
        return isMtPassed;
    }

    public void setIsMtPassed(boolean isMtPassed) {
        this.isMtPassed = isMtPassed;
    }

    /**
     * Logs each write under the tag "shufflerLevel" together with the derived key.
     */
    public void setShufflerLevel(String lessonName, int unitIdx, Double level) {
        String key = lessonName + unitIdx;
        Log.d("shufflerLevel", "keyName: " + key + " SL: " + level);
        shufflerLevelCollection.put(key, level);
    }

    /**
     * Falls back to 0.0 for an unknown key, but a null stored earlier through setShufflerLevel
     * comes back as null.
     */
    public Double getShufflerLevel(String lessonName, int unitIdx) {
        String key = lessonName + unitIdx;
        Double result = 0.0;
        if (shufflerLevelCollection.containsKey(key)) {
            result = shufflerLevelCollection.get(key);
        }
        Log.d("shufflerLevel", "keyName: " + key + " SL: " + result);
        return result;
    }
}
