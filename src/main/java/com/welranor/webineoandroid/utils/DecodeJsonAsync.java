/*
 * Decodes lesson JSON with FileUtil.decodeJson on an AsyncTask background thread. It calls the
 * DecodeListener on the main thread before starting and again with the result when done.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.welranor.nsacore.model.LessonDataMaster;

import java.lang.ref.WeakReference;

public class DecodeJsonAsync extends AsyncTask<String, Integer, LessonDataMaster> {

    private DecodeListener listener;
    /**
     * Held weakly so a running task does not keep the Context alive. get() returns null once the
     * Context has been collected, and that null is passed to FileUtil.decodeJson as is.
     */
    private WeakReference<Context> weakContext;

    public DecodeJsonAsync(DecodeListener decodeListener, Context context) {
        this.listener = decodeListener;
        this.weakContext = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        this.listener.onDecodeStart();
    }

    /**
     * Only the first argument is used, so execute must be given at least one string.
     */
    @Override
    protected LessonDataMaster doInBackground(String... strings) {
        return FileUtil.decodeJson(weakContext.get(), strings[0]);
    }

    @Override
    protected void onPostExecute(LessonDataMaster lessonDataMaster) {
        this.listener.onDecodeFinish(lessonDataMaster);
    }

    public void setListener(DecodeListener decodeListener) {
        this.listener = decodeListener;
    }

    public interface DecodeListener {
        void onDecodeStart();
        void onDecodeFinish(LessonDataMaster lessonDataMaster);
    }

}
