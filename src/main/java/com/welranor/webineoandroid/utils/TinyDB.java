package com.welranor.webineoandroid.utils;

import android.content.Context;

/**
 * The app's key-value storage: the engine's TinyDB (com.welranor.nsacore.util), whose store and
 * encoding it shares, so an object the engine puts (e.g. "studyRecord") can be read here.
 */
public class TinyDB extends com.welranor.nsacore.util.TinyDB {

    public TinyDB(Context context) {
        super(context);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Throws NullPointerException when nothing (or null) is stored under key; callers that expect
     * an absent value use getNullableObject.
     */
    @Override
    public <T> T getObject(String key, Class<T> classOfT) {
        T value = super.getObject(key, classOfT);
        if (value == null)
            throw new NullPointerException("No object stored under " + key);
        return value;
    }

    /**
     * Returns null when nothing (or null) is stored under key.
     */
    public <T> T getNullableObject(String key, Class<T> classOfT) {
        return super.getObject(key, classOfT);
    }
}
