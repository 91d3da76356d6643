/*
 * Callback pair announcing when loading starts and when it finishes.
 */
package com.welranor.webineoandroid.listeners;

public interface LoadingListener {
    void onLoadingStart();

    void onLoadingFinish();
}
