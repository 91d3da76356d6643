package com.welranor.nsacore.listener;

import java.util.List;

/**
 * Speech recognizer callbacks covering vocabulary update, setup with result paths, start, speech
 * detection, errors, timeouts and partial text. The result call pairs n-best hypotheses with their
 * confidences and an isFinal flag.
 */
public interface SpeechRecognizerListener {
    void onUpdateVocabStart();
    void onUpdateVocabFinish();
    void onSetupStart();
    void onSetupFinish(String[] path);
    void onStartRecognizer();
    void onSpeechDetected();
    void onResultRecognizer(String command, List<String> nbestHypotheses, List<Double> confidences, boolean isFinal);
    void onErrorRecognizer();
    void onTimeoutRecognizer();
    void onPartialResultRecognizer(String value);
}
