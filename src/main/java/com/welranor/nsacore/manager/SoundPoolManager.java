package com.welranor.nsacore.manager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.welranor.nsacore.listener.SoundPoolListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shared SoundPool for short cue sounds. Sounds are named by their raw resource ids: give them
 * with setSounds, load them with InitializeSoundPool, then play one by its raw resource id.
 * release frees the pool and drops the shared instance, so CreateInstance makes a fresh one.
 */
public class SoundPoolManager {
    private static SoundPoolManager instance = null;

    private SoundPool soundPool = null;
    private List<Integer> sounds = new ArrayList<>();
    /**
     * Raw resource id to the sample id SoundPool gave it.
     */
    private HashMap<Integer, Integer> sampleIds = new HashMap<>();
    private int loadedCount = 0;
    private boolean isPlaySound = false;

    private SoundPoolManager() {
    }

    /**
     * Makes the shared instance unless one exists already.
     */
    public static void CreateInstance() {
        if (instance == null) {
            instance = new SoundPoolManager();
        }
    }

    /**
     * Null until CreateInstance is called, and again after release.
     */
    public static SoundPoolManager getInstance() {
        return instance;
    }

    public void setSounds(List<Integer> rawResIds) {
        this.sounds = rawResIds;
    }

    /**
     * Loads every sound given to setSounds into a new pool, freeing the previous pool first.
     * listener.onLoaded is called once all of them have reported back.
     */
    public void InitializeSoundPool(Context context, final SoundPoolListener listener) {
        if (soundPool != null) {
            soundPool.release();
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(Math.max(1, sounds.size()))
                .setAudioAttributes(attributes)
                .build();
        sampleIds.clear();
        loadedCount = 0;

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                loadedCount++;
                if (loadedCount == sounds.size() && listener != null) {
                    listener.onLoaded();
                }
            }
        });

        for (Integer rawResId : sounds) {
            sampleIds.put(rawResId, soundPool.load(context, rawResId, 1));
        }
    }

    public void setPlaySound(boolean isPlaySound) {
        this.isPlaySound = isPlaySound;
    }

    /**
     * Plays the loaded sound of this raw resource id once, only when setPlaySound(true) was given.
     */
    public void playSound(int rawResId) {
        if (!isPlaySound || soundPool == null || !sampleIds.containsKey(rawResId)) {
            return;
        }
        soundPool.play(sampleIds.get(rawResId), 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        sampleIds.clear();
        instance = null;
    }
}
