package com.welranor.nsacore.manager;
import android.os.Handler;
import android.util.Log;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ButtonListener;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.TinyDB;

public class LessonFragment extends Fragment {

    private ButtonManager buttonManager;
    private SpeechRecognizerManager speechRecognizerManager;

    private LessonVariable lessonVariable;
    private StudyProgressManager studyProgressManager;

    private LessonListener lessonListener;

    private Handler myHandler;

    private TinyDB tinyDb;
    private int numbersOfQuestionToAnswer = 0;
    private int tempCorrectAnswer = 0;

    private PointInteractivity pointInteractivity;

    private float counterLeft;

    /**
     * Builds a fresh listener on each call. Every handler branches on
     * lessonVariable.getNowPlaying(), which must be non-null whenever replay or text is pressed.
     */
    public ButtonListener buttonListener(){
        return new ButtonListener() {
            @Override
            public void onButtonClicked(int buttonId) {
                if (buttonId == R.id.imagebutton_replay) {
                    // Counted on every replay press, before the nowPlaying check, so it also grows
                    // when no branch below matches.
                    pointInteractivity.setTotalRepeat(pointInteractivity.getTotalRepeat() + 1);
                    // An active recording is cancelled first, so the replayed audio does not run
                    // while the recognizer is still listening.
                    if(lessonVariable.isRecording()) {
                        cancelRecord();
                        lessonVariable.setButtonRecordPressed(false);
                    }
                    Log.d(getClass().getSimpleName(), "buttonClick Replay: nowPlaying: " + lessonVariable.getNowPlaying());
                    // Drops every pending post on this handler, so a step queued by the
                    // interrupted playback cannot fire after the replay starts.
                    myHandler.removeCallbacksAndMessages(null);
                    if (lessonVariable.getNowPlaying().equals("comprehension")) {
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(lessonVariable.getAMOUNT_OF_PRESS_REPLAY() + 1);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() + 1);
                        // Restarting comprehension discards the progress of the current question
                        // set.
                        numbersOfQuestionToAnswer = 0;
                        tempCorrectAnswer = 0;

                        // The point value depends on the current step and on the running replay
                        // count. The fragment must be attached here, because getActivity()
                        // supplies the context.
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_repeat_quiz", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                        // The replay countdown is switched off before comprehension restarts, so
                        // the old timeout does not run into the new playback.
                        buttonManager.enableCountdown(false,false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());

                        runComprehension();
                    } else if (lessonVariable.getNowPlaying().equals("presentation") || ((lessonVariable.getNowPlaying().equals("audio_original") && !lessonVariable.isRedo()))) {
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(lessonVariable.getAMOUNT_OF_PRESS_REPLAY() + 1);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() + 1);
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_repeat_presentation", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                        disableAllButton();
                        countdownShowText(false,lessonVariable.getCurrentMediaDuration());
                        runPresentation(false,false);
                    } else if (lessonVariable.getNowPlaying().equals("audio_original") && lessonVariable.isRedo()) {
                        // Redo clears the text requirement, record and answer attempt counters. It
                        // is scored on the redo count, not the replay count.
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        lessonVariable.setAMOUNT_OF_PRESS_RECORD(0);
                        lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
                        lessonVariable.setAMOUNT_OF_PRESS_REDO(lessonVariable.getAMOUNT_OF_PRESS_REDO() + 1);
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(),"type_pointsytem_redo", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REDO());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);

                        // The overlay is hidden and the record button reset before the
                        // presentation replays.
                        showOverlayLayout(false);
                        resetButtonRecord();
                        disableAllButton();
                        countdownShowText(false,lessonVariable.getCurrentMediaDuration());
                        runPresentation(false,false);
                    } else if (lessonVariable.getNowPlaying().equals("response")) {
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(lessonVariable.getAMOUNT_OF_PRESS_REPLAY() + 1);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() + 1);
                        disableAllButton();
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_action_pointsytem_repeat_response", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                        // Moves the flow back to the position that owns the repeat, so the
                        // response replays from there and not from where it stopped.
                        lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowPositionThatHasRepeat());
                        runFlowResponse(lessonVariable.getCurrentOption(), false);
                    } else if (lessonVariable.getNowPlaying().equals("response_incorrect")) {
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(lessonVariable.getAMOUNT_OF_PRESS_REPLAY() + 1);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() + 1);
                        disableAllButton();
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_action_pointsytem_repeat_response", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                        lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowPositionThatHasRepeat());
                        runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);
                    }

                } else if (buttonId == R.id.imagebutton_text) {
                    if(lessonVariable.isRecording()) {
                        cancelRecord();
                        lessonVariable.setButtonRecordPressed(false);
                    }
                    Log.d(getClass().getSimpleName(), "buttonClick Replay: nowPlaying: " + lessonVariable.getNowPlaying());
                    myHandler.removeCallbacksAndMessages(null);
                    // Text presses during a response are counted and scored apart from text
                    // presses elsewhere.
                    if (lessonVariable.getNowPlaying().equals("response") || lessonVariable.getNowPlaying().equals("response_incorrect")) {
                        lessonVariable.setAMOUNT_OF_PRESS_TEXT_RESPONSE(lessonVariable.getAMOUNT_OF_PRESS_TEXT_RESPONSE() + 1);
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_action_pointsytem_text_response", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_TEXT_RESPONSE());
                        pointInteractivity.setPointsInteractivityText(pointInteractivity.getPointsInteractivityText() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                    } else {
                        lessonVariable.setAMOUNT_OF_PRESS_TEXT(lessonVariable.getAMOUNT_OF_PRESS_TEXT() + 1);
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_action_pointsytem_text", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_TEXT());
                        pointInteractivity.setPointsInteractivityText(pointInteractivity.getPointsInteractivityText() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
                    }

                    if (lessonVariable.getNowPlaying().equals("comprehension")) {
                        buttonManager.enableCountdown(false,false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        // Showing the text zeroes the replay count that builds toward the text
                        // requirement.
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        runComprehension();
                        countdownShowText(true, lessonVariable.getCurrentMediaDuration());
                    } else if (lessonVariable.getNowPlaying().equals("presentation")) {
                        myHandler.removeCallbacksAndMessages(null);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        runPresentation(false, false);
                        countdownShowText(true, lessonVariable.getCurrentMediaDuration());
                    } else if (lessonVariable.getNowPlaying().equals("response")) {
                        myHandler.removeCallbacksAndMessages(null);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        runFlowResponse(lessonVariable.getCurrentOption(), false);
                        countdownShowText(true, lessonVariable.getCurrentMediaDuration());
                    } else if (lessonVariable.getNowPlaying().equals("response_incorrect")) {
                        myHandler.removeCallbacksAndMessages(null);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);
                        countdownShowText(true, lessonVariable.getCurrentMediaDuration());
                    }
                } else if (buttonId == R.id.imagebutton_record) {
                    // The flag is false only during the popup call and true afterwards.
                    tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);
                    buttonManager.showPopUpOnButtonOnRecord(true);
                    tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", true);
                }
            }

            @Override
            public void onButtonPopulated() {

            }

            @Override
            public void onButtonLongClicked(int buttonId) {
                if (buttonId == R.id.imagebutton_record) {
                    // A long press is ignored while a recording is already running.
                    if (!lessonVariable.isRecording()) {
                        // Set false on press and true on release, so later code can tell whether
                        // the finger is still down.
                        lessonVariable.setButtonRecordReleased(false);
                        buttonManager.showPopUpOnButtonOnRecord(false);
                        if (lessonVariable.getNowPlaying().equals("presentation")) {
                            myHandler.removeCallbacksAndMessages(null);
                            // In compare mode the record-pressed flag is left unchanged.
                            if (!lessonVariable.isCompare()) {
                                lessonVariable.setButtonRecordPressed(true);
                            }
                            updateVocab();
                        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
                            // Comprehension pauses its countdown so the timer cannot run out while
                            // the user speaks.
                            pauseCountdown();
                            updateVocab();
                        }
                    }
                }
            }

            @Override
            public void onButtonLongClickedRelease(int buttonId) {
                if (buttonId == R.id.imagebutton_record) {
                    Log.d("onButtonLongRelease","onButtonLongClickedRelease | isRecording: " + lessonVariable.isRecording());
                    lessonVariable.setButtonRecordReleased(true);
                    if (lessonVariable.isRecording()) {
                        // A missing recognizer or a stop in the wrong state only prints a stack
                        // trace, so releasing the button never crashes the fragment.
                        try {
                            speechRecognizerManager.getRecognizer().stopRapidSphinx();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onTimerFinish() {
                // MT allows 1 no-interaction timeout before acting, other lessons allow 2. Non-MT
                // example: the attempt count goes 0→1 and then 1→2, each time playing a
                // no-interaction prompt. The third expiry finds 2, resets and pauses the lesson.
                if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == (studyProgressManager.isMT() ? 1 : 2)) {
                    // The timeout, the attempt count and counterLeft are reset together, so the
                    // next countdown starts from a clean 15000 ms.
                    lessonVariable.setTIMEOUT_MILLIS(15000);
                    lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(0);
                    counterLeft = (float) 0;
                    buttonManager.enableCountdown(false,false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                    // Non-MT hands control to the listener to pause. MT stops waiting for an
                    // answer and moves on to the "continue" teacher response.
                    if (!studyProgressManager.isMT()) {
                        lessonListener.onLessonPause();
                    }else {
                        lessonVariable.setWaitingAnswer(false);
                        findTeacherResponseIndex("continue");
                    }
                } else {
                    lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() + 1);
                    // Both attempts currently use the same 15000 ms timeout.
                    if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == 1) {
                        lessonVariable.setTIMEOUT_MILLIS(15000);
                    } else if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == 2) {
                        lessonVariable.setTIMEOUT_MILLIS(15000);
                    }
                    findNoInteractionIndex();
                }
            }

            @Override
            public void onTimerCancel() {

            }
        };
    }

}
