package com.welranor.nsacore.manager;

import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.welranor.nsacore.listener.ComprehensionPlayerListener;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.listener.PresentationPlayerListener;
import com.welranor.nsacore.model.ComprehensionData;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.model.PresentationData;
import com.welranor.nsacore.ui.ErrorDialogFragment;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.PermissionRequestUtil;
import com.welranor.nsacore.util.TinyDB;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * Fragment that plays a lesson as a sequence of presentation and comprehension items, tracking
 * flow and playlist positions and points in lessonVariable and pointInteractivity.
 */
public class LessonFragment extends Fragment {

    private RelativeLayout viewMaster;
    private RelativeLayout viewContent;

    private LessonListener lessonListener;
    private PointInteractivity pointInteractivity;
    private LessonVariable lessonVariable;

    private PresentationPlayerManager presentationPlayerManager;
    private ComprehensionPlayerManager comprehensionPlayerManager;
    private AudioManager audioManager;
    private ViewGeneratorManager viewGeneratorManager;
    private AnimationManager animationManager;

    private TinyDB tinyDb;
    private AppUtil appUtil;
    private StudyProgressManager studyProgressManager;
    private LessonDataMaster lessonDataMaster;
    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;

    private Handler myHandler;
    private ProgressBar progressBar;
    private int numbersOfQuestionToAnswer = 0;

    private PermissionRequestUtil permissionRequestUtil;
    public ArrayList<String> permissionsToRequest;
    public ArrayList<String> permissionsRejected;

    private TextView textViewQuestionText;

    //MT feature variables
    private Date startingAt;

    private boolean isRequestingPermission = false;

