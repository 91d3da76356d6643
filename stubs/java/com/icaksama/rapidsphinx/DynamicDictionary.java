/*
 * Stand-in for the RapidSphinx library's dynamic dictionary, which no registry reachable here
 * serves. Written from its callers in this app (LessonFragment, through
 * RapidSphinx.getDynamicDictionary()).
 */
package com.icaksama.rapidsphinx;

import java.util.ArrayList;
import java.util.List;

/**
 * What the recognizer could not take: the words heard in the last listening that are not in the
 * vocabulary.
 */
public class DynamicDictionary {

    private final List<String> unsupportedWords = new ArrayList<>();

    /**
     * Lower-case words; empty until something outside the vocabulary is heard.
     */
    public List<String> getUnsupportedWords() {
        return unsupportedWords;
    }

    void setUnsupportedWords(List<String> words) {
        unsupportedWords.clear();
        unsupportedWords.addAll(words);
    }
}
