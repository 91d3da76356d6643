/*
 * Stand-in for the RapidSphinx library's recognition callbacks
 * (com.icaksama.rapidsphinx.RapidSphinxListener), which no registry reachable here serves. Written
 * from its implementer in this app (SpeechRecognizerManager). All are called on the main thread.
 */
package com.icaksama.rapidsphinx;

import java.util.List;

public interface RapidSphinxListener {

    /**
     * Listening was paused by pauseRapidSphinx.
     */
    void rapidSphinxPaused();

    /**
     * The heard words that are not in the vocabulary.
     */
    void rapidSphinxUnsupportedWords(List<String> words);

    /**
     * Listening has ended: 200 when it ended with a result, 522 when it ended with nothing said.
     */
    void rapidSphinxDidStop(String message, int statusCode);

    /**
     * The recognised text, its words, and one confidence (0..1) for each word.
     */
    void rapidSphinxFinalResult(String text, List<String> words, List<Double> confidences);

    /**
     * The text recognised so far, before the final result.
     */
    void rapidSphinxPartialResult(String text);

    /**
     * Speech has started.
     */
    void rapidSphinxDidSpeechDetected();
}
