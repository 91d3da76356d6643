package com.welranor.webineoandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Key-value storage over the app's default SharedPreferences. Objects are kept as Gson JSON
 * strings. The engine's TinyDB (com.welranor.nsacore.util) uses the same store and encoding, so
 * an object it puts (e.g. "studyRecord") can be read here.
 */
public class TinyDB {
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns 0 when nothing is stored under key.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns false when nothing is stored under key.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores value as its Gson JSON. A null value is stored as "null" and reads back as null.
     */
    public void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    /**
     * Throws NullPointerException when nothing (or null) is stored under key; callers that expect
     * an absent value use getNullableObject.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        T value = gson.fromJson(getString(key), classOfT);
        if (value == null)
            throw new NullPointerException("No object stored under " + key);
        return value;
    }

    /**
     * Returns null when nothing (or null) is stored under key.
     */
    public <T> T getNullableObject(String key, Class<T> classOfT) {
        return gson.fromJson(getString(key), classOfT);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
