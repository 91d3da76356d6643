/*
 * Holds the outcome of one speech check as an HTML result string plus counts of good, fair and bad
 * answers and a total word count. Every value is set and read only through its own setter and
 * getter.
 */
package com.welranor.nsacore.model;

public class SpeechResult {
    
    /**
     * Null until setHtmlResult is called.
     */
    private String htmlResult;
    /**
     * All counts start at 0, and nothing here enforces good plus fair plus bad equalling
     * totalWordsCount, so callers must keep them consistent.
     */
    private int goodAnswerCount = 0;
    private int fairAnswerCount = 0;
    private int badAnswerCount = 0;
    private int totalWordsCount = 0;

    public String getHtmlResult() {
        return htmlResult;
    }

    public void setHtmlResult(String htmlResult) {
        this.htmlResult = htmlResult;
    }

    public int getGoodAnswerCount() {
        return goodAnswerCount;
    }

    public void setGoodAnswerCount(int goodAnswerCount) {
        this.goodAnswerCount = goodAnswerCount;
    }

    public int getFairAnswerCount() {
        return fairAnswerCount;
    }

    public void setFairAnswerCount(int fairAnswerCount) {
        this.fairAnswerCount = fairAnswerCount;
    }

    public int getBadAnswerCount() {
        return badAnswerCount;
    }

    public void setBadAnswerCount(int badAnswerCount) {
        this.badAnswerCount = badAnswerCount;
    }

    public int getTotalWordsCount() {
        return totalWordsCount;
    }

    public void setTotalWordsCount(int totalWordsCount) {
        this.totalWordsCount = totalWordsCount;
    }

}
