/*
 * Robolectric tests that drive sign-in through the real screens. The first starts from the splash
 * screen, enters the shared account's credentials and checks that Home opens, sign-in finishes, a
 * token is stored and Home's level list loads with that token. The second launches sign-in
 * directly and checks that each server rejection lands on its own field, with the button left
 * usable. Every wait goes through Host.until or untilShown, so a slow reply fails the assertion
 * instead of racing it.
 */
package com.welranor.webineoandroid;

import android.content.Intent;
import android.widget.EditText;

import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.activities.SplashActivity;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own Host.
     */
    @Rule
    public final Host host = new Host();

    @Test
    public void signInStoresTokenAndOpensHome() {
        // from the launcher, as a user does (SplashActivity sets up the error reporting Home uses)
        host.launch(SplashActivity.class, new Intent(host.app, SplashActivity.class));
        assertTrue(host.untilShown(SignInActivity.class, 10000));
        SignInActivity signIn = (SignInActivity) host.current();
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("Version 1.2.5 Build 205516 - Production"));
        ((EditText) signIn.findViewById(R.id.editTextID)).setText(Host.EMAIL);
        ((EditText) signIn.findViewById(R.id.editTextPassword)).setText(Host.PASSWORD);
        signIn.findViewById(R.id.buttonLogin).performClick();

        assertTrue(host.visibleTexts(), host.untilShown(HomeActivity.class, 10000));
        // Sign-in must close itself once Home is shown.
        assertTrue(signIn.isFinishing());
        // An empty or missing token fails here before the server-side check below.
        String token = new DataPreferenceUtil(host.app).getToken().getAccessToken();
        assertFalse(token.isEmpty());
        // the stored token is one the server took: Home loads the user's levels with it
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("A1"), 10000));
    }

    @Test
    public void serverErrorsLandOnTheirFields() {
        SignInActivity signIn = host.launch(SignInActivity.class, new Intent(host.app, SignInActivity.class));
        EditText email = signIn.findViewById(R.id.editTextID);
        EditText password = signIn.findViewById(R.id.editTextPassword);

        email.setText(Host.EMAIL);
        password.setText("wrong");
        signIn.findViewById(R.id.buttonLogin).performClick();
        // The reply arrives asynchronously, so wait for the error to appear before reading it.
        assertTrue(host.until(() -> password.getError() != null, 10000));
        assertEquals("The password is incorrect.", password.getError().toString());
        assertNull(email.getError());
        assertEquals("The given data was invalid.", ShadowToast.getTextOfLatestToast());
        // After a rejection the button is usable again for a retry.
        assertTrue(signIn.findViewById(R.id.buttonLogin).isEnabled());

        email.setText("nobody@example.com");
        password.setText(Host.PASSWORD);
        // Clears the first attempt's password error; without this, the null check on the password
        // field below would see the leftover error.
        password.setError(null);
        signIn.findViewById(R.id.buttonLogin).performClick();
        assertTrue(host.until(() -> email.getError() != null, 10000));
        assertEquals("We can't find a user with that email address.", email.getError().toString());
        assertNull(password.getError());
        // Focus moves to the field that carries the error.
        assertTrue(email.hasFocus());
        assertTrue(host.current() == signIn);
    }
}
