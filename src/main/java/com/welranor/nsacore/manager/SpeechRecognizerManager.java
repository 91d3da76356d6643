/*
 * Wraps a RapidSphinx recognizer: it prepares the engine, swaps its vocabulary, plays a prompt
 * sound and then starts listening, and forwards the engine's callbacks to one
 * SpeechRecognizerListener. The constructor registers this object with the engine, so the
 * rapidSphinx* methods below receive its events. addListener must run before setup,
 * updateVocabulary or startSpeechRecognizer, since each of them calls the listener without a null
 * check. A per-session speechDetected flag is cleared on each start, set on the first detection
 * and passed along with the final result.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.SoundPoolListener;
import com.welranor.nsacore.listener.SpeechRecognizerListener;
import com.icaksama.rapidsphinx.RapidCompletionListener;
import com.icaksama.rapidsphinx.RapidPreparationListener;
import com.icaksama.rapidsphinx.RapidSphinx;
import com.icaksama.rapidsphinx.RapidSphinxListener;

import edu.cmu.pocketsphinx.Config;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizerManager implements RapidSphinxListener {
    final String TAG = "SpeechRecognizerManager";
    private static String ARPA_SEARCH_ID = "arpasearch";
    public RapidSphinx rapidSphinx = null;
    private Context context = null;
    private MediaPlayer micAudio = null;
    public SpeechRecognizerListener listener = null;
    /**
     * True once the engine has reported speech since the last startSpeechRecognizer call; it
     * limits onSpeechDetected to once per session.
     */
    private boolean speechDetected = false;

    public SpeechRecognizerManager(Context context) {
        this.context = context;
        this.rapidSphinx = new RapidSphinx(context);
        this.rapidSphinx.addListener(this);
    }

    /**
     * Both setup overloads apply the same engine settings before preparation: 2.0 for
     * setSilentToDetect and no stop at end of speech. The prepare result reaches onSetupFinish as
     * a two-item string array, "true" or "false" followed by a message.
     */
    public void setup() {
        this.listener.onSetupStart();
        this.rapidSphinx.prepareRapidSphinx(new RapidPreparationListener() {
            public void rapidPreExecute(Config config) {
                SpeechRecognizerManager.this.rapidSphinx.setSilentToDetect(2.0F);
                SpeechRecognizerManager.this.rapidSphinx.setStopAtEndOfSpeech(false);
            }
            public void rapidPostExecute(boolean status) {
                if (status) {
                    SpeechRecognizerManager.this.listener.onSetupFinish(new String[]{"true", "Success"});
                } else {
                    SpeechRecognizerManager.this.listener.onSetupFinish(new String[]{"false", "Failed preparing RapidSphinx"});
                }
            }
        });
    }

    /**
     * Same flow as setup(), but the engine is prepared with the given language model and
     * dictionary paths.
     */
    public void setup(String arpaPath, String dictPath) {
        this.listener.onSetupStart();
        this.rapidSphinx.prepareRapidSphinx(arpaPath, dictPath, new RapidPreparationListener() {
            public void rapidPreExecute(Config config) {
                SpeechRecognizerManager.this.rapidSphinx.setSilentToDetect(2.0F);
                SpeechRecognizerManager.this.rapidSphinx.setStopAtEndOfSpeech(false);
            }

            public void rapidPostExecute(boolean status) {
                if (status) {
                    SpeechRecognizerManager.this.listener.onSetupFinish(new String[]{"true", "Success"});
                } else {
                    SpeechRecognizerManager.this.listener.onSetupFinish(new String[]{"false", "Failed preparing RapidSphinx"});
                }
            }
        });
    }

    /**
     * Clears the detection flag first, so a detection from an earlier session does not count
     * toward this session's final result.
     */
    public void startSpeechRecognizer(int audioSrcId, int SPEECH_TIME_OUT_MS, boolean isRecordNoContinue) {
        this.speechDetected = false;
        this.startMic(SPEECH_TIME_OUT_MS, audioSrcId, isRecordNoContinue);
    }

    /**
     * onUpdateVocabFinish is called only from the engine's completion callback, after the update
     * has finished.
     */
    public void updateVocabulary(String[] sentences, String[] pronunciations) {
        this.listener.onUpdateVocabStart();
        this.rapidSphinx.updateVocabulary(sentences, pronunciations, new RapidCompletionListener() {
            public void rapidCompletedProcess() {
                Log.d("SpeechRecognizerManager", "rapidSphinxCompletedProcess");
                SpeechRecognizerManager.this.listener.onUpdateVocabFinish();
            }
        });
    }

    /**
     * Buffer, pause and resume events are received but ignored.
     */
    public void rapidSphinxBuffer(short[] shorts, byte[] bytes, boolean hasSpeechDetected) {
    }

    public void rapidSphinxPaused() {
    }

    public void rapidSphinxResumed() {
    }

    private void starMicAudio(int speechTimeoutMs, int audioSrcId, final boolean isRecordNoContinue) {
        final int customTimeout = speechTimeoutMs / 1000;
        this.micAudio = MediaPlayer.create(this.context, audioSrcId);
        if (this.micAudio == null) {
            this.micAudio = new MediaPlayer();
            this.micAudio = MediaPlayer.create(this.context, R.raw.mic2);
        }

        this.micAudio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (SpeechRecognizerManager.this.micAudio != null) {
                    SpeechRecognizerManager.this.micAudio.release();
                    SpeechRecognizerManager.this.micAudio = null;
                }

                if (isRecordNoContinue) {
                    SpeechRecognizerManager.this.rapidSphinx.startRapidSphinx(customTimeout);
                } else {
                    SpeechRecognizerManager.this.rapidSphinx.startRapidSphinx();
                }
                SpeechRecognizerManager.this.listener.onStartRecognizer();
            }
        });
        this.micAudio.start();
    }

    /**
     * Converts the timeout to whole seconds by integer division, e.g. 5000 ms gives 5 and 1500 ms
     * gives 1; the value is used only when isRecordNoContinue is true, and otherwise the engine
     * starts without a timeout argument.
     */
    private void startMic(int speechTimeoutMs, int audioSrcId, final boolean isRecordNoContinue) {
        final int customTimeout = speechTimeoutMs / 1000;
        // Recognition starts inside onLoaded, right after the prompt sound is started, so
        // listening begins only once the sound pool has loaded; an exception thrown while
        // initialising is printed and not passed to the listener.
        SoundPoolManager.CreateInstance();
        List<Integer> musicSoundIds = new ArrayList<>();
        musicSoundIds.add(audioSrcId);
        // The sound pool gets a one-item list holding the prompt id, and that same id is what
        // playSound receives.
        SoundPoolManager.getInstance().setSounds(musicSoundIds);
        try {
            SoundPoolManager.getInstance().InitializeSoundPool(context, new SoundPoolListener() {
                @Override
                public void onLoaded() {
                    SoundPoolManager.getInstance().setPlaySound(true);
                    SoundPoolManager.getInstance().playSound(audioSrcId);

                    if (isRecordNoContinue) {
                        SpeechRecognizerManager.this.rapidSphinx.startRapidSphinx(customTimeout);
                    } else {
                        SpeechRecognizerManager.this.rapidSphinx.startRapidSphinx();
                    }
                    SpeechRecognizerManager.this.listener.onStartRecognizer();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addListener(SpeechRecognizerListener listener) {
        this.listener = listener;
    }

    public RapidSphinx getRecognizer() {
        return this.rapidSphinx;
    }

    public void rapidSphinxUnsupportedWords(List<String> words) {
    }

    /**
     * Status 500 goes to onErrorRecognizer and 522 to onTimeoutRecognizer; 200 is only printed,
     * and any other code is ignored.
     */
    public void rapidSphinxDidStop(String message, int statusCode) {
        if (statusCode == 500) {
            System.out.println(message);
            this.listener.onErrorRecognizer();
        } else if (statusCode == 522) {
            System.out.println(message);
            this.listener.onTimeoutRecognizer();
        } else if (statusCode == 200) {
            System.out.println(message);
        }

    }

    /**
     * Adds the session's speechDetected flag to the engine's final text, words and confidences.
     */
    public void rapidSphinxFinalResult(String text, List<String> words, List<Double> confidences) {
        this.listener.onResultRecognizer(text, words, confidences, this.speechDetected);
    }

    public void rapidSphinxPartialResult(String text) {
        this.listener.onPartialResultRecognizer(text);
    }

    /**
     * Guarded by the flag, so repeated detections in one session produce a single
     * onSpeechDetected.
     */
    public void rapidSphinxDidSpeechDetected() {
        if (!this.speechDetected) {
            this.listener.onSpeechDetected();
            this.speechDetected = true;
        }

    }
}
