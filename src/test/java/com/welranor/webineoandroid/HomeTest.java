/*
 * Each test builds Home through home(), which signs in through the Host rule and waits until the
 * unit list has rows and the interstitial fragment exists. The tests then click views directly and
 * assert on texts, bar progress and drawable resource ids. Between actions they call host.idle or
 * host.until so posted work and animations finish before the next assertion. The interstitial is
 * looked up by its fragment tag, and drawables are identified by the resource Robolectric records
 * they were created from.
 */
package com.welranor.webineoandroid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.models.Token;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.RoundedProgressBar;
import com.welranor.webineoandroid.utils.TinyDB;
import com.yarolegovich.slidingrootnav.SlidingRootNavLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.welranor.webineoandroid.Host.click;
import static com.welranor.webineoandroid.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-5: Home, the burger menu and signing out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * As a JUnit rule, host wraps each test, so every test starts from its own Host.
     */
    @Rule
    public final Host host = new Host();

    /** Launches the app, signs in and waits for the current level's units and the interstitial on top. */
    private HomeActivity home() {
        HomeActivity home = host.signIn();
        RecyclerView list = home.findViewById(R.id.unitListView);
        // Both conditions are needed because the rows can appear before the interstitial is added;
        // on failure the message shows the screen's visible texts.
        assertTrue(host.visibleTexts(), host.until(() -> list.getChildCount() > 0 && interstitial(home) != null, 10000));
        host.idle(1700); // the bars' chained animations
        return home;
    }

    private static DialogFragment interstitial(HomeActivity home) {
        // Returns null once the dialog is dismissed, which is how the tests check that it closed.
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("Dialog Validation");
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a view holder, so a row below the screen must be
        // scrolled into view first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static float progress(View row, int id) {
        return ((RoundedProgressBar) row.findViewById(id)).getProgress();
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        // A missing drawable maps to 0, which fails the equality assertion instead of throwing.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void homeShowsCurrentLevelAndInterstitial() {
        HomeActivity home = home();
        assertEquals("A1", text(home.getWindow().getDecorView(), R.id.textCircleProgress));
        assertEquals("21%", text(home.getWindow().getDecorView(), R.id.textPercentageCircle)); // 420 of 2000 points
        assertEquals("420 of 2,000", text(home.getWindow().getDecorView(), R.id.textTotalPoints));

        RecyclerView list = home.findViewById(R.id.unitListView);
        // The adapter count covers all three units, even though only the rows on screen have
        // views.
        assertEquals(3, list.getAdapter().getItemCount());
        View greetings = row(list, 0), family = row(list, 1);
        assertEquals("Greetings", text(greetings, R.id.unitListTitle));
        assertEquals("Family", text(family, R.id.unitListTitle));
        // three, two and one bars; Family is half done (its one lesson step, not its test), so only its left bar fills
        assertNotNull(greetings.findViewById(R.id.progressBarMiddle));
        assertNull(family.findViewById(R.id.progressBarMiddle));
        assertEquals(0f, progress(greetings, R.id.progressBarLeft), 0.01f);
        assertEquals(50f, progress(family, R.id.progressBarLeft), 0.01f);
        assertEquals(0f, progress(family, R.id.progressBarRight), 0.01f);
        // mastery-test marks: Greetings locked, Family's test available (trophy), Numbers optional (purple)
        ImageView greetingsMark = greetings.findViewById(R.id.circleImageView);
        ImageView familyMark = family.findViewById(R.id.circleImageView);
        // A locked unit shows its mark with no icon at all.
        assertNull(greetingsMark.getDrawable());
        assertEquals(R.drawable.ic_trophy_white, resId(familyMark.getDrawable()));
        assertEquals(R.drawable.unit_list_circle_orange, resId(familyMark.getBackground()));
        list.scrollToPosition(2); // the third row lies below the screen
        // The idle lets the RecyclerView lay out the row it scrolled to before row() reads it.
        host.idle(200);
        View numbers = row(list, 2);
        assertEquals("Numbers", text(numbers, R.id.unitListTitle));
        assertNotNull(numbers.findViewById(R.id.progressBar));
        assertEquals(R.drawable.unit_list_circle_purple, resId(((ImageView) numbers.findViewById(R.id.circleImageView)).getBackground()));

        // The dialog's views live in the dialog's own window, so they are searched from its decor
        // view, not from Home's.
        View dialog = interstitial(home).getDialog().getWindow().getDecorView();
        assertEquals("Live classes", text(dialog, R.id.tvTitle));
        assertEquals("Join a live class with a teacher every weekday evening.", text(dialog, R.id.tvDescription));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnClose).getVisibility());
        dialog.findViewById(R.id.btnOpen).performClick();
        // Robolectric records the started intent instead of opening it, so the link can be checked
        // here; after the idle the dialog must be gone.
        Intent link = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/live-classes", link.getDataString());
        host.idle(300);
        assertNull(interstitial(home));
    }

    // Rotating Home while the interstitial shows: the system re-creates the dialog with its content.
    @Test
    public void interstitialIsRecreatedWithItsContent() {
        HomeActivity home = home();
        // host.started holds the controllers of the launched activities; the one driving this Home
        // is needed to re-create it as a rotation would.
        ActivityController<?> controller = host.started.stream().filter(c -> c.get() == home).findFirst().get();
        controller.recreate();
        // After recreate, controller.get() is the new Home instance, so the fragment is looked up
        // there and not on the old one.
        View dialog = interstitial((HomeActivity) controller.get()).getDialog().getWindow().getDecorView();
        assertEquals("Live classes", text(dialog, R.id.tvTitle));
    }

    @Test
    public void burgerMenuShowsUserAndSwitchesLevel() {
        HomeActivity home = home();
        // The interstitial is closed first, so the menu checks run with no dialog on top.
        interstitial(home).getDialog().findViewById(R.id.btnClose).performClick();
        host.idle(300);
        assertNull(interstitial(home));

        // The sliding menu layout is the first child of the content frame, wrapping Home's own
        // layout.
        SlidingRootNavLayout menu = (SlidingRootNavLayout) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        home.findViewById(R.id.burgerMenu).performClick();
        host.idle(500);
        assertTrue(menu.isMenuOpened());
        assertEquals("Hi, Nadia!", text(menu, R.id.textNameProfile));
        // nothing studied today; 2700 s + 4620 s before: 2 h 2 min
        assertEquals("0", text(menu, R.id.hour_duration_today));
        assertEquals("0", text(menu, R.id.minute_duration_today));
        // 7320 s split into 7200 s and 120 s gives 2 h and 2 min.
        assertEquals("2", text(menu, R.id.hour_duration_total));
        assertEquals("2", text(menu, R.id.minute_duration_total));

        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        TextView a2 = grid.getChildAt(1).findViewById(R.id.button);
        assertEquals("A2", a2.getText().toString());
        a2.performClick();
        // The level switch loads its units before the screen changes, so the test waits on the
        // circle's text rather than a fixed time.
        assertTrue(host.until(() -> "A2".equals(text(home.getWindow().getDecorView(), R.id.textCircleProgress)), 10000));
        host.idle(500);
        RecyclerView list = home.findViewById(R.id.unitListView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Daily life", text(list.getChildAt(0), R.id.unitListTitle));
        assertEquals("0 of 2,500", text(home.getWindow().getDecorView(), R.id.textTotalPoints));
        assertFalse(menu.isMenuOpened());
        // The chosen level is stored by its zero-based position in the grid, and A2 is the second.
        assertEquals(Integer.valueOf(1), new DataPreferenceUtil(host.app).getLevelPosition());

        home.findViewById(R.id.burgerMenu).performClick();
        host.idle(300);
        assertTrue(menu.isMenuOpened());
        menu.findViewById(R.id.buttonCloseMenu).performClick();
        host.idle(500);
        assertFalse(menu.isMenuOpened());
        // Once closed, the menu's first child is also made invisible.
        assertEquals(View.INVISIBLE, menu.getChildAt(0).getVisibility());

        // A1's view handed back by the grid for A2's place is bound to A2
        TextView recycled = grid.getAdapter().getView(1, grid.getChildAt(0), grid).findViewById(R.id.button);
        // Passing A1's view as the view to reuse checks that the adapter rebinds both the text and
        // the background.
        assertEquals("A2", recycled.getText().toString());
        assertEquals(R.drawable.app_oval_background_level, resId(recycled.getBackground()));
    }

    @Test
    public void signOutAfterConfirmation() {
        HomeActivity home = home();
        home.findViewById(R.id.buttonLogout).performClick();
        host.idle(200);
        assertTrue(host.visibleTexts(), host.visibleTexts().contains("Do you want to sign out?"));
        click(ShadowDialog.getLatestDialog(), "Cancel");
        host.idle(200);
        assertFalse(host.visibleTexts().contains("Do you want to sign out?"));
        // Cancel must leave Home as the current screen.
        assertTrue(host.current() == home);

        home.findViewById(R.id.buttonLogout).performClick();
        host.idle(200);
        click(ShadowDialog.getLatestDialog(), "Sign out");
        assertTrue(host.untilShown(SignInActivity.class, 5000));
        assertTrue(home.isFinishing());
        // getNullableObject is used because getObject throws when no token is stored, and signing
        // out removes the token.
        assertNull(new TinyDB(host.app).getNullableObject("AUTHORIZATION_TOKEN", Token.class));
    }

    /** A token the server no longer knows (its state was reset): Home's first request gets a 401. */
    @Test
    public void rejectedTokenLeadsBackToSignIn() {
        // Finishing the first Home and resetting the server leaves the app holding a token the
        // server no longer accepts.
        home().finish();
        Host.server().reset();
        HomeActivity home = host.launch(HomeActivity.class, new Intent(host.app, HomeActivity.class));
        assertTrue(host.until(() -> host.visibleTexts().contains("Unauthenticated."), 10000));
        // OK on the error dialog is what leads the app back to sign-in.
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(host.untilShown(SignInActivity.class, 5000));
        assertTrue(home.isFinishing());
    }
}
