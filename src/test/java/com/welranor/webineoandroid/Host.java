package com.welranor.webineoandroid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.activities.SplashActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the start and the tests: the replacement server on a free
 * loopback port with the app pointed at it, the permissions a user allows, media durations, the main
 * looper idled in real time, and every activity the app starts created in turn. As a test's rule it
 * ends the test only once the app is at rest, so no late reply reaches the next test.
 */
public class Host extends ExternalResource {
    public static final String EMAIL = "nadia.kervin@example.com";
    public static final String PASSWORD = "lesson123";
    private static StubServer server;

    /** One server for the whole JVM: the app reads its address once, when NetworkUtil is loaded. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("webineo.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** While offline, every connection goes through a proxy on a loopback port that nobody listens on. */
    private static volatile boolean offline;

    static {
        ProxySelector direct = ProxySelector.getDefault();
        Proxy dead;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return offline ? Collections.singletonList(dead) : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The device loses (true) or regains its network, from the app's next request on (the server closes each connection). */
    public static void setOffline(boolean value) {
        offline = value;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Each Host is a fresh install (Robolectric clears the app's storage per test) against the server's seed data. */
    public Host() {
        server().reset();
        setOffline(false);
        // An Android runtime reports itself as Dalvik: Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @Override
    protected void after() {
        rest();
    }

    /** Idles until no request of the app is in flight (OkHttp names its thread after the call's URL) and the replies have been handled. */
    public void rest() {
        assertTrue("requests still in flight: " + visibleTexts(), until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("OkHttp http")) && shadowOf(Looper.getMainLooper()).isIdle(), 30000));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the app from its launcher and signs in through the sign-in screen as the seed user; returns Home. */
    public HomeActivity signIn() {
        launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        if (!untilShown(SignInActivity.class, 10000)) throw new AssertionError("Sign-in did not open: " + visibleTexts());
        SignInActivity signIn = (SignInActivity) current();
        ((EditText) signIn.findViewById(R.id.editTextID)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.editTextPassword)).setText(PASSWORD);
        signIn.findViewById(R.id.buttonLogin).performClick();
        if (!untilShown(HomeActivity.class, 10000)) throw new AssertionError("Home did not open: " + visibleTexts());
        return (HomeActivity) current();
    }

    /** The activity shown last that is not finishing, or null. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) return activity;
        }
        return null;
    }

    /** Creates each activity the app has asked for since the last call; true when there was one. */
    @SuppressWarnings("unchecked")
    public boolean follow() {
        boolean any = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                launch(cls, next);
                any = true;
            } catch (ClassNotFoundException e) {
                // an outside activity (a browser, a store page): nothing to create here
            }
        }
        return any;
    }

    /** Lets real time pass for the network and background work, running the main looper and following started activities. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds; false if it never does within the time. */
    public boolean until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    public boolean untilShown(Class<? extends Activity> cls, long timeoutMillis) {
        return until(() -> cls.isInstance(current()), timeoutMillis);
    }

    private void step() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        follow();
    }

    /** The texts a person sees: the current activity's, then those of the dialogs on top of it. */
    public String visibleTexts() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        if (activity != null) collect(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && ownerOf(dialog) == activity) {
                out.append("[dialog]");
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString().trim();
    }

    /** The activity a dialog was shown over: a dialog of another activity is hidden behind it. */
    public static Activity ownerOf(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The text of the TextView with that id under root (an activity's or a dialog's). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the view showing exactly that text in the dialog. */
    public static void click(Dialog dialog, String text) {
        assertTrue(dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        assertTrue(text, view.performClick());
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append(" | ").append(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
