package com.welranor.webineoandroid.listeners;

import com.welranor.webineoandroid.models.NetworkCallbackError;
import com.google.gson.JsonElement;

public interface NetworkListener {
    void onNetworkCallbackStart();

    void onNetworkCallbackSuccess(JsonElement json);

    /**
     * statusCode is boxed and may be null, so check it before unboxing. message describes the
     * failure.
     */
    void onNetworkCallbackFailed(NetworkCallbackError error, Integer statusCode, String message);

    interface ZipDownloadListener {
        void onDownloadZipStarted();
        void onDownloadZipProgress(int percentage);
        void onDownloadZipFinished();
        void onDownloadZipFailed(NetworkCallbackError error, String message);
    }
}
