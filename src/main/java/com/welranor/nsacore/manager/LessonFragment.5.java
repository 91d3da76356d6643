package com.welranor.nsacore.manager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.AudioListener;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;

/**
 * Fragment that drives a lesson from audio events. The next step is chosen from the nowPlaying
 * string and the cursors held in lessonVariable.
 */
public class LessonFragment extends Fragment {

    private Handler myHandler;
    private LessonListener lessonListener;
    private PointInteractivity pointInteractivity;
    private LinearLayout layoutButton;
    private LessonVariable lessonVariable;
    private TextView textViewQuestionText;
    private ViewGeneratorManager viewGeneratorManager;
    private AppUtil appUtil;
    private ButtonManager buttonManager;
    private StudyProgressManager studyProgressManager;

    /**
     * Each call builds a new listener, but all of them share this fragment's lessonVariable,
     * handler and managers, so completions from any of them move the same cursors.
     */
    public AudioListener audioListener() {
        return new AudioListener() {
            @Override
            public void onAudioComplete() {
                // Counted for every finished phrase, whether or not the lesson is paused or
                // waiting.
                lessonVariable.setAMOUNT_OF_PHRASE_PLAYED(lessonVariable.getAMOUNT_OF_PHRASE_PLAYED() + 1);
                if (lessonVariable.isThisRepeat()) {
                    // Replay is not re-enabled after a "continue" clip.
                    if (!lessonVariable.getNowPlaying().equals("continue")) {
                        Log.d("ButtonManager", "onAudioComplete: repeat enabled");
                        buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                    }
                }
            }

            @Override
            public void onAllAudioComplete(final LessonDataMaster.Option option) {
                // While paused, a completion changes nothing: no buttons, no scheduling, no
                // advance.
                if (!lessonVariable.isPaused()) {
                    Log.d("onAllAudioComplete", "nowPlaying: " + lessonVariable.getNowPlaying() + " | isWaiting: " + lessonVariable.isWaitingAnswer() + " | CURRENT_ANSWER_ATTEMPT: " + lessonVariable.getCURRENT_ANSWER_ATTEMPT());

                    // While an answer is awaited, this branch handles buttons, timers and the
                    // feedback that follows an answer. The else branch advances the lesson
                    // according to nowPlaying.
                    if (lessonVariable.isWaitingAnswer()) {
                        showOverlayLayout(false);
                        if (lessonVariable.isThisRepeat()) {
                            Log.d("ButtonManager", "onAllAudioComplete: repeat enabled");
                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                        }
                        if (lessonVariable.isThisText()) {
                            // Text unlocks only after two or more required replay presses. At 0 or
                            // 1 it is switched off explicitly, so a button left on by earlier
                            // state does not stay usable.
                            if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                            } else {
                                buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_TEXT);
                            }
                        }

                        if (lessonVariable.isThisRecord()) {
                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_RECORD);
                        }

                        // Response Teacher
                        if (lessonVariable.getNowPlaying().equals("teacher_response")) {
                            // RUN TEACHER RESPONSE KALO PRESENTASI
                            if (lessonVariable.getFlowType().equals("presentation")) {
                                // Cleared before runPresentation so the next completion is routed
                                // to the non-waiting branch below instead of back here.
                                lessonVariable.setWaitingAnswer(false);
                                runPresentation(false, false);
                            } else {
                                // RUN TEACHER RESPONSE KALO KOMPREHENSI
                                Log.d("onAllAudioComplete", "CURRENT_ANSWER_ATTEMPT(" + lessonVariable.getCURRENT_ANSWER_ATTEMPT() + ") >= MAX_ATTEMPT_ANSWER(" + lessonVariable.getMAX_ATTEMPT_ANSWER() + ")");
                                // In comprehension the learner gets MAX_ATTEMPT_ANSWER tries. Once
                                // the count reaches it the correct flow runs (max 3, attempt 3
                                // runs it); below it the incorrect-response flow plays again.
                                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() >= lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                                    lessonVariable.setWaitingAnswer(false);
                                    lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                    runFlowResponseCorrect();
                                } else {
                                    runFlowResponseIncorrect(option, false);
                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("response_incorrect")) {
                            if (lessonVariable.isThisRepeat()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                            }
                            if (lessonVariable.isThisText()) {
                                // Unlike the branch above there is no else here: below 2 the Text
                                // button keeps whatever state it had.
                                if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                    buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                }
                            }

                            if (lessonVariable.isDelay()) {
                                // This delayed branch and the immediate one below do the same
                                // steps, so keep them matching. The runnable reads the
                                // lessonVariable field when it fires, not when it was posted, so a
                                // reassignment in between is seen.
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Steps through the incorrect-response items one at a
                                        // time. After the last one (size - 1) the position wraps
                                        // to 0 and the question is asked again. With three items,
                                        // positions 0 and 1 advance and 2 wraps. An empty list
                                        // gives size - 1 == -1, so it goes straight to asking
                                        // again.
                                        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                            // resetAmountPress returns the object to keep using,
                                            // and the field is set to that result.
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);
                                        } else {
                                            lessonVariable.setCurrentFlowResponsePosition(0);
                                            // Views of inputAnswer and fillOnTheBlank questions
                                            // are kept for the retry. Every other type is rebuilt
                                            // with an empty view group id.
                                            if (!lessonVariable.getCurrentComprehensionType().equals("inputAnswer") && !lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                                viewGeneratorManager.resetView();
                                                lessonVariable.setCurrentViewGroupId("");
                                            }
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            // Uses the option delivered with this completion,
                                            // captured when the runnable was posted, while the
                                            // advance above uses getCurrentOption().
                                            viewGeneratorManager.clearContentClick(option);
                                            // The retry restarts at question 0 of the current
                                            // flow.
                                            lessonVariable.setCurrentFlowQuestionPosition(0);
                                            runComprehension();
                                        }
                                    }
                                }, lessonVariable.getCurrentDelayTime());
                            } else {
                                if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
                                    lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                    lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                    runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);
                                } else {
                                    lessonVariable.setCurrentFlowResponsePosition(0);
                                    if (!lessonVariable.getCurrentComprehensionType().equals("inputAnswer") && !lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                        viewGeneratorManager.resetView();
                                        lessonVariable.setCurrentViewGroupId("");
                                    }
                                    lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                    viewGeneratorManager.clearContentClick(option);
                                    lessonVariable.setCurrentFlowQuestionPosition(0);
                                    runComprehension();
                                }
                            }

                        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
                            if (!lessonVariable.isAutoRecord()) {
                                lessonVariable.isButtonRecordPressed();
                            }


                            // Speech-recognition questions count down on the record ring with
                            // TIMEOUT_SR, others on the replay ring with TIMEOUT_MILLIS. The
                            // second argument follows isTimerShow.
                            if (lessonVariable.isTimerShow()) {
                                if (lessonVariable.isSr()) {
                                    buttonManager.enableCountdown(true, true, R.id.donut_progress_record, lessonVariable.getTIMEOUT_SR());
                                } else {
                                    buttonManager.enableCountdown(true, true, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                                }
                            } else {
                                if (lessonVariable.isSr()) {
                                    buttonManager.enableCountdown(true, false, R.id.donut_progress_record, lessonVariable.getTIMEOUT_SR());
                                } else {
                                    buttonManager.enableCountdown(true, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("no_interaction")) {
                            // Unlike the retry path above, only fillOnTheBlank views are reset
                            // here before restarting at question 0.
                            if (lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                viewGeneratorManager.resetView();
                                lessonVariable.setCurrentViewGroupId("");
                            }
                            lessonVariable.setCurrentFlowQuestionPosition(0);
                            runComprehension();
                        }


                    } else {
                        // Presentation completion shows the clip's text and re-enables buttons.
                        // With auto-advance on, it then chooses between a speech check and the
                        // next presentation.
                        if (lessonVariable.getNowPlaying().equals("presentation")) {
                            resetButtonRecord();
                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                            textViewQuestionText.setText(lessonVariable.getCurrentText());
                            if (lessonVariable.isThisRepeat()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                            }
                            if (lessonVariable.isThisText()) {
                                if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                    buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                }
                            }
                            if (lessonVariable.isThisRecord()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_RECORD);
                            }

                            if (lessonVariable.isAutoRecord()) {
                                lessonVariable.isThisRecord();
                            }
                            lessonVariable.isButtonRecordPressed();

                            if (lessonVariable.isAutoNextMedia()) {
                                // Wajib check record dulu sebelum next media
                                if (lessonVariable.isAutoRecord() && lessonVariable.isThisRecord()) {
                                    // send message to sr in 5 sec
                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkSpeechNoInteraction();
                                        }
                                    }, 5000);
                                } else {
                                    // Without a delay the next presentation is prepared at once.
                                    int timeOut = 0;
                                    if (lessonVariable.isDelay()) {
                                        timeOut = lessonVariable.getCurrentDelayTime();
                                    } else {
                                        timeOut = 0;
                                    }

                                    // On step 5, attempts strictly between 0 and
                                    // MAX_SR_ATTEMPT_ANSWER retry speech after 5 s. Otherwise more
                                    // than 2 attempts plays the "continue" response, and anything
                                    // else (no attempt yet, or a maximum of 2 or less reached)
                                    // moves on. With a maximum of 3: attempts 1 and 2 retry, 3
                                    // continues, 0 moves on.
                                    if (studyProgressManager.getCurrentStep() == 5) {
                                        if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() > 0 && lessonVariable.getCURRENT_ANSWER_ATTEMPT() < lessonVariable.getMAX_SR_ATTEMPT_ANSWER()) {
                                            myHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    checkSpeechNoInteraction();
                                                }
                                            }, 5000);
                                        } else {
                                            if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() > 2) {
                                                lessonVariable.setWaitingAnswer(false);
                                                // Waiting is cleared before the "continue" response
                                                // is looked up, and the record press is reset after
                                                // it.
                                                findTeacherResponseIndex("continue");
                                                lessonVariable.setButtonRecordPressed(false);
                                            } else {
                                                prepareNextPresentation(timeOut);
                                            }
                                        }
                                    } else {
                                        // skip checkSpeech
                                        prepareNextPresentation(timeOut);
                                    }

                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
                            if (lessonVariable.isThisRepeat()) {
                                Log.d("ButtonManager", "onAllAudioComplete: repeat enabled");
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                            }
                            if (lessonVariable.isThisText()) {
                                if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                    buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                } else {
                                    buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_TEXT);
                                }
                            }
                            if (lessonVariable.isThisRecord()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_RECORD);
                            }


                            // Comprehension auto-advance walks three nested cursors: question
                            // within flow, flow within playlist, then playlist. Each inner cursor
                            // wraps to 0 when the outer one moves.
                            if (lessonVariable.isAutoNextMedia()) {
                                int timeOut = 0;
                                if (lessonVariable.isDelay()) {
                                    timeOut = lessonVariable.getCurrentDelayTime();
                                }
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                            // Moving to the next question in the same flow resets
                                            // only press counts. Moving to a new flow also resets
                                            // attempts.
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            runComprehension();
                                        } else {
                                            lessonVariable.setCurrentFlowQuestionPosition(0);

                                            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                runComprehension();
                                            } else {
                                                lessonVariable.setCurrentFlowPosition(0);
                                                // The flow wraps to 0 and the playlist position
                                                // moves on before runPlaylist.
                                                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                                runPlaylist();
                                            }
                                        }
                                    }
                                }, timeOut);
                            }

                        } else if (lessonVariable.getNowPlaying().equals("teacher_response")) {
                            Log.d(getClass().getSimpleName(), "isCompare: " + lessonVariable.isCompare() + " | isAutoNextMedia: " + lessonVariable.isAutoNextMedia() + " | currentFlowType: " + lessonVariable.getFlowType());
                            if (lessonVariable.getFlowType().equals("presentation")) {
                                // With compare on, the compare clip plays and nothing advances
                                // here.
                                if (lessonVariable.isCompare()) {
                                    playAudioCompare();
                                } else {
                                    if (lessonVariable.isAutoNextMedia()) {
                                        showOverlayLayout(false);
                                        countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                        if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                            runPresentation(true, false);
                                        } else {
                                            lessonVariable.setCurrentFlowPosition(0);
                                            lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                            runPlaylist();
                                        }
                                    } else {
                                        // Without auto-advance the state falls back to
                                        // "presentation" and nothing is scheduled.
                                        showOverlayLayout(false);
                                        lessonVariable.setNowPlaying("presentation");
                                    }
                                }
                            } else {
                                // The replay count is cleared before the response flow for this
                                // option starts.
                                lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                runFlowResponse(option, false);
                            }
                        } else if (lessonVariable.getNowPlaying().equals("continue")) {
                            Log.d(getClass().getSimpleName(), "isCompare: " + lessonVariable.isCompare() + " | isAutoNextMedia: " + lessonVariable.isAutoNextMedia() + " | CURRENT_ANSWER_ATTEMPT: " + lessonVariable.getCURRENT_ANSWER_ATTEMPT());
                            if (lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                viewGeneratorManager.resetView();
                                lessonVariable.setCurrentViewGroupId("");
                            }
                            // When checkAdditionalActions returns true, the rest of this
                            // completion is skipped. In the delayed runnables below it is asked
                            // again after the delay, not when the runnable is posted.
                            if (checkAdditionalActions())
                                return;

                            // Outside MT, the next presentation is prepared with no delay, or
                            // nowPlaying is set back to match the flow type. In MT the cursors are
                            // advanced here directly.
                            if (!studyProgressManager.isMT()) {
                                showOverlayLayout(false);
                                if (lessonVariable.isAutoNextMedia()) {
                                    countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                    prepareNextPresentation(0);
                                } else {
                                    if (lessonVariable.getFlowType().equals("presentation")) {
                                        lessonVariable.setNowPlaying("presentation");
                                    } else {
                                        lessonVariable.setNowPlaying("comprehension");
                                    }
                                }
                            } else {
                                countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                    if (lessonVariable.getFlowType().equals("presentation")) {
                                        lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                        lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                        lessonVariable.setCurrentViewGroupId("");
                                        runPresentation(true, false);
                                    } else if (lessonVariable.getFlowType().equals("comprehension")) {
                                        // The comprehension number goes up once per "continue",
                                        // before the cursors move.
                                        lessonVariable.increaseComprehensionNumber();

                                        if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            runComprehension();
                                        } else {
                                            lessonVariable.setCurrentFlowQuestionPosition(0);

                                            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                runComprehension();
                                            } else {
                                                lessonVariable.setCurrentFlowPosition(0);
                                                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                                runPlaylist();
                                            }
                                        }
                                    }
                                } else {
                                    // On the last flow, both inner cursors reset and the playlist
                                    // moves on, whatever the flow type.
                                    lessonVariable.setCurrentFlowQuestionPosition(0);
                                    lessonVariable.setCurrentFlowPosition(0);
                                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                    runPlaylist();
                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("response")) {
                            if (lessonVariable.isThisRepeat()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                            }
                            if (lessonVariable.isThisText()) {
                                if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                    buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                }
                            }

                            if (lessonVariable.isAutoNextMedia()) {
                                int timeOut = 0;
                                if (lessonVariable.isDelay()) {
                                    timeOut = lessonVariable.getCurrentDelayTime();
                                }

                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (checkAdditionalActions())
                                            return;
                                        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                            // Unlike the incorrect path, moving to the next
                                            // response item also resets attempts.
                                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                            runFlowResponse(lessonVariable.getCurrentOption(), false);
                                        } else {
                                            lessonVariable.setCurrentFlowResponsePosition(0);
                                            lessonVariable.setCurrentViewGroupId("");
                                            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                            Log.d(getClass().getSimpleName(), "nowPlaying = response");
                                            Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());

                                            if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                // In this path, views are cleared before every new
                                                // question or flow, for every comprehension type.
                                                viewGeneratorManager.resetView();
                                                runComprehension();
                                            } else {
                                                lessonVariable.setCurrentFlowQuestionPosition(0);
                                                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                                    lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                    viewGeneratorManager.resetView();
                                                    runComprehension();
                                                } else {
                                                    lessonVariable.setCurrentFlowPosition(0);
                                                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                                    runPlaylist();
                                                }
                                            }
                                        }
                                    }
                                }, timeOut);
                            }
                        } else if (lessonVariable.getNowPlaying().equals("audio_original")) {
                            // After the original audio the compare button takes its compare image.
                            // On step 4 the redo button also changes when redo is enabled.
                            buttonManager.overrideImageButtonRes("default_button_compare", R.drawable.selector_btn_compare_neo);
                            if (studyProgressManager.getCurrentStep() == 4) {
                                if (lessonVariable.isRedo()) {
                                    buttonManager.overrideImageButtonRes("default_button_redo", R.drawable.selector_btn_redo_neo);
                                }
                            }
                            // BUTTON MUST ON
                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD);
                            RelativeLayout layoutRecording = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                            ImageButton imageButtonRecord = layoutRecording.findViewById(R.id.imagebutton_record);
                            // After the original audio, the record button's click listener is
                            // replaced: a press now awards compare points and plays the comparison
                            // rather than recording.
                            imageButtonRecord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancels every runnable still pending on myHandler, including
                                    // the delayed auto-advance posted below for "audio_original",
                                    // so a record press during the delay starts a comparison
                                    // instead of the lesson moving on underneath it.
                                    myHandler.removeCallbacksAndMessages(null);
                                    // The counter is raised before the points are computed, so the
                                    // first press is scored as attempt 1, not 0.
                                    lessonVariable.setAMOUNT_OF_PRESS_COMPARE(lessonVariable.getAMOUNT_OF_PRESS_COMPARE() + 1);
                                    int pointx = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_compare_presentation_attempt", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_COMPARE());
                                    pointInteractivity.setPointsInteractivityComparing(pointInteractivity.getPointsInteractivityComparing() + pointx);

                                    setPointInDrawer();
                                    startAnimationPoint(pointx);

                                    playAudioCompare();
                                }
                            });

                            if (lessonVariable.isAutoNextMedia()) {

                                if (lessonVariable.isDelay()) {


                                    // The deferred advance can be cancelled by a record press,
                                    // which clears every pending callback on the handler.
                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                            showOverlayLayout(false);
                                            resetButtonRecord();
                                            if (checkAdditionalActions())
                                                return;
                                            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                runPresentation(true, false);
                                            } else {
                                                lessonVariable.setCurrentFlowPosition(0);
                                                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                                runPlaylist();
                                            }
                                        }
                                    }, lessonVariable.getCurrentDelayTime());

                                } else {
                                    countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                    showOverlayLayout(false);
                                    resetButtonRecord();
                                    if (checkAdditionalActions())
                                        return;
                                    if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                        lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                        lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                        runPresentation(true, false);
                                    } else {
                                        lessonVariable.setCurrentFlowPosition(0);
                                        lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                        runPlaylist();
                                    }
                                }
                            } else {
                                // Without auto-advance only the countdown text and overlay are
                                // cleared, and the cursors stay where they are.
                                if (lessonVariable.isDelay()) {
                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                            showOverlayLayout(false);
                                        }
                                    }, lessonVariable.getCurrentDelayTime());

                                } else {
                                    countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                    showOverlayLayout(false);
                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("lesson_end")) {
                            // lesson_end only notifies the listener. No lesson state is reset
                            // here.
                            lessonListener.onLessonFinish();
                        }
                    }
                }
            }

            @Override
            public void onAudioStart(int duration) {
                // Stored for the countdownShowText calls made when this clip completes.
                lessonVariable.setCurrentMediaDuration(duration);
                // All buttons go off when any clip starts. The completion handlers above turn back
                // on only those the current state allows.
                disableAllButton();
            }

            @Override
            public void onAudioFailed(String messageToast) {
                // A failure only shows a toast. This method changes no lesson state.
                Toast.makeText(getContext(), messageToast, Toast.LENGTH_LONG).show();
            }
        };
    }

}
