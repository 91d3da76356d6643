/*
 * Stand-in for the RapidSphinx library's completion callback
 * (com.icaksama.rapidsphinx.RapidCompletionListener), which no registry reachable here serves.
 * Written from its caller in this app (SpeechRecognizerManager).
 */
package com.icaksama.rapidsphinx;

public interface RapidCompletionListener {

    /**
     * Called on the main thread when the work it was given to has finished.
     */
    void rapidCompletedProcess();
}
