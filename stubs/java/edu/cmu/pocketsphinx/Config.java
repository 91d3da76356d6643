/*
 * Stand-in for pocketsphinx-android's decoder configuration (edu.cmu.pocketsphinx.Config), which no
 * registry reachable here serves. This app only receives it in
 * RapidPreparationListener.rapidPreExecute and reads nothing from it, so it holds nothing.
 */
package edu.cmu.pocketsphinx;

public class Config {
}
