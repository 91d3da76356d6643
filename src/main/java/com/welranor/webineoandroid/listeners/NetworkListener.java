package com.welranor.webineoandroid.listeners;

import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.google.gson.JsonElement;

public interface NetworkListener {
    void onNetworkCallbackStart();

    void onNetworkCallbackSuccess(JsonElement json);

    /**
     * statusCode is boxed and may be null, so check it before unboxing. callbackName tells which
     * request failed.
     */
    void onNetworkCallbackFailed(NetworkCallbackError error, Integer statusCode, String callbackName);

    interface ZipDownloadListener {
        void onDownloadZipStarted();
        void onDownloadZipProgress(int percentage);
        void onDownloadZipFinished();
        void onDownloadZipFailed(NetworkCallbackError error, String callbackName);
    }
}
