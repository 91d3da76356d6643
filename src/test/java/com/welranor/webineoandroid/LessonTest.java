package com.welranor.webineoandroid;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welranor.nsacore.model.DsaStudyRecord;
import com.welranor.nsacore.model.SpeechResult;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.LessonActivity;
import com.welranor.webineoandroid.activities.MtResultActivity;
import com.welranor.webineoandroid.activities.MtScreenActivity;
import com.welranor.webineoandroid.activities.SummaryActivity;
import com.welranor.webineoandroid.utils.TinyDB;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 8, the lesson: from Entry's Study to Summary (or MtResult), through LessonActivity, LessonFragment and the engine. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    @Rule
    public final Host host = new Host();

    @After
    public void silence() {
        System.clearProperty("rapidsphinx.heard");
    }

    /** Launcher, sign-in, Home's unit row at position; returns the screen the row opens. */
    private Activity openUnit(int position, Class<? extends Activity> opens) {
        host.signIn();
        UnitTest.clickUnit(host, position);
        assertTrue(host.visibleTexts(), host.untilShown(opens, 30000));
        return host.current();
    }

    /** On Entry once decoded: Study, then the warning's OK; returns the lesson. */
    private LessonActivity study() {
        UnitTest.openedEntry(host).findViewById(R.id.buttonStudy).performClick();
        host.idle(100);
        View ok = dialogView(R.id.buttonWarningOk);
        if (ok != null) ok.performClick();
        assertTrue(host.visibleTexts(), host.untilShown(LessonActivity.class, 5000));
        return (LessonActivity) host.current();
    }

    private static View dialogView(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        return null;
    }

    /** Waits until the lesson's view tagged viewId can be clicked (shown, enabled, no overlay), then clicks it. */
    private void click(String viewId) {
        Activity lesson = host.current();
        View overlay = lesson.findViewById(com.welranor.nsacore.R.id.overlay_layout);
        View decor = lesson.getWindow().getDecorView();
        assertTrue(viewId + " never clickable: " + host.visibleTexts(), host.until(() -> {
            View view = decor.findViewWithTag(viewId);
            return view != null && view.isShown() && view.isEnabled() && overlay.getVisibility() != View.VISIBLE;
        }, 20000));
        decor.findViewWithTag(viewId).performClick();
    }

    /** Types the words into the answer fields of the view tagged viewId. */
    private void type(String viewId, String... words) {
        View decor = host.current().getWindow().getDecorView();
        assertTrue(host.visibleTexts(), host.until(() -> decor.findViewWithTag(viewId) != null && decor.findViewWithTag(viewId).isShown(), 20000));
        List<EditText> fields = new ArrayList<>();
        collectFields(decor.findViewWithTag(viewId), fields);
        for (int i = 0; i < words.length; i++) fields.get(i).setText(words[i]);
    }

    private static void collectFields(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFields(((ViewGroup) view).getChildAt(i), out);
    }

    /** When the record button offers itself, holds it while the recognizer listens, then lets go. */
    private void holdRecord() {
        Activity lesson = host.current();
        View record = lesson.findViewById(com.welranor.nsacore.R.id.layout_record_button).findViewById(com.welranor.nsacore.R.id.imagebutton_record);
        assertTrue(host.visibleTexts(), host.until(() -> record.isShown() && record.isEnabled(), 20000));
        record.performLongClick();
        host.idle(500);
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private DsaStudyRecord studyRecord() {
        return new TinyDB(host.app).getObject("studyRecord", DsaStudyRecord.class);
    }

    // Job 8: L101 plays through: the presentation moves on by itself; the cat question answered
    // wrong, then right; the typed answer right; "Good morning." heard right, "Thank you." met with
    // silence; "See you later." (a random playlist asking for more items than it has) recorded.
    // The progress bar advances, the study record is stored and Summary shows its points.
    @Test
    public void lessonPlaysFromStudyToSummaryWithOneWrongAnswer() {
        openUnit(0, EntryActivity.class);
        DSAPreferences points = DSAPreferences.getInstance(host.app);
        int totalBefore = points.getTotalPoints();
        LessonActivity lesson = study();
        ProgressBar progress = lesson.findViewById(com.welranor.nsacore.R.id.lesson_progress);
        click("opt_dog");
        int atQuestion = progress.getProgress();
        click("opt_cat");
        type("answer", "I", "am", "fine");
        click("btn_check");
        System.setProperty("rapidsphinx.heard", "good morning");
        holdRecord();
        System.clearProperty("rapidsphinx.heard");
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("See you later."), 20000));
        assertTrue(progress.getProgress() > atQuestion);
        holdRecord();
        assertTrue(host.visibleTexts(), host.untilShown(SummaryActivity.class, 20000));

        DsaStudyRecord record = studyRecord();
        // the cat on the second attempt earns 2 (5 on the first); "I am fine." 3 a word + 5
        assertEquals(16, (int) record.getPointsInteractivityAnswering());
        assertEquals(3, (int) record.getTotalAnswerAttempt());
        assertEquals(2, (int) record.getTotalAnswerCorrect());
        // one sentence heard right (20); the silent one neither counts nor stops the lesson
        assertEquals(1, (int) record.getTotalSrAttempt());
        assertEquals(1, (int) record.getTotalSrCorrect());
        assertEquals(20, (int) record.getPointsInteractivitySpeech());
        assertEquals(String.valueOf(record.getPointsInteractivityCapped()),
                ((TextView) host.current().findViewById(R.id.textPoints)).getText().toString());
        // the running total gains what the lesson earned, once
        assertEquals(points.getCurrentPoints(), points.getTotalPoints() - totalBefore);
    }

    // Job 8: the pause button and back show the pause dialog; Resume goes on with the lesson; Exit
    // asks, and Yes goes Home.
    @Test
    public void pauseResumeAndExit() {
        openUnit(0, EntryActivity.class);
        LessonActivity lesson = study();
        View overlay = lesson.findViewById(com.welranor.nsacore.R.id.overlay_layout);
        assertTrue(host.until(() -> host.visibleTexts().contains("Which one is the cat?") && overlay.getVisibility() != View.VISIBLE, 20000));
        lesson.findViewById(R.id.pauseButton).performClick();
        host.idle(200);
        assertNotNull(host.visibleTexts(), dialogView(R.id.buttonResume));
        dialogView(R.id.buttonResume).performClick();
        host.idle(200);
        assertNull(dialogView(R.id.buttonResume));
        click("opt_cat");
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("Yes, that is the cat."), 10000));

        lesson.onBackPressed();
        host.idle(200);
        dialogView(R.id.buttonExit).performClick();
        host.idle(200);
        Host.click(ShadowDialog.getLatestDialog(), host.app.getString(R.string.yes));
        assertTrue(host.visibleTexts(), host.untilShown(HomeActivity.class, 10000));
        assertTrue(lesson.isFinishing());
    }

    // Job 8 for a mastery test: unit 2's test, opened from the mastery-test screen, both answers
    // right (50 points each), ends on MtResult showing a pass.
    @Test
    public void masteryTestFromItsScreenToPassedResult() {
        openUnit(1, MtScreenActivity.class).findViewById(R.id.buttonOpenMt).performClick();
        study();
        click("opt_cat");
        click("opt_hello");
        assertTrue(host.visibleTexts(), host.untilShown(MtResultActivity.class, 20000));
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains(host.app.getString(R.string.passed_mastery_test)), 10000));
    }

    // Speech scoring: a sentence with more numbers than spelled-out entries (a lesson whose
    // sr_number is empty) is still scored, each such number as a plain word; an attempt beyond the
    // lesson's sr points earns 0.
    @Test
    public void speechScoringCopesWithMissingEntries() throws InterruptedException {
        List<String> words = Arrays.asList("i", "have", "two", "cats");
        List<Double> scores = Arrays.asList(0.9, 0.9, 0.9, 0.9);
        SpeechResult[] results = new SpeechResult[2];
        Thread scoring = new Thread(() -> {
            String answer = AppUtil.processStringSrNumberCorrectAnswer("I have 2 cats.", new String[0], new ArrayList<>());
            results[0] = AppUtil.getSpeechResultScores("i have two cats", answer, "I have 2 cats.", new String[0], words, scores, new ArrayList<>());
            results[1] = AppUtil.getSpeechResultScores("i have two cats", answer, "I have 2 cats.", new String[0], words, scores);
        });
        scoring.setDaemon(true);
        scoring.start();
        scoring.join(5000);
        assertFalse("scoring never ends", scoring.isAlive());
        for (SpeechResult result : results) {
            assertEquals(3, result.getGoodAnswerCount());
            assertEquals(1, result.getBadAnswerCount());
        }
        assertEquals(0, (int) AppUtil.calculateSRPointFromJson(host.app, 3, 3, new float[]{20, 10, 5}));
    }

    // Job 8, the last attempt: after two wrong picks the answer is given and the cat's response
    // plays; after two wrong typed answers the fields show "I am fine"; the lesson goes on.
    @Test
    public void lastWrongAttemptGivesTheAnswerAndMovesOn() {
        openUnit(0, EntryActivity.class);
        study();
        click("opt_dog");
        click("opt_dog");
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("Yes, that is the cat."), 20000));
        type("answer", "I", "am", "good");
        click("btn_check");
        type("answer", "I", "am", "bad");
        click("btn_check");
        List<EditText> fields = new ArrayList<>();
        collectFields(host.current().getWindow().getDecorView().findViewWithTag("answer"), fields);
        assertTrue(host.visibleTexts(), host.until(() -> (fields.get(0).getText() + " " + fields.get(1).getText() + " " + fields.get(2).getText()).equals("I am fine"), 20000));
        assertTrue(host.visibleTexts(), host.until(() -> host.visibleTexts().contains("Say: Good morning."), 20000));
    }
}
