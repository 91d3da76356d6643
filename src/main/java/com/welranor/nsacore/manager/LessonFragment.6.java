package com.welranor.nsacore.manager;

import android.os.Handler;
import android.util.Log;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.AnimationListener;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;

/**
 * Fragment that steps through a lesson by playlist, flow, question and response positions. Each
 * animation finish event moves these on.
 */
public class LessonFragment extends Fragment {

    private LessonVariable lessonVariable;
    private Handler myHandler;

    private AppUtil appUtil;

    private ButtonManager buttonManager;
    private ViewGeneratorManager viewGeneratorManager;

    /*
        ANIMATION LISTENER
     */
    public AnimationListener animationListener() {
        // Each call returns a new listener. It reads the lessonVariable field at callback time, so
        // later reassignments of the field are seen.
        return new AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationFinish(boolean isAutoNext) {
                // While paused, finish events are dropped and nothing advances.
                if (!lessonVariable.isPaused()){
                    // Overlay is hidden for presentation flows whatever nowPlaying is.
                    if (lessonVariable.getFlowType().equals("presentation")) {
                        showOverlayLayout(false);
                    }
                    Log.d(getClass().getSimpleName(), "onAnimationFinish: isAutoNext: " + isAutoNext + " | nowPlaying: " + lessonVariable.getNowPlaying());
                    // nowPlaying is matched against "presentation", "comprehension", "response"
                    // and "response_incorrect". Any other value leaves all positions unchanged.
                    if (lessonVariable.getNowPlaying().equals("presentation")) {
                        // When isAutoNext is false nothing advances; the same holds in each branch
                        // below.
                        if (isAutoNext) {
                            if (lessonVariable.isDelay()) {
                                // Buttons are served before the wait, so they are already set up
                                // during the delay.
                                servingButton();
                                myHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Same test as the non-delayed branch, inverted: at the
                                        // last flow the playlist advances, otherwise the flow
                                        // does. Positions are read when the runnable fires after
                                        // the delay, not when it is posted.
                                        if (!(lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1))) {
                                            lessonVariable.setCurrentFlowPosition(0);
                                            lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                            runPlaylist();

                                        } else {
                                            lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                            // The reset returns the LessonVariable to use and the
                                            // field is reassigned from it, so keep the assignment.
                                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                            runPresentation(true, false);
                                        }
                                    }
                                }, lessonVariable.getCurrentDelayTime());
                            } else {
                                // With 3 chosen flows, positions 0 and 1 move to the next flow,
                                // and position 2 wraps to 0 and moves to the next playlist. An
                                // empty list gives size - 1 = -1, so it always moves to the next
                                // playlist.
                                if (lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) {
                                    //next presentation or flow
                                    lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                    runPresentation(true, false);
                                } else {
                                    //next playlist
                                    lessonVariable.setCurrentFlowPosition(0);
                                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                    runPlaylist();
                                }
                            }
                        }
                    } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
                        Log.d(getClass().getSimpleName(), "onAnimationFinish - nowPlaying: " + lessonVariable.getNowPlaying() + " | isAutoNext: " + isAutoNext + " | currentFlowQuestionPosition:" + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.size(): " + lessonVariable.getChosenFlowQuestionIndexes().size());
                        if (isAutoNext) {
                            if (lessonVariable.getCurrentFlowQuestionPosition() < (lessonVariable.getChosenFlowQuestionIndexes().size() - 1)) {

                                //next comprehension
                                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                // Only the press count is reset between questions of one flow, so
                                // attempts carry over. Every other advance resets attempts too.
                                lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                runComprehension();

                            } else {
                                //next Playlist set / flow index position
                                lessonVariable.setCurrentFlowQuestionPosition(0);

                                if (lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) {
                                    // With an empty media name the flow does not advance. Instead
                                    // the overlay is hidden and the replay, text and countdown
                                    // controls below are enabled.
                                    if (lessonVariable.getCurrentMediaName().equals("")) {
                                        //active buttons
                                        showOverlayLayout(false);
                                        if (lessonVariable.isThisRepeat()) {
                                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                                        }

                                        //ID_LAYOUT_BUTTON_TEXT will be aktive when {lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2)}
                                        if (lessonVariable.isThisText() && lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT()>=2) {
                                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                        }

                                        if (lessonVariable.isTimerShow()) {
                                            buttonManager.enableCountdown(true, true, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                                        }
                                    } else {
                                        //next comprehension
                                        lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                        lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                        runComprehension();
                                    }
                                } else {
                                    // Same as above for the last flow, except that a non-empty
                                    // media name moves to the next playlist with flow position 0.
                                    if (lessonVariable.getCurrentMediaName().equals("")) {
                                        //active buttons
                                        showOverlayLayout(false);
                                        if (lessonVariable.isThisRepeat()) {
                                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                                        }

                                        //ID_LAYOUT_BUTTON_TEXT will be aktive when {lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2)}
                                        if (lessonVariable.isThisText() && lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT()>=2) {
                                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                        }

                                        if (lessonVariable.isTimerShow()) {
                                            buttonManager.enableCountdown(true, true, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                                        }
                                    } else {
                                        lessonVariable.setCurrentFlowPosition(0);
                                        lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                        runPlaylist();
                                    }
                                }
                            }
                        }
                    } else if (lessonVariable.getNowPlaying().equals("response")) {
                        if (isAutoNext) {
                            if (lessonVariable.getCurrentFlowResponsePosition() < (lessonVariable.getFlowResponseIndexes().size() - 1)) {
                                //next flow_response
                                lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                // The next response runs for the same current option.
                                runFlowResponse(lessonVariable.getCurrentOption(), false);
                            } else {
                                lessonVariable.setCurrentFlowResponsePosition(0);
                                // View group id is cleared before the next question, flow or
                                // playlist is chosen.
                                lessonVariable.setCurrentViewGroupId("");
                                Log.d(getClass().getSimpleName(), "nowPlaying = response");
                                Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());
                                if (lessonVariable.getCurrentFlowQuestionPosition() < (lessonVariable.getChosenFlowQuestionIndexes().size() - 1)) {
                                    //next comprehension
                                    lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                    // In this branch the view is reset only when moving to another
                                    // comprehension; runPlaylist is called without a reset.
                                    viewGeneratorManager.resetView();
                                    runComprehension();
                                } else {
                                    //next Playlist set / flow index
                                    lessonVariable.setCurrentFlowQuestionPosition(0);

                                    if (lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) {
                                        //next comprehension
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
                    } else if (lessonVariable.getNowPlaying().equals("response_incorrect")) {
                        if (isAutoNext) {

                            if (lessonVariable.getCurrentFlowResponsePosition() < (lessonVariable.getFlowResponseIndexes().size() - 1)) {
                                //next flow_response
                                lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);

                            } else {
                                lessonVariable.setCurrentFlowResponsePosition(0);
                                // Here the view is reset once on every path, including the move to
                                // the next playlist.
                                viewGeneratorManager.resetView();
                                lessonVariable.setCurrentViewGroupId("");
                                Log.d(getClass().getSimpleName(), "nowPlaying = response");
                                Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());
                                if (lessonVariable.getCurrentFlowQuestionPosition() < (lessonVariable.getChosenFlowQuestionIndexes().size() - 1)) {
                                    //next comprehension
                                    lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                    runComprehension();
                                } else {
                                    //next Playlist set / flow index
                                    lessonVariable.setCurrentFlowQuestionPosition(0);

                                    if (lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) {
                                        //next comprehension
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
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        };
    }

}
