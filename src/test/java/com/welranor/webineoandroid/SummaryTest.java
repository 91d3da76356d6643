package com.welranor.webineoandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.MtScreenActivity;
import com.welranor.webineoandroid.activities.SignInActivity;
import com.welranor.webineoandroid.activities.SummaryActivity;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.welranor.webineoandroid.Host.click;
import static com.welranor.webineoandroid.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the Summary screen after a lesson. */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest {
    @Rule
    public final Host host = new Host();

    /** Opens the unit at position from Home, so the app holds its study, and waits for Entry. */
    private EntryActivity openEntry(int position) {
        UnitTest.clickUnit(host, position);
        return UnitTest.openedEntry(host);
    }

    /**
     * Ends the lesson the way the program does: Entry has gone on to the lesson, whose end stores the
     * study record (AppUtil.createStudyRecordWebi) and the duration, then opens Summary.
     */
    private SummaryActivity finishLesson(EntryActivity entry, int listening, int answering, int answers, int corrects) {
        entry.finish();
        PointInteractivity points = new PointInteractivity();
        points.setPointsInteractivityListening(listening);
        points.setPointsInteractivityAnswering(answering);
        points.setTotalAnswerAttempt(answers);
        points.setTotalAnswerCorrect(corrects);
        Date end = new Date();
        new AppUtil().createStudyRecordWebi(host.app, points, 4, new Date(end.getTime() - 90000), end);
        new DataPreferenceUtil(host.app).saveDurations(90);
        return host.launch(SummaryActivity.class, new Intent(host.app, SummaryActivity.class));
    }

    private boolean posted(SummaryActivity summary) {
        return host.until(() -> summary.findViewById(R.id.buttonNext).hasOnClickListeners(), 10000);
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    // A first, passed study: 110 points plus the accuracy bonus (5 of 5 answers right) shows 130 and
    // lights three icons; the post counts, so Next goes on to the unit's next lesson, and after that
    // last lesson to the mastery-test screen; the level has gained 2 x (110 + 20 + 100 completion
    // bonus) points.
    @Test
    public void passedLessonsShowBonusAndNextLeadsOn() {
        host.signIn();
        SummaryActivity summary = finishLesson(openEntry(0), 70, 40, 5, 5);
        assertEquals("130", text(summary, R.id.textPoints));
        assertEquals(R.drawable.ic_runningmanon, image(summary, R.id.imageRunningMan));
        assertEquals(R.drawable.ic_bikeron, image(summary, R.id.imageBiker));
        assertEquals(R.drawable.ic_policecaron, image(summary, R.id.imagePoliceCar));
        assertEquals(R.drawable.app_ic_planeoff, image(summary, R.id.imageAirplane));

        assertTrue(host.visibleTexts(), posted(summary));
        assertTrue(summary.findViewById(R.id.buttonNext).isEnabled());
        summary.findViewById(R.id.buttonNext).performClick();
        EntryActivity next = UnitTest.openedEntry(host);
        assertEquals("Saying goodbye", text(next, R.id.textLessonName));

        SummaryActivity last = finishLesson(next, 70, 40, 5, 5);
        assertTrue(host.visibleTexts(), posted(last));
        last.findViewById(R.id.buttonNext).performClick();
        assertTrue(host.visibleTexts(), host.untilShown(MtScreenActivity.class, 10000));
        assertEquals("You finished every lesson of Greetings.\nTake the mastery test to complete the unit: 70% passes.",
                text(host.current(), R.id.textInfoMtScreen));

        host.current().findViewById(R.id.buttonClose).performClick();
        assertTrue(host.untilShown(HomeActivity.class, 5000));
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("880 of 2,000"), 10000));
    }

    // Too few right answers: the server does not let the study move on, so Next is disabled and the
    // summary asks for a repeat; Replay fetches the same lesson, which, being a repeat, earns no
    // bonus; close goes Home.
    @Test
    public void failedLessonReplaysWithoutBonus() {
        host.signIn();
        SummaryActivity summary = finishLesson(openEntry(0), 70, 40, 5, 1);
        assertEquals("110", text(summary, R.id.textPoints));
        assertTrue(posted(summary));
        assertFalse(summary.findViewById(R.id.buttonNext).isEnabled());
        assertEquals(summary.getString(R.string.force_repeat_comprehension), text(summary, R.id.textSummaryInfo));

        summary.findViewById(R.id.buttonReplay).performClick();
        EntryActivity again = UnitTest.openedEntry(host);
        assertEquals("Greetings", text(again, R.id.textLessonName));

        SummaryActivity repeated = finishLesson(again, 70, 40, 5, 5);
        assertEquals("110", text(repeated, R.id.textPoints));
        assertEquals(R.drawable.app_ic_policecaroff, image(repeated, R.id.imagePoliceCar));
        assertTrue(posted(repeated));
        repeated.findViewById(R.id.buttonClose).performClick();
        assertTrue(host.untilShown(HomeActivity.class, 5000));
    }

    // Replay after a passed study asks the server to repeat it, then fetches it again; when that
    // request fails, Try again asks for the repeat once more.
    @Test
    public void replayAfterPassRepeatsTheLesson() {
        host.signIn();
        SummaryActivity summary = finishLesson(openEntry(0), 70, 40, 5, 5);
        assertTrue(posted(summary));
        Host.setOffline(true);
        summary.findViewById(R.id.buttonReplay).performClick();
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("network failed"), 20000));
        Host.setOffline(false);
        click(ShadowDialog.getLatestDialog(), "Try again");
        assertEquals("Greetings", text(UnitTest.openedEntry(host), R.id.textLessonName));
    }

    // Without network the post fails with Try again / Exit: Try again posts again (and fails again),
    // Exit goes Home.
    @Test
    public void failedRequestOffersRetryAndExit() {
        host.signIn();
        EntryActivity entry = openEntry(0);
        Host.setOffline(true);
        finishLesson(entry, 70, 40, 5, 5);
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("network failed"), 20000));
        Dialog first = ShadowDialog.getLatestDialog();
        click(ShadowDialog.getLatestDialog(), "Try again");
        assertFalse(first.isShowing());
        assertTrue(host.visibleTexts(), host.until(() -> ShadowDialog.getLatestDialog() != first
                && host.visibleTexts().contains("network failed"), 20000));
        click(ShadowDialog.getLatestDialog(), "Exit");
        assertTrue(host.untilShown(HomeActivity.class, 5000));
    }

    // A session the server no longer knows (it restarted): the 401 leads to sign-in.
    @Test
    public void unauthorizedGoesToSignIn() {
        host.signIn();
        EntryActivity entry = openEntry(0);
        Host.server().reset();
        finishLesson(entry, 70, 40, 5, 5);
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("Unauthenticated."), 10000));
        click(ShadowDialog.getLatestDialog(), "OK");
        assertTrue(host.untilShown(SignInActivity.class, 5000));
    }
}
