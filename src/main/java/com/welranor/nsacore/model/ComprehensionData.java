/*
 * Carries the state of one comprehension exercise as plain settable fields: the passage, the
 * question currently shown, how many questions must be answered and which question indexes were
 * chosen.
 */
package com.welranor.nsacore.model;

import java.util.List;

public class ComprehensionData {

    private LessonDataMaster.Comprehension comprehension;
    private LessonDataMaster.Question question;
    private int numbersOfQuestionToAnswer;
    /**
     * This is null until set, and the setter keeps the caller's list reference rather than a copy.
     */
    private List<Integer> chosenFlowQuestionIndexes;
    /**
     * Starts as an empty string, so it is null only if a caller sets it to null.
     */
    private String currentViewGroupId = "";

    public LessonDataMaster.Comprehension getComprehension() {
        return comprehension;
    }

    public void setComprehension(LessonDataMaster.Comprehension comprehension) {
        this.comprehension = comprehension;
    }

    public LessonDataMaster.Question getQuestion() {
        return question;
    }

    public void setQuestion(LessonDataMaster.Question question) {
        this.question = question;
    }

    public int getNumbersOfQuestionToAnswer() {
        return numbersOfQuestionToAnswer;
    }

    public void setNumbersOfQuestionToAnswer(int numbersOfQuestionToAnswer) {
        this.numbersOfQuestionToAnswer = numbersOfQuestionToAnswer;
    }

    public List<Integer> getChosenFlowQuestionIndexes() {
        return chosenFlowQuestionIndexes;
    }

    public void setChosenFlowQuestionIndexes(List<Integer> chosenFlowQuestionIndexes) {
        this.chosenFlowQuestionIndexes = chosenFlowQuestionIndexes;
    }

    public String getCurrentViewGroupId() {
        return currentViewGroupId;
    }

    public void setCurrentViewGroupId(String currentViewGroupId) {
        this.currentViewGroupId = currentViewGroupId;
    }
}
