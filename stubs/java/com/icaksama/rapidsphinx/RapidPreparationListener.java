/*
 * Stand-in for the RapidSphinx library's preparation callback
 * (com.icaksama.rapidsphinx.RapidPreparationListener), which no registry reachable here serves.
 * Written from its caller in this app (SpeechRecognizerManager).
 */
package com.icaksama.rapidsphinx;

import edu.cmu.pocketsphinx.Config;

public interface RapidPreparationListener {

    /**
     * Called before the recognizer is built, with its configuration.
     */
    void rapidPreExecute(Config config);

    /**
     * Called when preparing has ended; status tells whether it succeeded.
     */
    void rapidPostExecute(boolean status);
}
