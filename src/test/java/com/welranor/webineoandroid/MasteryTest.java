package com.welranor.webineoandroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.webineoandroid.activities.EntryActivity;
import com.welranor.webineoandroid.activities.HomeActivity;
import com.welranor.webineoandroid.activities.MtResultActivity;
import com.welranor.webineoandroid.activities.MtScreenActivity;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static com.welranor.webineoandroid.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (the mastery-test screen) and 11 (the mastery-test result). */
@RunWith(RobolectricTestRunner.class)
public class MasteryTest {
    private static final int FAMILY = 1; // seed unit 2, its mastery test available

    @Rule
    public final Host host = new Host();

    private MtScreenActivity openMtScreen() {
        UnitTest.clickUnit(host, FAMILY);
        assertTrue(host.visibleTexts(), host.untilShown(MtScreenActivity.class, 10000));
        return (MtScreenActivity) host.current();
    }

    /**
     * Ends the test lesson the way the program does: Entry has gone on to the lesson, which scores
     * each right answer as a mastery-test point, stores the study record and the duration, then
     * opens the result screen.
     */
    private MtResultActivity finishTest(EntryActivity entry, int... rightAnswerPoints) {
        entry.finish();
        new AppUtil().flushCurrentPointMT(host.app);
        PointInteractivity points = new PointInteractivity();
        for (int point : rightAnswerPoints) {
            AppUtil.calculatePointSystemMasteryTest(host.app, "type_pointsytem_quiz_correct_mastery_test", 1, 1, point);
            points.setTotalAnswerCorrect(points.getTotalAnswerCorrect() + 1);
        }
        points.setTotalAnswerAttempt(2);
        Date end = new Date();
        new AppUtil().createStudyRecordWebi(host.app, points, 0, new Date(end.getTime() - 60000), end);
        new DataPreferenceUtil(host.app).saveDurations(60);
        MtResultActivity result = host.launch(MtResultActivity.class, new Intent(host.app, MtResultActivity.class));
        TextView score = result.findViewById(R.id.textScore);
        assertTrue(host.visibleTexts(), host.until(() -> score.getText().toString().endsWith("%"), 10000));
        return result;
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Job 10: close goes Home; Review fetches the unit's next (review) lesson.
    @Test
    public void closeGoesHomeAndReviewFetchesNextLesson() {
        host.signIn();
        openMtScreen().findViewById(R.id.buttonClose).performClick();
        assertTrue(host.untilShown(HomeActivity.class, 5000));
        openMtScreen().findViewById(R.id.buttonReview).performClick();
        assertEquals("Saying goodbye", text(UnitTest.openedEntry(host), R.id.textLessonName));
    }

    // Job 11: two right answers (100 of 100 points) pass: trophy, congratulations and Home; the unit
    // is then complete, so opening it no longer leads to the mastery-test screen.
    @Test
    public void passedTestShowsTrophyAndCompletesTheUnit() {
        host.signIn();
        openMtScreen().findViewById(R.id.buttonOpenMt).performClick();
        MtResultActivity result = finishTest(UnitTest.openedEntry(host), 50, 50);
        assertEquals("100%", text(result, R.id.textScore));
        assertEquals(R.drawable.ic_trophy_passed, image(result, R.id.imageTrophy));
        assertEquals(result.getString(R.string.congratulation), text(result, R.id.textSubject));
        assertEquals(View.GONE, result.findViewById(R.id.buttonReview).getVisibility());

        result.findViewById(R.id.buttonHome).performClick();
        assertTrue(host.untilShown(HomeActivity.class, 5000));
        UnitTest.clickUnit(host, FAMILY);
        assertEquals("Saying goodbye", text(UnitTest.openedEntry(host), R.id.textLessonName));
    }

    // Job 11: one right answer (50%) fails: grey trophy and Review, back to the mastery-test screen,
    // where the test is closed until the unit is reviewed.
    @Test
    public void failedTestReviewsBackToClosedMtScreen() {
        host.signIn();
        openMtScreen().findViewById(R.id.buttonOpenMt).performClick();
        MtResultActivity result = finishTest(UnitTest.openedEntry(host), 50);
        assertEquals("50%", text(result, R.id.textScore));
        assertEquals(R.drawable.ic_trophy_grey, image(result, R.id.imageTrophy));
        assertEquals(result.getString(R.string.need_points), text(result, R.id.textSubject));
        assertEquals(View.GONE, result.findViewById(R.id.buttonHome).getVisibility());

        result.findViewById(R.id.buttonReview).performClick();
        assertTrue(host.untilShown(MtScreenActivity.class, 5000));
        Activity screen = host.current();
        assertEquals("Your mastery test score was 50%, and 70% passes.\nReview 1 lesson of this unit to take it again.",
                text(screen, R.id.textInfoMtScreen));
        assertFalse(screen.findViewById(R.id.buttonOpenMt).isEnabled());
        assertEquals(R.drawable.ic_mt_failed, image(screen, R.id.imageMtScreen));
    }
}
