/*
 * Computes a lesson completion percentage from counters of phrases, answered questions, speech
 * recognition attempts and mic clicks, measured against phrase and question targets. A caller
 * fixes targets and weightings through a constructor, bumps counters with the inc methods as the
 * lesson runs, then reads countPC. countPC adds a phrase share weighted by targetsWeighting to a
 * question share weighted by the remainder of 100, and scales the sum by teacherWeighting. A
 * shuffler value given at construction sets how much each phrase counts.
 */
package com.welranor.nsacore.manager;

import com.welranor.nsacore.model.LessonDataMaster;

import java.math.BigDecimal;

public class CPManager {
    /**
     * Teacher weighting applied by the CPRules constructor in place of a caller-supplied value.
     */
    private final int TEACHER_WEIGHTING = 80;
    /**
     * A shuffler strictly above this value makes each phrase count 3.
     */
    private final double SHUFFLER_UPPER_TRESHOLD = 2.1;

    /**
     * Amount added to phraseCount per phrase: 2.0 unless a constructor switches it to 3.0, or to 1
     * in the CPRules constructor.
     */
    private double phraseMultiplier = 2.0;

    private double phraseCount = 0.0f;
    public double getPhraseCount() {
        return phraseCount;
    }
    /**
     * Stores the count already scaled, so with val 5 and a multiplier of 3 the getter returns 15.
     */
    public void setPhraseCount(int val) {
        this.phraseCount = val * phraseMultiplier;
    }

    private double questionsTotal = 0.0f;
    public double getQuestionsTotal() {
        return questionsTotal;
    }
    public void setQuestionsTotal(double questionsTotal) {
        this.questionsTotal = questionsTotal;
    }

    private double questionsCorrect = 0.0f;
    public double getQuestionsCorrect() {
        return questionsCorrect;
    }
    public void setQuestionsCorrect(double questionsCorrect) {
        this.questionsCorrect = questionsCorrect;
    }

    private double srAttempts = 0.0f;
    public double getSrAttempts() {
        return srAttempts;
    }
    public void setSrAttempts(double srAttempts) {
        this.srAttempts = srAttempts;
    }

    private double micClickCount = 0.0f;
    public double getMicClickCount() {
        return micClickCount;
    }
    public void setMicClickCount(double micClickCount) {
        this.micClickCount = micClickCount;
    }

    private double phraseTarget;
    private double questionsTarget;
    private double targetsWeighting;
    private double teacherWeighting;

    public void incPhraseCount() {
        this.phraseCount += phraseMultiplier;
    }
    public void incQuestionsTotal() {this.questionsTotal ++;}
    public void incQuestionsCorrect() {this.questionsCorrect ++;}
    public void incSRAttempts() {this.srAttempts ++;}
    public void incMicClickCount() {this.micClickCount ++;}

    public double getPhraseTarget() {
        return phraseTarget;
    }
    public void setPhraseTarget(double phraseTarget) {
        this.phraseTarget = phraseTarget;
    }

    public double getQuestionsTarget() {
        return questionsTarget;
    }
    public void setQuestionsTarget(double questionsTarget) {
        this.questionsTarget = questionsTarget;
    }

    public double getTargetsWeighting() {
        return targetsWeighting;
    }
    public void setTargetsWeighting(double targetsWeighting) {
        this.targetsWeighting = targetsWeighting;
    }

    public double getTeacherWeighting() {
        return teacherWeighting;
    }
    public void setTeacherWeighting(double teacherWeighting) {
        this.teacherWeighting = teacherWeighting;
    }

    public CPManager(double phraseTarget, double questionsTarget, double targetsWeighting, double teacherWeighting, double shuffler) {
        this.phraseTarget = phraseTarget;
        this.questionsTarget = questionsTarget;
        this.targetsWeighting = targetsWeighting;
        this.teacherWeighting = teacherWeighting;

        if (shuffler > SHUFFLER_UPPER_TRESHOLD)
            phraseMultiplier = 3.0;
    }

    /**
     * Saved counters are stored as given with no rescaling, so phraseCount should be a value
     * previously read from getPhraseCount.
     */
    public CPManager(double phraseCount, double questionsTotal, double questionsCorrect, double srAttempts, double micClickCount, double phraseTarget, double questionsTarget, double targetsWeighting, double teacherWeighting, double shuffler) {
        this.phraseCount = phraseCount;
        this.questionsTotal = questionsTotal;
        this.questionsCorrect = questionsCorrect;
        this.srAttempts = srAttempts;
        this.micClickCount = micClickCount;
        this.phraseTarget = phraseTarget;
        this.questionsTarget = questionsTarget;
        this.targetsWeighting = targetsWeighting;
        this.teacherWeighting = teacherWeighting;

        if (shuffler > SHUFFLER_UPPER_TRESHOLD)
            phraseMultiplier = 3.0;
    }

    /**
     * Shuffler bands: 1.0 gives multiplier 1, 1.5 keeps 2.0, and 2.5 gives 3.0. Exactly 2.1 also
     * keeps 2.0.
     */
    public CPManager(LessonDataMaster.CPRules cpRules, double shuffler) {
        phraseTarget = cpRules.phraseTarget;
        questionsTarget = cpRules.questionsTarget;
        targetsWeighting = cpRules.targetsWeighting;
        teacherWeighting = TEACHER_WEIGHTING;

        if (shuffler > SHUFFLER_UPPER_TRESHOLD)
            phraseMultiplier = 3.0;
        else if (shuffler < 1.1)
            phraseMultiplier = 1;
    }

    /**
     * For 8 correct out of 10 the result is 8 × 0.8 = 6.4. With no questions answered, 0/0 yields
     * NaN.
     */
    private double countQuestionActual() {
        //correct answers weighted by the share of correct answers
        return questionsCorrect * (questionsCorrect / questionsTotal);
    }

    /**
     * phraseCount is already scaled by the multiplier, while attempts and clicks count 1 each.
     */
    private double countPhraseActual() {
        //phrases plus speech recognition attempts and mic clicks
        return phraseCount + srAttempts + micClickCount;
    }

    public double countPCQuestion() {
        try {
            double total = (100 - targetsWeighting) * countQuestionActual() / questionsTarget;
            // BigDecimal.valueOf throws NumberFormatException for NaN or infinity, so a zero
            // target or zero questionsTotal ends in the catch and returns 0.
            return BigDecimal.valueOf(total).doubleValue();
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    public double countPCPhrase() {
        try {
            double total = targetsWeighting * countPhraseActual() / phraseTarget;
            return BigDecimal.valueOf(total).doubleValue();
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Worked example: weighting 60, phrase actual 15 over target 30 gives 30; question actual 6.4
     * over target 8 gives 40 × 6.4 / 8 = 32; with teacherWeighting 80 the result is (30 + 32) ×
     * 100 / 80 = 77.5.
     */
    public double countPC() {
        try {
            // A zero teacherWeighting makes the total infinite, which lands in the catch and
            // returns 0.
            double total = ((countPCPhrase() + countPCQuestion()) * 100) / teacherWeighting;
            return BigDecimal.valueOf(total).doubleValue();
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }
}
