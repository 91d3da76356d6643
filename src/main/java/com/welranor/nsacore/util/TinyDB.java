package com.welranor.nsacore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Small key-value store over the default SharedPreferences. Objects and lists are kept as Gson
 * JSON strings, the same store and encoding the app's own TinyDB uses, so a value written here
 * (for example "studyRecord") can be read there.
 */
public class TinyDB {
    private static final String KEY_CP = "cp";

    protected SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns "" (never null) when nothing is stored under the key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stored as a Base64 string; returns null when nothing is stored.
     */
    public byte[] getBytes(String key) {
        String value = getString(key);
        if (value.equals("")) {
            return null;
        }
        return Base64.decode(value, Base64.NO_WRAP);
    }

    public void putBytes(String key, byte[] value) {
        putString(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        return gson.fromJson(getString(key), classOfT);
    }

    public void putObject(String key, Object object) {
        putString(key, gson.toJson(object));
    }

    /**
     * Returns an empty list when nothing is stored under the key.
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = gson.fromJson(getString(key), new TypeToken<ArrayList<Integer>>() {}.getType());
        return list != null ? list : new ArrayList<Integer>();
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        putString(key, gson.toJson(list));
    }

    /**
     * Each element is read back as an instance of classOfItem. Returns an empty list when nothing
     * is stored under the key.
     */
    public ArrayList<Object> getListObject(String key, Class<?> classOfItem) {
        ArrayList<Object> list = new ArrayList<>();
        String value = getString(key);
        if (value.equals("")) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(value).getAsJsonArray()) {
            list.add(gson.fromJson(element, classOfItem));
        }
        return list;
    }

    public void putListObject(String key, ArrayList<Object> list) {
        putString(key, gson.toJson(list));
    }

    /**
     * Keeps the CP score of the last lesson.
     */
    public void putCP(double cp) {
        putString(KEY_CP, String.valueOf(cp));
    }

    /**
     * A step counts as completed once flagStepCompleted was called for the same lesson identifier
     * and step.
     */
    public boolean isStepCompleted(String lessonIdentifier, int step) {
        return getBoolean(Constant.KEY_STEP_COMPLETE + lessonIdentifier + step);
    }

    public void flagStepCompleted(String lessonIdentifier, int step) {
        putBoolean(Constant.KEY_STEP_COMPLETE + lessonIdentifier + step, true);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
