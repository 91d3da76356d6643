/*
 * Stand-in for the RapidSphinx speech recognizer (com.icaksama.rapidsphinx.RapidSphinx), which no
 * registry reachable here serves. Written from its callers in this app (SpeechRecognizerManager,
 * LessonFragment). The recognizer and its microphone are a device, so this is a plain stand-in:
 * what the user says is the Java system property "rapidsphinx.heard" (a sentence; unset or empty
 * means silence), read at each startRapidSphinx.
 */
package com.icaksama.rapidsphinx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import edu.cmu.pocketsphinx.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Listens for the sentence given in "rapidsphinx.heard". Every callback arrives on the main
 * thread. A listening ends HEARING_MILLIS after it starts: when something was said, with
 * rapidSphinxDidSpeechDetected, rapidSphinxUnsupportedWords (only if some heard words are not in
 * the vocabulary), rapidSphinxPartialResult and rapidSphinxFinalResult with the heard words that
 * are in the vocabulary (confidence 1.0 each), then rapidSphinxDidStop(..., 200); when nothing was
 * said, with rapidSphinxDidStop(..., 522).
 */
public class RapidSphinx {

    public static final String HEARD_PROPERTY = "rapidsphinx.heard";
    public static final long HEARING_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RapidRecorder rapidRecorder = new RapidRecorder();
    private final DynamicDictionary dynamicDictionary = new DynamicDictionary();
    private final Set<String> vocabulary = new HashSet<>();
    private RapidSphinxListener listener;
    /**
     * Kept as set; the stand-in hears a whole sentence at once, so they change no timing.
     */
    private float silentToDetect = 1.0F;
    private boolean stopAtEndOfSpeech = true;

    private boolean listening = false;
    private String heard = "";
    private final Runnable endOfHearing = new Runnable() {
        @Override
        public void run() {
            finishListening(false);
        }
    };

    /**
     * The stand-in reads nothing from the context: it has no model files or microphone to open.
     */
    public RapidSphinx(Context context) {
    }

    public void addListener(RapidSphinxListener listener) {
        this.listener = listener;
    }

    public void setSilentToDetect(float seconds) {
        this.silentToDetect = seconds;
    }

    public void setStopAtEndOfSpeech(boolean stopAtEndOfSpeech) {
        this.stopAtEndOfSpeech = stopAtEndOfSpeech;
    }

    /**
     * Prepares the recognizer with its own model: reports rapidPreExecute, then
     * rapidPostExecute(true).
     */
    public void prepareRapidSphinx(final RapidPreparationListener preparationListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preparationListener.rapidPreExecute(new Config());
                preparationListener.rapidPostExecute(true);
            }
        });
    }

    /**
     * The same as prepareRapidSphinx(listener): the stand-in has no model to load from the given
     * language model and dictionary.
     */
    public void prepareRapidSphinx(String languageModel, String dictionary, RapidPreparationListener preparationListener) {
        prepareRapidSphinx(preparationListener);
    }

    /**
     * The words of the sentences become the vocabulary, less the words in unsupportedKeywords;
     * then the listener completes.
     */
    public void updateVocabulary(String[] sentences, String[] unsupportedKeywords, final RapidCompletionListener completionListener) {
        vocabulary.clear();
        for (String sentence : sentences) {
            vocabulary.addAll(words(sentence));
        }
        for (String keyword : unsupportedKeywords) {
            vocabulary.removeAll(words(keyword));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                completionListener.rapidCompletedProcess();
            }
        });
    }

    public void startRapidSphinx() {
        startListening(HEARING_MILLIS, true);
    }

    /**
     * Listens for at most timeoutSeconds: a timeout shorter than HEARING_MILLIS ends the listening
     * before the sentence is heard.
     */
    public void startRapidSphinx(int timeoutSeconds) {
        long timeoutMillis = timeoutSeconds * 1000L;
        startListening(Math.min(timeoutMillis, HEARING_MILLIS), timeoutMillis >= HEARING_MILLIS);
    }

    private void startListening(long millis, boolean hears) {
        handler.removeCallbacks(endOfHearing);
        String said = System.getProperty(HEARD_PROPERTY, "");
        heard = hears ? said : "";
        listening = true;
        dynamicDictionary.setUnsupportedWords(new ArrayList<String>());
        rapidRecorder.startRecording();
        handler.postDelayed(endOfHearing, millis);
    }

    /**
     * Ends the listening now with what was heard so far; silence then gives an empty final result.
     */
    public void stopRapidSphinx() {
        if (listening) {
            handler.removeCallbacks(endOfHearing);
            listening = false;
            rapidRecorder.stopRecording();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(true);
                }
            });
        }
    }

    /**
     * Ends the listening without a result.
     */
    public void pauseRapidSphinx() {
        if (listening) {
            handler.removeCallbacks(endOfHearing);
            listening = false;
            rapidRecorder.stopRecording();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.rapidSphinxPaused();
                }
            });
        }
    }

    public RapidRecorder getRapidRecorder() {
        return rapidRecorder;
    }

    public DynamicDictionary getDynamicDictionary() {
        return dynamicDictionary;
    }

    private void finishListening(boolean stopped) {
        listening = false;
        rapidRecorder.stopRecording();
        deliver(stopped);
    }

    private void deliver(boolean stopped) {
        List<String> heardWords = words(heard);
        if (heardWords.isEmpty()) {
            if (stopped) {
                listener.rapidSphinxFinalResult("", new ArrayList<String>(), new ArrayList<Double>());
                listener.rapidSphinxDidStop("Stopped", 200);
            } else {
                listener.rapidSphinxDidStop("Speech timeout", 522);
            }
            return;
        }

        listener.rapidSphinxDidSpeechDetected();
        List<String> supported = new ArrayList<>();
        List<String> unsupported = new ArrayList<>();
        List<Double> confidences = new ArrayList<>();
        for (String word : heardWords) {
            if (vocabulary.contains(word)) {
                supported.add(word);
                confidences.add(1.0);
            } else {
                unsupported.add(word);
            }
        }
        if (!unsupported.isEmpty()) {
            dynamicDictionary.setUnsupportedWords(unsupported);
            listener.rapidSphinxUnsupportedWords(unsupported);
        }
        String text = String.join(" ", supported);
        listener.rapidSphinxPartialResult(text);
        listener.rapidSphinxFinalResult(text, supported, confidences);
        listener.rapidSphinxDidStop("Speech recognized", 200);
    }

    /**
     * Lower-case words, keeping letters, digits, apostrophes and dashes.
     */
    private static List<String> words(String sentence) {
        String cleaned = sentence.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}'\\-]+", " ").trim();
        if (cleaned.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(cleaned.split("\\s+")));
    }
}
