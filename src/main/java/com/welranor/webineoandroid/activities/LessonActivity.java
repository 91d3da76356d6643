/*
 * Shows a lesson fragment, loads the current lesson's stored state into a progress manager, and
 * counts how many seconds the lesson runs. onCreate builds the views, fills the lesson title and
 * description, wires the pause button and the fragment's listener, creates the dialogs and
 * attaches the fragment. When the fragment reports its start, a Timer fires once a second and
 * posts to a main-thread Handler that increments duration. pause cancels that timer and resume
 * starts a new one. On finish the counted seconds are saved, and the stored mastery-test flag
 * decides whether the result screen or the summary screen opens next.
 */
package com.welranor.webineoandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.manager.LessonFragment;
import com.welranor.nsacore.manager.StudyProgressManager;
import com.welranor.webineoandroid.R;
import com.welranor.webineoandroid.listeners.PauseDialogListener;
import com.welranor.webineoandroid.utils.DataPreferenceUtil;
import com.welranor.webineoandroid.utils.InfoDialogUtil;
import com.welranor.webineoandroid.utils.PauseDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LessonActivity extends AppCompatActivity implements
        PauseDialogListener {

    private TextView textLessonName;
    private TextView textLessonDescription;
    private ImageView pauseButton;

    /**
     * Whether the lesson is currently paused.
     */
    private boolean isPaused = false;

    private LessonFragment lessonFragment;

    private PauseDialogUtil pauseDialogUtil;
    private InfoDialogUtil infoDialogUtil;

    private DataPreferenceUtil dataPreferenceUtil;

    /**
     * A new Timer is made on each start, because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    public Timer durationTimer;
    public Runnable durationRunnable;
    public TimerTask timerTask;
    /**
     * Created during construction on the main thread, so the runnables it receives run on the UI
     * thread and not on the Timer's background thread.
     */
    public Handler durationHandler = new Handler();
    /**
     * Counts seconds while the lesson runs and is never reset here, so every resumed span adds to
     * it. Each start also counts one tick at once, because the first run has no delay: 30 s, a
     * pause, then 20 s gives about 52.
     */
    public int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        dataPreferenceUtil = new DataPreferenceUtil(this);
        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.activity_lesson);

        textLessonName = findViewById(R.id.textLessonName);
        textLessonDescription = findViewById(R.id.textLessonDescription);
        pauseButton = findViewById(R.id.pauseButton);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textLessonName,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textLessonDescription,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        setupLesson();
    }

    private void setupLesson() {
        // Copies the stored lesson JSON, step, mastery-test flag and shuffler level into a new
        // manager before the fragment is created.
        StudyProgressManager studyProgressManager = new StudyProgressManager(LessonActivity.this);
        studyProgressManager.setCurrentLessonJson(dataPreferenceUtil.getCurrentLessonJson());
        studyProgressManager.setCurrentStep(dataPreferenceUtil.getCurrentStep());
        studyProgressManager.setMT(dataPreferenceUtil.getIsMt());
        studyProgressManager.setCurrentLevel(dataPreferenceUtil.getShufflerLevel());

        textLessonName.setText(dataPreferenceUtil.getTextLessonName());
        textLessonDescription.setText(dataPreferenceUtil.getTextLessonDescription());

        pauseButton.setOnClickListener(pauseButtonClicked);

        // The listener is set before the fragment is committed, so the fragment's start callback
        // can reach this activity.
        lessonFragment = new LessonFragment();
        lessonFragment.setLessonListener(lessonListener());
        // The dialogs are created before the fragment is attached, because pause() needs
        // pauseDialogUtil as soon as the fragment can report a pause.
        setupDialog();
        addFragment();
    }

    protected void addFragment() {
        // replace removes any fragment already in the container, so only one lesson fragment is
        // shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, lessonFragment, "LESSON_FRAGMENT")
                .commit();
    }

    private void setupDialog() {
        pauseDialogUtil = new PauseDialogUtil();
        infoDialogUtil = new InfoDialogUtil(
                LessonActivity.this,
                getResources().getString(R.string.information),
                getResources().getString(R.string.ask_exit),
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no));
    }

    private LessonListener lessonListener() {
        return new LessonListener() {
            @Override
            public void onLessonStart() {
                // The timer starts only here, so setup time before the lesson begins is not
                // counted in duration.
                lessonFragment.setProgressBarColor("#FFFFD72B", "#FFFFFF");
                lessonFragment.setBackgroundColorLesson("#F2F2F2");
                setCustomImageButtonRes();
                startDurationTimer();
            }

            @Override
            public void onLessonFinish() {
                // Stops the count so that the saved value is the total up to the finish.
                durationTimer.cancel();
                dataPreferenceUtil.saveDurations(duration);

                boolean isMasteryTest = dataPreferenceUtil.getIsMt();
                // finish() after each startActivity removes this screen, so Back cannot return to
                // a finished lesson.
                if (isMasteryTest) {
                    startActivity(new Intent(LessonActivity.this, MtResultActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(LessonActivity.this, SummaryActivity.class));
                    finish();
                }
            }

            @Override
            public void onLessonPause() {
                pause();
            }

            // Resuming is driven by the pause dialog's callback rather than by the fragment.
            @Override
            public void onLessonResume() {
            }
        };
    }

    /**
     * -------------- CALLBACK
     **/
    private View.OnClickListener pauseButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause();
        }
    };

    /**
     * The timer is cancelled on every call. The isPaused flag lets only the first call show the
     * dialog and pause the fragment, so back press, onPause and the fragment can all call this
     * until resume clears the flag.
     */
    private void pause() {
        if (durationTimer != null) {
            durationTimer.cancel();
        }

        if (!isPaused) {
            isPaused = true;

            // show the dialog unless the speech recognizer is still being set up.
            if (!lessonFragment.isSRSettingUp()) {
                pauseDialogUtil.show(getSupportFragmentManager(), "pausedialog");
            }

            // The fragment is paused even when the dialog is skipped during speech-recognizer
            // setup.
            lessonFragment.pauseLesson();
        }
    }

    /**
     * Clears the flag, resumes the fragment, then builds a fresh timer to replace the one pause()
     * cancelled.
     */
    private void resume() {
        isPaused = false;
        lessonFragment.resumeLesson();
        startDurationTimer();
    }

    @Override
    public void resumeDialogCallback() {
        // Skips restarting the lesson and timer when the activity is already going away.
        if (!isFinishing()) {
            resume();
        }
    }

    @Override
    public void exitDialogCallback() {
        // The lesson stays paused while the confirmation shows. "Yes" closes both dialogs and goes
        // home. "No" closes only the confirmation, leaving the pause dialog up.
        lessonFragment.pauseLesson();
        infoDialogUtil.show();
        infoDialogUtil.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialogUtil.dismiss();
                pauseDialogUtil.dismiss();
                startActivity(new Intent(v.getContext(), HomeActivity.class));
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialogUtil.dismiss();
            }
        });
    }

    /**
     * -------------- FRAGMENT
     **/
    private void setCustomImageButtonRes() {
        // Each map holds one entry that pairs a key with the drawable at the same index. For
        // example, index 2 pairs "default_button_text" with the show-text selector, so both arrays
        // must keep the same length and order.
        ArrayList<HashMap<String, Integer>> customString = new ArrayList<>();
        String[] customStringKey = new String[]{
                "default_button_replay",
                "default_button_record",
                "default_button_text",
                "default_button_redo",
                "default_button_compare",
                "default_button_earphone",
                "default_button_recording"
        };
        Integer[] customDrawable = new Integer[]{
                R.drawable.selector_btn_repeat_webi,
                R.drawable.selector_btn_record_webi,
                R.drawable.selector_btn_showtext_webi,
                R.drawable.selector_btn_redo_webi,
                R.drawable.selector_btn_compare_webi,
                R.drawable.btn_earphone_enabled_webi,
                R.drawable.btn_record_recording_webi
        };
        for (int i = 0; i < customStringKey.length; i++) {
            HashMap<String, Integer> map = new HashMap<>();
            map.put(customStringKey[i], customDrawable[i]);
            customString.add(map);
        }
        lessonFragment.setDefaultImageButtonRes(customString);
    }

    /**
     * -------------- LIFECYCLE
     **/
    @Override
    public void onBackPressed() {
        // Back does not leave the lesson; it pauses it and shows the pause dialog.
        pause();
    }

    @Override
    protected void onPause() {
        // pause if permission is not being requested.
        if (!lessonFragment.isRequestingPermission()) {
            pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // During speech-recognizer setup, pause() sets the flag without showing the dialog, so no
        // dialog callback would clear it. This clears it and passes it to the fragment so a later
        // pause acts again. The timer is not restarted here.
        if (lessonFragment.isSRSettingUp()) {
            isPaused = false;
            lessonFragment.setPaused(isPaused);
        }
    }

    /**
     * Runs at a fixed rate of 1000 ms with no initial delay. The TimerTask runs on the Timer's
     * thread, so it only posts the counting runnable to the handler.
     */
    private void startDurationTimer() {
        durationTimer = new Timer();
        durationRunnable = getDurationRunnable();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                durationHandler.post(durationRunnable);
            }
        };
        durationTimer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    private Runnable getDurationRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                duration++;
                Log.d("timer_duration", String.valueOf(duration));
            }
        };
    }
}
