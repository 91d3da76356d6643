package com.welranor.webineoandroid;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.LessonActivity;
import com.welranor.webineoandroid.activities.MtScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.welranor.webineoandroid.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 6 (open a unit from Home) and 7 (the Entry screen). */
@RunWith(RobolectricTestRunner.class)
public class UnitTest {
    @Rule
    public final Host host = new Host();

    /** Waits for the unit rows of the Home shown and clicks the row at position. */
    static void clickUnit(Host host, int position) {
        RecyclerView list = host.current().findViewById(R.id.unitListView);
        if (!host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position, 10000))
            throw new AssertionError("no unit rows: " + host.visibleTexts());
        list.scrollToPosition(position);
        host.until(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private EntryActivity openEntry(int position) {
        host.signIn();
        clickUnit(host, position);
        return openedEntry(host);
    }

    /** Waits for Entry to open and show its lesson. */
    static EntryActivity openedEntry(Host host) {
        assertTrue(host.visibleTexts(), host.untilShown(EntryActivity.class, 30000));
        EntryActivity entry = (EntryActivity) host.current();
        TextView name = entry.findViewById(R.id.textLessonName);
        assertTrue(host.until(() -> name.getText().length() > 0, 10000));
        return entry;
    }

    // Job 6 and 7: Greetings (L101) is downloaded with progress, extracted and decoded; Entry shows
    // it and, the flow having speech recognition and recording, Study warns before the lesson.
    @Test
    public void unitOpensEntryAndStudyWarnsBeforeLesson() {
        HomeActivity home = host.signIn();
        clickUnit(host, 0);
        EntryActivity entry = openedEntry(host);
        // Home's loading dialog showed the download's progress
        Dialog loading = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (Host.ownerOf(d) == home && d.findViewById(R.id.textProgress) != null) loading = d;
        assertEquals("100%", ((TextView) loading.findViewById(R.id.textProgress)).getText().toString());

        assertEquals("Greetings", text(entry, R.id.textLessonName));
        assertEquals("Say hello, pick the cat, type an answer, then speak and record.", text(entry, R.id.textLessonDescription));
        assertEquals("", text(entry, R.id.textLessonMode)); // one flow: no mode line
        assertEquals(1, ((LinearLayout) entry.findViewById(R.id.layoutDotProgress)).getChildCount());
        LinearLayout images = entry.findViewById(R.id.layoutEntryImages);
        assertEquals(1, images.getChildCount());
        assertEquals(96, ((ImageView) images.getChildAt(0)).getDrawable().getIntrinsicWidth()); // entry.png, not a placeholder

        entry.findViewById(R.id.buttonStudy).performClick();
        host.idle(200);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertFalse(host.follow());
        warning.findViewById(R.id.buttonWarningOk).performClick();
        assertTrue(host.untilShown(LessonActivity.class, 5000));
    }

    // Job 7: a flow without speech recognition or recording (L102, unit "Numbers") goes straight
    // to the lesson.
    @Test
    public void studyWithoutSpeechOpensLessonDirectly() {
        EntryActivity entry = openEntry(2);
        assertEquals("Saying goodbye", text(entry, R.id.textLessonName));
        entry.findViewById(R.id.buttonStudy).performClick();
        assertTrue(host.untilShown(LessonActivity.class, 5000));
    }

    // Job 7: close and back both go Home.
    @Test
    public void closeAndBackGoHome() {
        EntryActivity entry = openEntry(0);
        entry.findViewById(R.id.buttonClose).performClick();
        assertTrue(host.untilShown(HomeActivity.class, 5000));

        clickUnit(host, 0);
        assertTrue(host.visibleTexts(), host.untilShown(EntryActivity.class, 30000));
        host.current().onBackPressed();
        assertTrue(host.untilShown(HomeActivity.class, 5000));
    }

    // Job 6: a unit whose mastery test is available (seed unit 2 "Family") opens the mastery-test
    // screen with the server's message lines.
    @Test
    public void unitWithMasteryTestOpensMtScreen() {
        host.signIn();
        clickUnit(host, 1);
        assertTrue(host.visibleTexts(), host.untilShown(MtScreenActivity.class, 10000));
        assertEquals("You finished every lesson of Family.\nTake the mastery test to complete the unit: 70% passes.",
                text(host.current(), R.id.textInfoMtScreen));
        assertTrue(host.current().findViewById(R.id.buttonOpenMt).isEnabled());
    }
}
