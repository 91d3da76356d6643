/*
 * Drives the launcher screen under Robolectric against the stub server. Each test launches
 * SplashActivity through the Host rule and idles in real time until the expected screen or dialog
 * text appears, with the visible texts as the failure message. Tests choose the version the check
 * sees by setting the system property stubserver.version before launching.
 */
package com.welranor.webineoandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.activities.SplashActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static com.welranor.webineoandroid.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the launcher's version check and where it goes next. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The Host rule resets the server and the offline flag for each test, and afterwards waits
     * until no request is in flight.
     */
    @Rule
    public final Host host = new Host();

    @After
    public void restore() {
        // Cleared after every test so a version set by one test does not reach the next.
        System.clearProperty("stubserver.version");
    }

    private SplashActivity launchSplash() {
        return host.launch(SplashActivity.class, new Intent(host.app, SplashActivity.class));
    }

    @Test
    public void freshInstallGoesToSignIn() {
        SplashActivity splash = launchSplash();
        assertTrue(host.visibleTexts(), host.untilShown(SignInActivity.class, 10000));
        assertTrue(splash.isFinishing());
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("Version 1.2.5 Build 205516"));
    }

    @Test
    public void storedTokenGoesHome() {
        // Signing in stores the session; finishing Home and relaunching the launcher then checks
        // that the stored token alone leads back to Home.
        HomeActivity first = host.signIn();
        first.finish();
        launchSplash();
        // The identity check demands a new HomeActivity instance, so the finished first one can
        // never satisfy the wait.
        assertTrue(host.visibleTexts(), host.until(() -> host.current() instanceof HomeActivity && host.current() != first, 10000));
    }

    /** 1.10.0 is newer than 1.2.5 only when the parts are compared as numbers. */
    @Test
    public void newerVersionOffersTheStores() {
        System.setProperty("stubserver.version", "1.10.0");
        SplashActivity splash = launchSplash();
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("Version 1.10.0 is available."), 10000));

        Dialog update = lastDialog();
        click(update, "Update");
        // The idle lets the main looper run the update dialog's dismissal and show the store
        // dialog.
        host.idle(300);
        Dialog stores = lastDialog();
        assertTrue(stores.isShowing());
        assertFalse(update.isShowing());
        // a forced update: no close button
        assertEquals(View.GONE, stores.findViewById(R.id.buttonCloseStore).getVisibility());

        RecyclerView list = stores.findViewById(R.id.recyclerStore);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt(1) needs the RecyclerView to have laid out both rows, which setup and the
        // idles above allow.
        TextView second = list.getChildAt(1).findViewById(R.id.textStore);
        assertEquals("Direct download", second.getText().toString());
        second.performClick();
        // Read straight after the click, before any idle, because Host.follow drains this same
        // queue of started intents.
        Intent page = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://downloads.example.com/android/", page.getDataString());

        host.idle(500);
        // A forced update keeps the launcher open behind the store page instead of moving on.
        assertFalse(splash.isFinishing());
        assertTrue(splash == host.current());
    }

    /** A version the server gives with fewer parts: 1.2 reads as 1.2.0, older than 1.2.5, so sign-in follows. */
    @Test
    public void shortVersionIsComparedByItsParts() {
        System.setProperty("stubserver.version", "1.2");
        launchSplash();
        assertTrue(host.visibleTexts(), host.untilShown(SignInActivity.class, 10000));
    }

    /** No network: every connection goes through a proxy that refuses it. */
    @Test
    public void networkErrorShowsDialogWhoseOkCloses() {
        Host.setOffline(true);
        SplashActivity splash = launchSplash();
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("network failed"), 10000));
        assertTrue(host.visibleTexts().contains("Information"));
        // OK finishes the launcher, and since nothing else was started, current() falls to null.
        click(lastDialog(), "OK");
        host.idle(300);
        assertTrue(splash.isFinishing());
        assertNull(host.current());
    }

    private static Dialog lastDialog() {
        // Robolectric's latest dialog, whether or not it is still showing; callers check isShowing
        // themselves.
        return ShadowDialog.getLatestDialog();
    }
}
