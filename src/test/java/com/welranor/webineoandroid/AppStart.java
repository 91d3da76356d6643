package com.welranor.webineoandroid;

import android.app.Activity;
import android.content.Intent;

import com.welranor.webineoandroid.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): runs the replacement server, points the app at it, launches the
 * manifest's launcher under Robolectric and follows every activity the app starts, printing each
 * screen's visible texts, until the app waits for the user. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Host host = new Host();
        System.out.println("server: " + Host.server().getBaseUrl());
        host.launch(SplashActivity.class, new Intent(host.app, SplashActivity.class));
        Activity shown = null;
        String texts = "";
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            host.idle(200);
            String now = host.visibleTexts();
            if (host.current() != shown || !now.equals(texts)) {
                shown = host.current();
                texts = now;
                quietSince = System.currentTimeMillis();
                System.out.println("== " + (shown == null ? "(no screen)" : shown.getClass().getSimpleName()) + ": " + texts);
            }
        }
        System.out.println("waiting for the user on " + (shown == null ? "(no screen)" : shown.getClass().getSimpleName()));
    }
}