    /**
     * Does nothing while paused. With no chosen flow indexes left, it resets the flow position to
     * 0 and moves on to the next playlist entry. isAddProgress controls only the progress bar
     * step, and isResume controls only the point award.
     */
    private void runPresentation(boolean isAddProgress, boolean isResume) {
        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

        if (!lessonVariable.isPaused()) {
            // An empty flow list means this playlist entry has nothing to play, so playback
            // advances instead of initialising the player.
            if (lessonVariable.getChosenPlaylistFlowIndexes().size() == 0) {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                runPlaylist();
            } else {

                PresentationPlayerListener presentationPlayerListener = new PresentationPlayerListener() {
                    @Override
                    public void onStartInit() {
                        disableAllButton();
                        lessonVariable.setNowPlaying("presentation");
                    }

                    @Override
                    public void onFinishInit(boolean isSuccess, String errorMessage, PresentationData presentationData, ViewGeneratorManager viewGeneratorManager1) {
                        if (isSuccess) {
                            viewGeneratorManager = viewGeneratorManager1;
                            LessonDataMaster.Presentation presentation = presentationData.getPresentation();

                            boolean isThePointSystemHere = presentation.isPoint;
                            boolean isProgressHere = presentation.isProgress;

                            // Points are awarded only on the first play of a progress item, when
                            // the replay count is zero, and never when resuming. This stops a
                            // replay or resume from adding the same sentence's points twice.
                            if (isProgressHere && (lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0)) {
                                if (isThePointSystemHere && !isResume) {
                                    int amountPointGain = AppUtil.calculatePointSystem(
                                            getContext(),
                                            "type_pointsytem_presentation_sentence",
                                            studyProgressManager.getCurrentStep(),
                                            lessonVariable.getAMOUNT_OF_PRESS_RECORD());

                                    //PRESENTATION SENTENCES
                                    setPointInDrawer();
                                    pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening() + amountPointGain);
                                }
                            }

                            lessonVariable.setCurrentVideoViewId(presentationData.getCurrentVideoViewId());
                            lessonVariable.setCurrentViewGroupId(presentationData.getCurrentViewGroupId());

                            String media = presentation.media;
                            lessonVariable.setCurrentMediaName(media);
                            lessonVariable.setAutoNextMedia(presentation.isAutoNext);

                            // Auto-next is forced off whenever there is no media name, whatever
                            // the item's flag says.
                            if (lessonVariable.getCurrentMediaName().equals("")) {
                                lessonVariable.setAutoNextMedia(false);
                            }

                            lessonVariable.setDelay(presentation.isDelay);
                            lessonVariable.setShowSrResult(presentation.isSrResult);

                            lessonVariable.setPresentationCorrectResponse(presentation.correctResponse);
                            lessonVariable.setPresentationInCorrectResponse(presentation.incorrectResponse);

                            if (presentation.isThisText) {
                                Log.d(getClass().getSimpleName(), "currentFlowPositionThatHasRepeat=" + lessonVariable.getCurrentFlowPositionThatHasRepeat() + " | currentFlowPosition=" + lessonVariable.getCurrentFlowPosition());
                                // This reads the repeat position stored by an earlier item, before
                                // line 133 overwrites it, so the replay count is only cleared when
                                // this text item sits at a different flow position than the last
                                // repeat. Staying on that repeat position keeps the count, which
                                // keeps blocking points at line 93.
                                if (lessonVariable.getCurrentFlowPositionThatHasRepeat() != lessonVariable.getCurrentFlowPosition()) {
                                    lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                }
                            }

                            if (presentation.isThisRepeat) {
                                lessonVariable.setThisRepeat(true);
                                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowPosition());
                            } else {
                                lessonVariable.setThisRepeat(false);
                            }
                            if (presentation.isThisText) {
                                lessonVariable.setThisText(true);
                                lessonVariable.setCurrentText(presentation.text);
                            } else {
                                lessonVariable.setThisText(false);
                                lessonVariable.setCurrentText("");
                            }

                            lessonVariable.setCurrentSrNumber(presentation.srNumber);

                            if (presentation.isThisRecord) {
                                lessonVariable.setThisRecord(true);
                            } else {
                                lessonVariable.setThisRecord(false);
                            }

                            if (presentation.isProgress) {
                                lessonVariable.setProgress(true);
                                // The progress flag is always stored for a progress item, but the
                                // bar moves by exactly one only when the caller asks for it.
                                if (isAddProgress) {
                                    progressBar.setProgress(progressBar.getProgress() + 1);
                                }
                                Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
                            } else {
                                lessonVariable.setProgress(false);
                            }
                        } else {
                            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(
                                    onDialogFragmentClickListener(),
                                    "JSON Error",
                                    errorMessage
                            );
                            // The dialog cannot be dismissed by back or outside touch, so the only
                            // way on is through the click listener.
                            errorDialogFragment.setCancelable(false);
                            errorDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        }
                    }
                };

                // The listener's onStartInit and onFinishInit are called by the manager. All state
                // above is set from those callbacks, not from this method.
                presentationPlayerManager.init(
                        lessonVariable.getChosenPlaylistFlowIndexes(),
                        presentationList,
                        lessonVariable.getCurrentFlowPosition(),
                        lessonVariable.getCurrentViewGroupId(),
                        myHandler,
                        viewMaster,
                        viewContent,
                        lessonDataMaster,
                        viewListener(),
                        animationManager,
                        audioManager,
                        presentationPlayerListener).run();

            }
        }
    }

    /**
     * In MT mode the exit rules are checked before anything else. If one ends the lesson, no flags
     * are reset and no comprehension is started.
     */
    private void runComprehension() {
        setSrDelays();

        if (studyProgressManager.isMT()) {
            if (lessonDataMaster.exitRules != null) {
                // The points are read once, so every matching rule compares against the same
                // value.
                int currentPoint = DSAPreferences.getInstance(getActivity()).getCurrentPointsMT();

                for (LessonDataMaster.ExitRules exitRules : lessonDataMaster.exitRules) {
                    if (lessonVariable.getCurrentComprehensionNumber() == exitRules.comprehension) {
                        Log.d("exitRules", "currentPoint: " + currentPoint + " vs required score: " + exitRules.score);
                        // The comparison is inclusive, so a score exactly equal to the required
                        // score still ends the lesson. The first matching rule that trips writes
                        // the study record and returns, so later rules are never checked.
                        if (currentPoint <= exitRules.score) {
                            // The finish time is taken when the exit rule trips and paired with
                            // startingAt for the study record.
                            Date finishedAt = GregorianCalendar.getInstance().getTime();
                            Log.d("timestamp", "finish at: " + finishedAt);
                            appUtil.createStudyRecordWebi(
                                    getContext(),
                                    pointInteractivity,
                                    lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(),
                                    startingAt,
                                    finishedAt);
                            lessonListener.onLessonFinish();
                            return;
                        }
                    }
                }
            }
        }

        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

        if (!lessonVariable.isPaused()) {
            if (lessonVariable.getChosenPlaylistFlowIndexes().size() == 0) {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                runPlaylist();
            } else {

                ComprehensionPlayerListener comprehensionPlayerListener = new ComprehensionPlayerListener() {
                    @Override
                    public void onStartInit() {
                        resetMultipleAnswer();
                        resetFillInTheBlank();
                        disableAllButton();
                        lessonVariable.setNowPlaying("comprehension");
                        countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                    }

                    @Override
                    public void onFinishInit(boolean isSuccess, String errorMessage, ComprehensionData comprehensionData, ViewGeneratorManager viewGeneratorManager1, LessonVariable lessonVariable1) {
                        if (isSuccess) {
                            viewGeneratorManager = viewGeneratorManager1;
                            // The manager hands back a LessonVariable, and from here on every
                            // setter writes to that instance rather than the one passed to init.
                            lessonVariable = lessonVariable1;


                            lessonVariable.setCurrentViewGroupId(comprehensionData.getCurrentViewGroupId());
                            lessonVariable.setCurrentResponses(comprehensionData.getComprehension().response);
                            lessonVariable.setCurrentComprehensionType(comprehensionData.getComprehension().type);
                            lessonVariable.setShowSrResult(comprehensionData.getComprehension().isSrResult);

                            numbersOfQuestionToAnswer = comprehensionData.getNumbersOfQuestionToAnswer();

                            boolean isAllowViewInterruption = AppUtil.checkAllowFlowInterruption(comprehensionData.getComprehension().type);
                            lessonVariable.setAllowViewInterruption(isAllowViewInterruption);

                            // An overlay is shown when the comprehension type does not allow
                            // interruption, and hidden when it does.
                            if (isAllowViewInterruption) {
                                showOverlayLayout(false);
                            } else {
                                showOverlayLayout(true);
                            }

                            //timer for inputAnswer, inputAnswerTypeIn
                            if (comprehensionData.getComprehension().type.equals("inputAnswer") ||
                                    comprehensionData.getComprehension().type.equals("inputAnswerTypeIn")) {
                                // 90 * 1000 = 90,000 ms, a 90-second answer timeout for the two
                                // typed-input types. Other types keep whatever timeout was already
                                // set, because nothing resets it here.
                                lessonVariable.setTIMEOUT_MILLIS(90 * 1000);
                            }

                            String media = comprehensionData.getQuestion().media;
                            lessonVariable.setCurrentMediaName(media);
                            lessonVariable.setAutoNextMedia(comprehensionData.getQuestion().isAutoNext);

                            if (media.equals("")) {
                                lessonVariable.setAutoNextMedia(false);
                            }

                            lessonVariable.setDelay(comprehensionData.getQuestion().isDelay);

                            if (comprehensionData.getQuestion().isThisRepeat) {
                                lessonVariable.setThisRepeat(true);
                                // Unlike presentations, a comprehension records the question
                                // position as its repeat position, not the flow position.
                                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowQuestionPosition());
                            } else {
                                lessonVariable.setThisRepeat(false);
                            }

                            lessonVariable.setChosenFlowQuestionIndexes(comprehensionData.getChosenFlowQuestionIndexes());

                            // Waiting for an answer starts only at the last chosen question. For
                            // example, with 3 chosen indexes it starts at position 2. An empty
                            // list gives -1, which a position of 0 or more never matches.
                            if ((lessonVariable.getChosenFlowQuestionIndexes().size() - 1) == lessonVariable.getCurrentFlowQuestionPosition()) {
                                lessonVariable.setWaitingAnswer(true);
                            } else {
                                lessonVariable.setWaitingAnswer(false);
                            }

                            if (comprehensionData.getQuestion().isThisText) {
                                lessonVariable.setThisText(true);
                                lessonVariable.setCurrentText(comprehensionData.getQuestion().text);
                                textViewQuestionText.setText(lessonVariable.getCurrentText());
                            } else {
                                lessonVariable.setThisText(false);
                                lessonVariable.setCurrentText("");
                            }

                            lessonVariable.setCurrentSrNumber(comprehensionData.getComprehension().srNumber);

                            lessonVariable.setContentCorrect(comprehensionData.getComprehension().contentCorrect);

                            if (comprehensionData.getQuestion().isThisRecord) {
                                lessonVariable.setThisRecord(true);
                            } else {
                                lessonVariable.setThisRecord(false);
                            }

                            if (comprehensionData.getQuestion().isProgress) {
                                lessonVariable.setProgress(true);
                            } else {
                                lessonVariable.setProgress(false);
                            }

                            boolean isThePointSystemHere = comprehensionData.getQuestion().isPoint;
                            boolean isProgressHere = comprehensionData.getQuestion().isProgress;

                            //CASE HEAR THE QUESTION, INSTEAD OF ONLY READING IT
                            if (isProgressHere && !media.equals("") && (lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0) && isThePointSystemHere) {
                                // with a total step of 1 or less, the sentence points use a fixed step of 2 and no repeats
                                if (lessonVariable.getTOTAL_STEP() <= 1) {
                                    int amountPointGain = AppUtil.calculatePointSystem(
                                            getContext(),
                                            "type_pointsytem_question_sentence",
                                            2,
                                            0
                                    );

                                    pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening() + amountPointGain);
                                } else {
                                    int amountPointGain = AppUtil.calculatePointSystem(
                                            getContext(),
                                            "type_pointsytem_question_sentence",
                                            studyProgressManager.getCurrentStep(),
                                            0
                                    );
                                    pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening() + amountPointGain);
                                }

                                setPointInDrawer();
                            }
                        } else {
                            ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(
                                    onDialogFragmentClickListener(),
                                    "JSON Error",
                                    errorMessage
                            );
                            errorDialogFragment.setCancelable(false);
                            errorDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
                        }

                    }
                };

                comprehensionPlayerManager.init(
                        lessonVariable,
                        comprehensionList,
                        studyProgressManager.getCurrentLevel(),
                        myHandler,
                        viewMaster,
                        viewContent,
                        lessonDataMaster,
                        viewListener(),
                        animationManager,
                        audioManager,
                        comprehensionPlayerListener).run();
            }
        }
    }

    //mainly for lesson end SFX
    private void playAudioLessonEnd() {
        // nextInt throws if ARRAY_LESSON_END is empty, so the array must hold at least one entry.
        Random random = new Random();
        int index = random.nextInt(Constant.ARRAY_LESSON_END.length);
        List<String> audioSFX = new ArrayList<>();
        audioSFX.add(Constant.ARRAY_LESSON_END[index]);
        // The "lesson_end" tag is set before playback starts, so it is already in place when
        // playback begins.
        lessonVariable.setNowPlaying("lesson_end");
        audioManager.setAudioFiles(audioSFX).playFromAssets();
    }

    /**
     * Permissions never asked before are requested first. The retry dialog appears only when none
     * are left unasked and some were rejected. run() is reached only when neither list has
     * entries.
     */
    private void initPermissionRequest() {
        // The flag is set before any branch, so it stays true even when run() is called directly.
        this.isRequestingPermission = true;
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.RECORD_AUDIO");
        permissionsToRequest = permissionRequestUtil.findUnAskedPermissions(permissions);
        permissionsRejected = permissionRequestUtil.findRejectedPermissions(permissions);

        if (permissionsToRequest.size() > 0) {
            // Request code 104 must match the code checked where the permission result arrives.
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 104);
            // The permissions are marked as asked right after the request is sent, without waiting
            // for the answer. A later call therefore treats them as asked, and any that were
            // denied then lead to the retry dialog.
            for (String permission : permissionsToRequest) {
                permissionRequestUtil.markAsAsked(permission);
            }
        } else {
            if (permissionsRejected.size() > 0) {
                showRetryRequestDialog();
            } else {
                run();
            }
        }
    }
}
