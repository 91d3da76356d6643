/*
 * Stand-in for the RapidSphinx library's recorder (com.icaksama.rapidsphinx.RapidRecorder), which
 * no registry reachable here serves. Written from its callers in this app (LessonFragment). There
 * is no microphone here, so a recording is a stretch of silence as long as the last listening, and
 * playing it takes that long.
 */
package com.icaksama.rapidsphinx;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

public class RapidRecorder {

    private final Object lock = new Object();
    private volatile long recordingStartedAt = -1;
    private volatile long recordedMillis = -1;
    private volatile boolean playing = false;

    void startRecording() {
        recordingStartedAt = SystemClock.uptimeMillis();
    }

    void stopRecording() {
        if (recordingStartedAt >= 0) {
            recordedMillis = SystemClock.uptimeMillis() - recordingStartedAt;
            recordingStartedAt = -1;
        }
    }

    /**
     * Plays the last recording and returns when it has ended or stop() was called, so it must not
     * run on the main thread. The listener, if given, is then called on the main thread.
     *
     * @throws IOException when nothing has been recorded yet
     */
    public void play(final RapidCompletionListener listener) throws IOException {
        if (recordedMillis < 0) {
            throw new IOException("No recording to play");
        }
        synchronized (lock) {
            playing = true;
            long end = System.currentTimeMillis() + recordedMillis;
            long left = recordedMillis;
            try {
                while (playing && left > 0) {
                    lock.wait(left);
                    left = end - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                playing = false;
            }
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.rapidCompletedProcess();
                }
            });
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
