/*
 * After storage and recording permissions are settled, loads the lesson JSON (for a dummy run it
 * first unzips the lesson from assets), builds the audio, button and animation managers, and sets
 * up the speech recognizer, whose setup-finish callback starts the first playlist. From then on
 * control moves only through callbacks: clicks and speech results grade answers and queue teacher
 * responses on myHandler, and audio or animation completion reads nowPlaying to pick the next
 * step. Player-manager callbacks may swap lessonVariable, pointInteractivity and
 * viewGeneratorManager for new objects, so handlers always read the fields afresh. Clearing
 * myHandler on replay, recording and pause drops every queued advance.
 */
package com.welranor.nsacore.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.icaksama.rapidsphinx.RapidRecorder;
import com.welranor.nsacore.R;
import com.welranor.nsacore.impl.ComprehensionListenerImpl;
import com.welranor.nsacore.listener.AnimationListener;
import com.welranor.nsacore.listener.AudioListener;
import com.welranor.nsacore.listener.ButtonListener;
import com.welranor.nsacore.listener.ComprehensionPlayerListener;
import com.welranor.nsacore.listener.ExtractListener;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.listener.PlaylistPlayerListener;
import com.welranor.nsacore.listener.PresentationPlayerListener;
import com.welranor.nsacore.listener.ResponsePlayerListener;
import com.welranor.nsacore.listener.SpeechRecognizerListener;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.ComprehensionData;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PlaylistData;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.model.PresentationData;
import com.welranor.nsacore.model.SpeechResult;
import com.welranor.nsacore.ui.DSAImageView;
import com.welranor.nsacore.ui.ErrorDialogFragment;
import com.welranor.nsacore.ui.MultiDirectionSlidingDrawer;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.PermissionRequestUtil;
import com.welranor.nsacore.util.TinyDB;
import com.welranor.nsacore.util.ViewUtil;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Fragment that plays a lesson as a sequence of presentation and comprehension items, tracking
 * flow and playlist positions and points in lessonVariable and pointInteractivity. It loads the
 * decrypted lesson JSON, builds the audio, animation, button and speech managers, and reports
 * through LessonListener.
 * <p>
 * It runs one lesson step and grades each comprehension type from the learner's clicks, typed text
 * or confirmation dialogs. The lesson is driven from audio events, where the next step is chosen
 * from the nowPlaying string and the cursors held in lessonVariable, and steps through playlist,
 * flow, question and response positions, which each animation finish event moves on.
 */
public class LessonFragment extends Fragment {

    // region variable init
    private static final int REQUEST_PERMISSION_SETTING = 1;
    /**
     * Parsed lesson content, assigned only by initLessonDataMaster from the decrypted JSON. Until
     * then it is null, and the step methods read its lists, screenMode, modelLesson and exitRules
     * directly, so nothing that runs a step may be called before loading has finished.
     */
    private LessonDataMaster lessonDataMaster;
    /**
     * Source of the current step, level and lesson JSON name. The step selects the flow through
     * appUtil.findFlowBasedOnStep and is an input to nearly every point calculation, so changing
     * it mid-lesson changes both the content and the scoring.
     */
    private StudyProgressManager studyProgressManager;
    private View viewFragment;
    /**
     * Built in initLessonDataMaster with audioListener(), so every list it plays ends in
     * onAllAudioComplete, where the nowPlaying string decides what happens next.
     */
    private AudioManager audioManager;
    /**
     * Replaced by the instance that each presentation, comprehension or response manager hands
     * back on a successful init. It owns the generated content views, so enabling, disabling,
     * clearing and resetting clicks must always go through the current value of this field.
     */
    private ViewGeneratorManager viewGeneratorManager;
    /**
     * Built with animationListener(); its finish event with isAutoNext set is one of the two
     * places that move the flow, question and response cursors forward.
     */
    private AnimationManager animationManager;
    /**
     * Animation groups taken from the lesson data and passed to AnimationManager when it is built.
     */
    List<LessonDataMaster.AnimationGroup> animationGroupList;
    /**
     * Presentation items of the lesson, indexed by the entries of lessonVariable's chosen playlist
     * flow indexes.
     */
    private List<LessonDataMaster.Presentation> presentationList;
    /**
     * Comprehension items of the lesson, indexed the same way as the presentations, by the chosen
     * playlist flow index at the current flow position.
     */
    private List<LessonDataMaster.Comprehension> comprehensionList;
    /**
     * Teacher response entries; the trIndex values of a playlist's response entries are positions
     * in this list, and each entry's media is joined to the audio directory to form a playable
     * path.
     */
    List<LessonDataMaster.TeacherResponse> teacherResponseList;
    /**
     * Resolves which playlist of the current flow to play and reports back through the
     * PlaylistPlayerListener given in runPlaylist.
     */
    private PlaylistPlayerManager playlistPlayerManager;
    private PresentationPlayerManager presentationPlayerManager;
    /**
     * Shared text view for question text, lesson text and the coloured speech result.
     * onViewGenerated moves it below the generated views, and countdownShowText shows it for a
     * limited time or hides it.
     */
    private TextView textViewQuestionText;
    private ComprehensionPlayerManager comprehensionPlayerManager;
    /**
     * Built in onCreate with speechRecognizerListener(), so setup, vocabulary and result events of
     * the recognizer all land in this fragment.
     */
    private SpeechRecognizerManager speechRecognizerManager;
    /**
     * Built in initLessonDataMaster, so every helper that enables, disables or counts down on
     * buttons needs the lesson to be loaded first.
     */
    private ButtonManager buttonManager;
    /**
     * Cursor and counter state of the running lesson: playlist, flow, question and response
     * positions, press and attempt counts, timeouts and the nowPlaying marker.
     * appUtil.resetAmountPress and resetAmountPressAndAttempt return the object to use, and player
     * managers may hand back another one, so the field is reassigned in many places.
     */
    private LessonVariable lessonVariable;
    /**
     * Running totals of points and attempts per category. Answer grading and button presses add to
     * it, and at lesson end it feeds the bonus calculation and the study record.
     */
    private PointInteractivity pointInteractivity;
    /**
     * Used here only to write the "key_is_hide_pop_up_hold_to_speak" flag, which is reset to false
     * when a presentation, comprehension or lesson starts and set to true after the record
     * button's hold-to-speak popup is shown or a compare starts.
     */
    private TinyDB tinyDb;
    private AppUtil appUtil;
    private View overlayLayout;
    private View overlayLayoutButton;
    /**
     * Created in onCreate without a looper argument, so it posts to the main thread that created
     * it. Every delayed advance, teacher response and ripple start goes through it, which is why
     * removeCallbacksAndMessages(null) on replay, record, stopAnimationRecord and pause cancels
     * all of them at once.
     */
    private Handler myHandler;
    /**
     * Finds permissions not yet asked and permissions already rejected, and remembers which ones
     * were asked.
     */
    private PermissionRequestUtil permissionRequestUtil;
    /**
     * Attempt numbers of the answered questions: holds 1-based attempt numbers, one entry per
     * scored answer, speech answers included.
     */
    private ArrayList<Integer> arrayAnswerAttempts = new ArrayList<>();
    // ACTION CONFIGURATION =====================================
    private ArrayList<Integer> arraySrAttempts = new ArrayList<>();
    /**
     * Built in initLessonDataMaster; for fill-in-the-blank it builds the confirmation dialog from
     * the inflated layout and returns it paired with whether the learner's text matched
     * contentCorrect.
     */
    private ComprehensionListenerImpl comprehensionListener;
    //layout untuk applying animation view
    private RelativeLayout viewMaster;
    /**
     * Container of the generated content views; onViewGenerated measures its children to place the
     * question text, and setBackgroundColorLesson colours it once the view exists.
     */
    private RelativeLayout viewContent;
    /**
     * Row holding the replay, record and text buttons. Record lookups go through
     * Constant.ID_LAYOUT_BUTTON_RECORD inside this row, and in landscape the row is hidden for a
     * playlist that shows none of the three buttons.
     */
    private LinearLayout layoutButton;
    /**
     * Countdown remaining while a fill-in-the-blank confirmation dialog is open, reset to 0 when
     * the countdown is resumed. On resume the remaining comprehension countdown is also compared
     * against 50.
     */
    private float counterLeft;
    //MT feature variables
    private Date startingAt;
    /**
     * Points drawer; its handle arrow flips on open and close, and it is hidden for users without
     * the tester role and whenever studyProgressManager.isMT() is true.
     */
    private MultiDirectionSlidingDrawer mDrawer;
    /**
     * Target of the floating "+n" point animation started by startAnimationPoint.
     */
    private TextView textViewPoint;
    /**
     * Looked up inside the drawer content every time setPointInDrawer runs, so it is never read
     * before that method has run.
     */
    private TextView textViewSlidePoint;
    /**
     * Set by the host through setLessonListener. initLessonDataMaster calls onLessonStart on it
     * without a check, so it has to be set before the permissions are settled and the lesson
     * loads.
     */
    private LessonListener lessonListener;
    /**
     * Lesson progress bar; runPlaylist sets its maximum per playlist, and it grows by one per
     * progress presentation and per question that is finished, whether correctly or on its last
     * attempt.
     */
    private ProgressBar progressBar;

    // endregion

    private Runnable findTeacherResponse;

    /**
     * Prepares what needs neither the layout nor the lesson data: the isDummy argument, the
     * helpers, the player managers and the recognizer listener. The listener is attached here so
     * that the later setup callbacks already reach this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isDummy keeps its default of false, so the lesson is read from
        // downloaded storage instead of the bundled trial assets.
        if (getArguments() != null) {
            isDummy = getArguments().getBoolean("isDummy");
        }

        // Routes the hardware volume keys to the music stream while the lesson is shown, which is
        // the stream the lesson audio plays on.
        getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // Keeps the screen on while the lesson waits through long audio or for the learner's
        // answer.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The helper objects below are built in onCreate, so they exist before onCreateView starts
        // the permission flow that can start the lesson at once.
        tinyDb = new TinyDB(getContext());
        permissionRequestUtil = new PermissionRequestUtil(getActivity());
        appUtil = new AppUtil();
        myHandler = new Handler();
        // Fresh cursors and counters for this fragment; everything the lesson tracks starts from
        // these defaults.
        lessonVariable = new LessonVariable();
        // Fresh point totals; the stored points in preferences are flushed separately in
        // initLessonDataMaster.
        pointInteractivity = new PointInteractivity();
        playlistPlayerManager = new PlaylistPlayerManager(getContext());
        presentationPlayerManager = new PresentationPlayerManager(getContext());
        comprehensionPlayerManager = new ComprehensionPlayerManager(getContext());
        speechRecognizerManager = new SpeechRecognizerManager(getContext());
        // Must be attached before setup is started in initLessonDataMaster, otherwise
        // onSetupFinish would never call runPlaylist.
        speechRecognizerManager.addListener(speechRecognizerListener());

        // Current step, level and lesson JSON are read through this manager for the whole lesson.
        studyProgressManager = new StudyProgressManager(getContext());
    }

    /**
     * Binds the views, records the start time, then starts the permission flow. That flow can call
     * run() synchronously, so the lesson may begin loading before this method returns the view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching, since the fragment manager attaches the
        // returned view itself.
        viewFragment = inflater.inflate(R.layout.fragment_lesson, container, false);

        // Start time that later goes into the study record, both at the normal lesson end and at
        // an exit-rule finish.
        startingAt = GregorianCalendar.getInstance().getTime();
        Log.d("timestamp", "starting at: " + startingAt);

        // All views are looked up before initPermissionRequest, because that call can load the
        // lesson at once and the loading code uses them.
        viewMaster = viewFragment.findViewById(R.id.viewMaster);
        viewContent = viewFragment.findViewById(R.id.viewContent);
        layoutButton = viewFragment.findViewById(R.id.layout_button);
        overlayLayout = viewFragment.findViewById(R.id.overlay_layout);
        overlayLayoutButton = viewFragment.findViewById(R.id.overlay_layout_button);
        textViewQuestionText = viewFragment.findViewById(R.id.textview_question);
        // The drawer's content and handle are read later by setPointInDrawer and
        // initSlidingDrawer.
        mDrawer = viewFragment.findViewById(R.id.slidingDrawer);
        textViewPoint = viewFragment.findViewById(R.id.textview_floating_point);
        progressBar = viewFragment.findViewById(R.id.lesson_progress);

        // Last step on purpose: with nothing to ask and nothing rejected it goes straight into
        // run() and the lesson load.
        initPermissionRequest();

        return viewFragment;
    }

    /**
     * Both strings go through Color.parseColor, so a value it cannot parse throws
     * IllegalArgumentException. Below API 21 only the active colour is used, by tinting the
     * indeterminate drawable and setting it as the progress drawable; from API 21 the progress
     * tint and the background colour are set.
     */
    public void setProgressBarColor(String colorLoad, String colorBackground){
        int colorActive = Color.parseColor(colorLoad);
        int colorLoadBg = Color.parseColor(colorBackground);

        // The tint-list setter used in the other branch exists from API 21 on, so older versions
        // tint through DrawableCompat instead.
        if (Build.VERSION.SDK_INT < 21) {
            Drawable mDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(mDrawable, colorActive);
            progressBar.setProgressDrawable(DrawableCompat.unwrap(mDrawable));
        } else {
            progressBar.setProgressTintList(ColorStateList.valueOf(colorActive));
            progressBar.setBackgroundColor(colorLoadBg);
        }
    }

    /**
     * True from the start of initPermissionRequest until run() begins, so the host can tell a
     * pending permission prompt from a running lesson.
     */
    public boolean isRequestingPermission() {
        return isRequestingPermission;
    }

    /**
     * True between the recognizer's onSetupStart and onSetupFinish; pauseLesson only sets the
     * pause flag in this window.
     */
    public boolean isSRSettingUp() {
        return lessonVariable.isSettingUp();
    }

    public void setLessonListener(LessonListener lessonListener) {
        this.lessonListener = lessonListener;
    }

    /**
     * Filled by initPermissionRequest; onRequestPermissionsResult adds each still-missing
     * requested permission to permissionsRejected, and its size is shown in the retry dialog.
     */
    public ArrayList<String> permissionsToRequest, permissionsRejected;

    /**
     * The starting value is never used as an index, because the goToPresentationSequence branch
     * sets it to 0 or to a stored cursor before it reads tempFlow.
     */
    private int tempFlowIndex = -99;
    /**
     * Sequence most recently chosen by goToPresentationSequence; its entry at tempFlowIndex
     * becomes the next flow position.
     */
    private int[] tempFlow = new int[]{};
    /**
     * Parallel lists: each sequence array seen in this playlist and its current cursor at the same
     * list index. Both are cleared when a new playlist starts.
     */
    private List<int[]> listTempFlow = new ArrayList<>();
    private List<Integer> listTempFlowIndex = new ArrayList<>();

    /**
     * Click count per option in the fill-in-the-blank types; a second click on an option clears it
     * and removes the key, so the map size is the number of filled blanks.
     */
    private HashMap<LessonDataMaster.Option, Integer> numberOfOptionClicked = new HashMap<>();
    /**
     * Number of picks still open in the multiple, reordering and fill-in types; loaded from the
     * comprehension data, decremented per pick and given back when a multipleAnswer option is
     * deselected.
     */
    private int numbersOfQuestionToAnswer = 0;
    /**
     * Correct picks so far in multipleAnswer; the question counts as correct when this equals the
     * number of correct options once no picks remain.
     */
    private int tempCorrectAnswer = 0;
    /**
     * Tags of the views selected in multipleAnswer, used to tell a deselect click from a new
     * selection.
     */
    public ArrayList<Object> clickedViewTagList = new ArrayList<>();

    /**
     * Number of words judged correct by the last changeEditTextColor call; typed-answer points are
     * computed from it.
     */
    private int wordsCorrect;
    /**
     * Shared by the extraction and recognizer-setup progress dialogs; each dismiss call expects
     * the matching show to have run first.
     */
    ProgressDialog mProgressDialog;
    /**
     * Words counted as correct in earlier wrong typed attempts on the same question, so a later
     * attempt is scored only on newly corrected words.
     */
    private int pastWordsCorrect = 0;
    /**
     * Text of the correct options in the order they were clicked in the reordering types, compared
     * as a list against correctOrder.
     */
    private ArrayList<String> tempKeywordsReordering = new ArrayList<>();

    /**
     * Chooses in run() between unzipping the bundled trial assets and reading already downloaded
     * content.
     */
    private boolean isDummy = false;

    private boolean isRequestingPermission = false;

    /**
     * Starts the playlist at lessonVariable's playlist position within the flow of the current
     * step. The manager calls onStartInit, then onFinishInit with the resolved playlist, which
     * either configures lessonVariable and the buttons and hands off to the presentation or
     * comprehension runner, skips to the next playlist when the level does not match, or, past the
     * last playlist, scores and records the lesson and plays the end sound.
     */
    private void runPlaylist() {


        // Captured once so the lesson-end branch saves the interaction against the same flow that
        // was started here.
        final LessonDataMaster.FlowLesson flowLesson = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
        final String identifier = studyProgressManager.getCurrentLevel();

        // Each call re-inits the manager with the current playlist position, so setting that
        // position and then calling runPlaylist is how every branch moves between playlists.
        playlistPlayerManager
                .init(
                        lessonVariable.getCurrentPlaylistPosition(),
                        identifier,
                        flowLesson,
                        presentationList,
                        comprehensionList,
                        new PlaylistPlayerListener() {
                            @Override
                            public void onStartInit() {
                                Log.d("tag", "onStartInit");

                                // A new playlist starts with zero presses and attempts and forgets
                                // all goToPresentationSequence cursors, so a sequence begins again
                                // at its first entry.
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                listTempFlowIndex.clear();
                                listTempFlow.clear();
                                // With an empty view group id the next runner builds its views
                                // fresh instead of reusing the previous group.
                                lessonVariable.setCurrentViewGroupId("");
                            }

                            @Override
                            public void onFinishInit(PlaylistData playlistData) {
                                // When the current step has no flow the step is set to 1 and the
                                // playlist is started again from the same position.
                                if (playlistData.getFlowLesson() == null) {
                                    studyProgressManager.setCurrentStep(1);
                                    runPlaylist();

                                    return;
                                }

                                // Only a playlist that is not the last one is configured and
                                // played; the last-playlist branch below closes the lesson.
                                if (!playlistData.isLastPlaylist()) {
                                    // A playlist whose level does not match is skipped by moving
                                    // the position one on and calling runPlaylist again, repeating
                                    // until a matching or the last playlist is reached.
                                    if (playlistData.isMatchShufflerLevel()) {
                                        LessonDataMaster.Playlist playlist = playlistData.getPlaylist();

                                        // delayTime is given in seconds and stored in milliseconds
                                        // for postDelayed, e.g. 2 becomes 2000.
                                        lessonVariable.setCurrentDelayTime(playlist.delayTime * 1000);
                                        lessonVariable.setAutoRecord(playlist.isAutoRecord);
                                        lessonVariable.setSr(playlist.isSr);
                                        lessonVariable.setCompare(playlist.isCompare);
                                        lessonVariable.setRedo(playlist.isRedo);
                                        lessonVariable.setTimerShow(playlist.isTimerShow);
                                        lessonVariable.setSrDelays(playlist.srDelays);
                                        lessonVariable.setSrPoints(playlist.srPoints);
                                        lessonVariable.setFlowType(playlist.flowType);

                                        // Buttons are built from this playlist's settings before
                                        // the runners start, because the runners and audio
                                        // callbacks enable and disable them right away.
                                        buttonManager.initButton(playlist);

                                        // The attempt limit comes from the playlist data; when
                                        // studyProgressManager.isMT() is true it is replaced by a
                                        // constant, picking the speech variant when playlist.isSr
                                        // is set.
                                        lessonVariable.setMAX_ATTEMPT_ANSWER(playlistData.getMaxAttemptAnswer());

                                        if (studyProgressManager.isMT()) {
                                            if (playlist.isSr) {
                                                lessonVariable.setMAX_ATTEMPT_ANSWER(Constant.MAX_SR_ATTEMPT_ANSWER_MT_VALUE);
                                            } else {
                                                lessonVariable.setMAX_ATTEMPT_ANSWER(Constant.MAX_ATTEMPT_ANSWER_MT_VALUE);
                                            }
                                        }

                                        //set max progress bar
                                        progressBar.setMax(playlistData.getMaxProgress());

                                        // Only in landscape layouts is the button row hidden for a
                                        // playlist that shows neither repeat, record nor text.
                                        if (lessonDataMaster.screenMode.contains("landscape")) {
                                            if (playlist.isRepeatShow || playlist.isRecordShow || playlist.isTextShow) {
                                                layoutButton.setVisibility(View.VISIBLE);
                                            } else {
                                                layoutButton.setVisibility(View.GONE);
                                            }
                                        }

                                        // Every playlist starts with the three buttons disabled;
                                        // audio and animation completion enable them when the
                                        // learner may act.
                                        disableAllButton();
                                        // An empty list makes both runners skip straight to the
                                        // next playlist.
                                        lessonVariable.setChosenPlaylistFlowIndexes(playlistData.getChosenPlaylistFlowIndexes());

                                        // Any other flowType starts neither runner.
                                        if (playlist.flowType.equals("presentation")) {
                                            runPresentation(true, false);
                                        } else if (playlist.flowType.equals("comprehension")) {
                                            runComprehension();
                                        }

                                    } else {
                                        lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                        runPlaylist();
                                    }
                                } else {
                                    // End time for the study record, paired with startingAt from
                                    // onCreateView.
                                    Date finishingAt = GregorianCalendar.getInstance().getTime();
                                    Log.d("timestamp", "finish at: " + finishingAt);

                                    // With the cert menu the cert bonus is computed and
                                    // pointInteractivity is left as is; in study trial no bonus is
                                    // computed; otherwise pointInteractivity is replaced by the
                                    // result with the bonus added.
                                    if (DSAPreferences.useCertMenu(getContext()))
                                        appUtil.calculateBonusPointCert(getContext(), studyProgressManager.getCurrentLessonJson(), studyProgressManager.getCurrentStep(), arrayAnswerAttempts, arraySrAttempts);
                                    else if (!DSAPreferences.isStudyTrial(getContext()))
                                        pointInteractivity = appUtil.calculateBonusPoint(getContext(), studyProgressManager.getCurrentLessonJson(), studyProgressManager.getCurrentStep(), arrayAnswerAttempts, arraySrAttempts, pointInteractivity);

                                    // The study record is written from the point totals, the
                                    // phrase play count and the start and end times.
                                    appUtil.createStudyRecordWebi(getContext(), pointInteractivity, lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(), startingAt, finishingAt);

                                    // The score comes only from lessonVariable's counters: record
                                    // presses, phrases played, speech and answer attempts and
                                    // correct answers.
                                    double cpPoint = appUtil.calculateCpPoint(getContext(), lessonDataMaster, lessonVariable.getAMOUNT_OF_PRESS_RECORD(), lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(),
                                            lessonVariable.getCURRENT_ATTEMPT_ANSWER_SR_CP(), lessonVariable.getAMOUNT_OF_CORRECT_ANSWER(), lessonVariable.getCURRENT_ANSWER_ATTEMPT_CP());

                                    buttonManager.hideAllButton();

                                    // Saves the score and counters against the lesson identifier,
                                    // the captured flow and the level identifier read at the start
                                    // of this method.
                                    appUtil.saveUserInteraction(getContext(), appUtil.getCurrentLessonIdentifier(lessonDataMaster), cpPoint, lessonVariable.getAMOUNT_OF_CORRECT_ANSWER(),
                                            lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(), lessonVariable.getAMOUNT_OF_PRESS_RECORD(), flowLesson, identifier);

                                    // Its completion sees nowPlaying "lesson_end" and calls
                                    // onLessonFinish, so the host is told only after the sound
                                    // ends.
                                    playAudioLessonEnd();
                                }
                            }
                        })
                .run();
    }

    /**
     * Plays the presentation at the current flow position unless paused. isAddProgress is true
     * only when moving forward, so replays, text presses and jumps do not grow the progress bar;
     * isResume is true only from resumeAnimation, so a resumed item does not award its listening
     * points a second time.
     */
    private void runPresentation(boolean isAddProgress, boolean isResume) {
        // Each new item clears the hold-to-speak popup flag.
        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

        // While paused nothing starts; resumeAnimation calls this again with isResume set.
        if (!lessonVariable.isPaused()) {
            // A playlist with no chosen flow indexes has nothing to show, so the flow position
            // goes back to 0 and the next playlist is started.
            if (lessonVariable.getChosenPlaylistFlowIndexes().size() == 0) {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                runPlaylist();
            } else {

                PresentationPlayerListener presentationPlayerListener = new PresentationPlayerListener() {
                    @Override
                    public void onStartInit() {
                        disableAllButton();
                        // Set before the item plays, so that audio and animation completion take
                        // the presentation branches.
                        lessonVariable.setNowPlaying("presentation");
                    }

                    @Override
                    public void onFinishInit(boolean isSuccess, String errorMessage, PresentationData presentationData, ViewGeneratorManager viewGeneratorManager1) {
                        if (isSuccess) {
                            // From here on clicks and resets must use the view manager of this
                            // item.
                            viewGeneratorManager = viewGeneratorManager1;
                            LessonDataMaster.Presentation presentation = presentationData.getPresentation();

                            boolean isThePointSystemHere = presentation.isPoint;
                            boolean isProgressHere = presentation.isProgress;

                            // Listening points are given only on the first play of a progress
                            // item: after one replay AMOUNT_OF_PRESS_REPLAY is 1 and no points are
                            // added, and a resumed play never adds them.
                            if (isProgressHere && (lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0)) {
                                if (isThePointSystemHere && !isResume) {
                                    // The point type, the current step and the number of record
                                    // presses select the amount.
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

                            // Kept so the compare playback can drive the video view of this item.
                            lessonVariable.setCurrentVideoViewId(presentationData.getCurrentVideoViewId());
                            lessonVariable.setCurrentViewGroupId(presentationData.getCurrentViewGroupId());

                            String media = presentation.media;
                            // The media name is what audio_original replays after a compare and
                            // what decides whether the video is muted.
                            lessonVariable.setCurrentMediaName(media);
                            lessonVariable.setAutoNextMedia(presentation.isAutoNext);

                            // With no media the item never auto-advances through the audio
                            // branches.
                            if (lessonVariable.getCurrentMediaName().equals("")) {
                                lessonVariable.setAutoNextMedia(false);
                            }

                            lessonVariable.setDelay(presentation.isDelay);
                            lessonVariable.setShowSrResult(presentation.isSrResult);

                            // The response types stored here are looked up in the playlist's
                            // teacher responses after a speech attempt.
                            lessonVariable.setPresentationCorrectResponse(presentation.correctResponse);
                            lessonVariable.setPresentationInCorrectResponse(presentation.incorrectResponse);

                            if (presentation.isThisText) {
                                Log.d(getClass().getSimpleName(), "currentFlowPositionThatHasRepeat=" + lessonVariable.getCurrentFlowPositionThatHasRepeat() + " | currentFlowPosition=" + lessonVariable.getCurrentFlowPosition());
                                // This reads the repeat position stored by an earlier item, before
                                // the isThisRepeat branch below overwrites it, so the replay count is
                                // only cleared when this text item sits at a different flow position
                                // than the last repeat. Staying on that repeat position keeps the
                                // count, which keeps blocking points at the replay-count check above.
                                if (lessonVariable.getCurrentFlowPositionThatHasRepeat() != lessonVariable.getCurrentFlowPosition()) {
                                    // The replay count drives the first-play check for points, so
                                    // clearing it lets this text item earn points again.
                                    lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                }
                            }

                            // The position stored here is where a replay of the response branches
                            // jumps back to, and where the text check above compares against.
                            if (presentation.isThisRepeat) {
                                lessonVariable.setThisRepeat(true);
                                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowPosition());
                            } else {
                                lessonVariable.setThisRepeat(false);
                            }
                            // The text is what updateVocab and checkSpeech compare speech with,
                            // and what the question view shows after the audio.
                            if (presentation.isThisText) {
                                lessonVariable.setThisText(true);
                                lessonVariable.setCurrentText(presentation.text);
                            } else {
                                lessonVariable.setThisText(false);
                                lessonVariable.setCurrentText("");
                            }

                            // srNumber is passed to the AppUtil string helpers whenever the
                            // expected speech text is prepared.
                            lessonVariable.setCurrentSrNumber(presentation.srNumber);

                            if (presentation.isThisRecord) {
                                lessonVariable.setThisRecord(true);
                            } else {
                                lessonVariable.setThisRecord(false);
                            }

                            // isProgress is recorded even when the bar does not move, so later
                            // code can tell a progress item from a plain one.
                            if (presentation.isProgress) {
                                lessonVariable.setProgress(true);
                                // Only forward moves add to the bar; for example a replay calls
                                // with isAddProgress false and the bar stays as it was.
                                if (isAddProgress) {
                                    progressBar.setProgress(progressBar.getProgress() + 1);
                                }
                                Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
                            } else {
                                lessonVariable.setProgress(false);
                            }
                        } else {
                            // On a bad item a non-cancelable dialog is shown and the lesson stays
                            // on this step; its OK button only acts on the no-step tag, so this
                            // dialog does not restart anything.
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

                // The current cursors, the handler, both view containers and the shared managers
                // are handed over; run() reports back through the listener above.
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
     * Plays the question at the current flow and question position. When
     * studyProgressManager.isMT() is true, exit rules are checked first: if the current
     * comprehension number matches a rule and the stored points are at or below its score, the
     * study record is written and the lesson ends without playing the question.
     */
    private void runComprehension() {
        // The speech timeout for this question is taken from srDelays by attempt before anything
        // plays.
        setSrDelays();

        if (studyProgressManager.isMT()) {
            if (lessonDataMaster.exitRules != null) {
                int currentPoint = DSAPreferences.getInstance(getActivity()).getCurrentPointsMT();

                for (LessonDataMaster.ExitRules exitRules : lessonDataMaster.exitRules) {
                    // Only a rule whose comprehension number equals the current one is checked, so
                    // at most the matching rules can end the lesson here.
                    if (lessonVariable.getCurrentComprehensionNumber() == exitRules.comprehension) {
                        Log.d("exitRules", "currentPoint: " + currentPoint + " vs required score: " + exitRules.score);
                        // The comparison includes equality: with a required score of 10, exactly
                        // 10 stored points still ends the lesson.
                        if (currentPoint <= exitRules.score) {
                            Date finishedAt = GregorianCalendar.getInstance().getTime();
                            Log.d("timestamp", "finish at: " + finishedAt);
                            appUtil.createStudyRecordWebi(
                                    getContext(),
                                    pointInteractivity,
                                    lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(),
                                    startingAt,
                                    finishedAt);
                            // Returning here leaves the question unplayed; the host is expected to
                            // close the lesson after onLessonFinish.
                            lessonListener.onLessonFinish();
                            return;
                        }
                    }
                }
            }
        }

        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

        // A paused lesson plays nothing; resumeAnimation calls this again.
        if (!lessonVariable.isPaused()) {
            // A playlist without chosen indexes moves on to the next playlist at once.
            if (lessonVariable.getChosenPlaylistFlowIndexes().size() == 0) {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                runPlaylist();
            } else {

                ComprehensionPlayerListener comprehensionPlayerListener = new ComprehensionPlayerListener() {
                    @Override
                    public void onStartInit() {
                        // The selection counters of the previous question are cleared before the
                        // new question builds its views.
                        resetMultipleAnswer();
                        resetFillInTheBlank();
                        disableAllButton();
                        // Set before the question plays, so completion events take the
                        // comprehension branches.
                        lessonVariable.setNowPlaying("comprehension");
                        countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                    }

                    @Override
                    public void onFinishInit(boolean isSuccess, String errorMessage, ComprehensionData comprehensionData, ViewGeneratorManager viewGeneratorManager1, LessonVariable lessonVariable1) {
                        if (isSuccess) {
                            viewGeneratorManager = viewGeneratorManager1;
                            // The manager may hand back a different object, so the field is
                            // replaced and any earlier reference is no longer the live state.
                            lessonVariable = lessonVariable1;


                            lessonVariable.setCurrentViewGroupId(comprehensionData.getCurrentViewGroupId());
                            lessonVariable.setCurrentResponses(comprehensionData.getComprehension().response);
                            lessonVariable.setCurrentComprehensionType(comprehensionData.getComprehension().type);
                            lessonVariable.setShowSrResult(comprehensionData.getComprehension().isSrResult);

                            // Loaded here and then counted down by clicks in the multiple,
                            // reordering and fill-in types.
                            numbersOfQuestionToAnswer = comprehensionData.getNumbersOfQuestionToAnswer();

                            // Types that allow interruption let a click stop the audio, so the
                            // overlay is hidden for them; for other types the overlay stays up and
                            // blocks clicks until the audio ends.
                            boolean isAllowViewInterruption = AppUtil.checkAllowFlowInterruption(comprehensionData.getComprehension().type);
                            lessonVariable.setAllowViewInterruption(isAllowViewInterruption);

                            if (isAllowViewInterruption) {
                                showOverlayLayout(false);
                            } else {
                                showOverlayLayout(true);
                            }

                            //timer for inputAnswer, inputAnswerTypeIn
                            if (comprehensionData.getComprehension().type.equals("inputAnswer") ||
                                    comprehensionData.getComprehension().type.equals("inputAnswerTypeIn")) {
                                // A 90-second answer timeout for the two typed-input types. Other
                                // types keep whatever timeout was already set, because nothing
                                // resets it here.
                                lessonVariable.setTIMEOUT_MILLIS(Constant.TIMEOUT_INPUT_ANSWER_FIRST_ATTEMPT_MILLIS);
                            }

                            String media = comprehensionData.getQuestion().media;
                            lessonVariable.setCurrentMediaName(media);
                            lessonVariable.setAutoNextMedia(comprehensionData.getQuestion().isAutoNext);

                            // A question with no media never auto-advances through the audio
                            // branch.
                            if (media.equals("")) {
                                lessonVariable.setAutoNextMedia(false);
                            }

                            lessonVariable.setDelay(comprehensionData.getQuestion().isDelay);

                            // For questions the repeat position is the question position, not the
                            // flow position used for presentations.
                            if (comprehensionData.getQuestion().isThisRepeat) {
                                lessonVariable.setThisRepeat(true);
                                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowQuestionPosition());
                            } else {
                                lessonVariable.setThisRepeat(false);
                            }

                            // List of question indexes for this comprehension item; its size
                            // bounds the question cursor.
                            lessonVariable.setChosenFlowQuestionIndexes(comprehensionData.getChosenFlowQuestionIndexes());

                            // Only the last question of the set waits for an answer: with three
                            // chosen questions that is position 2, and only then does audio
                            // completion enter the waiting branch that enables answering.
                            if ((lessonVariable.getChosenFlowQuestionIndexes().size() - 1) == lessonVariable.getCurrentFlowQuestionPosition()) {
                                lessonVariable.setWaitingAnswer(true);
                            } else {
                                lessonVariable.setWaitingAnswer(false);
                            }

                            // The text is put into the question view now; countdownShowText
                            // decides when it is visible.
                            if (comprehensionData.getQuestion().isThisText) {
                                lessonVariable.setThisText(true);
                                lessonVariable.setCurrentText(comprehensionData.getQuestion().text);
                                textViewQuestionText.setText(lessonVariable.getCurrentText());
                            } else {
                                lessonVariable.setThisText(false);
                                lessonVariable.setCurrentText("");
                            }

                            // srNumber and contentCorrect are what speech answers are later
                            // compared against.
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

                            // Points for hearing the question need all four: a progress question,
                            // non-empty media, no replay yet and the point flag.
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

                                // The drawer is refreshed after either branch has added its
                                // points.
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

                // The live lessonVariable is passed in and a possibly new one comes back in
                // onFinishInit.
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
        // One end sound is picked at random from the constant list, so repeated lessons can end
        // with different effects.
        Random random = new Random();
        int index = random.nextInt(Constant.ARRAY_LESSON_END.length);
        List<String> audioSFX = new ArrayList<>();
        audioSFX.add(Constant.ARRAY_LESSON_END[index]);
        // Set before playing, so the completion of this sound calls onLessonFinish.
        lessonVariable.setNowPlaying("lesson_end");
        // Played from the app assets rather than from the lesson's audio directory.
        audioManager.setAudioFiles(audioSFX).playFromAssets();
    }

    /**
     * Sorts the storage and recording permissions into not yet asked and already rejected. Unasked
     * ones are requested and the answer arrives in onRequestPermissionsResult; rejected ones open
     * the retry dialog; with neither the lesson starts through run().
     */
    private void initPermissionRequest() {
        // Stays true until run() clears it, so a dialog or prompt still pending keeps the flag
        // set.
        this.isRequestingPermission = true;
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.RECORD_AUDIO");
        permissionsToRequest = permissionRequestUtil.findUnAskedPermissions(permissions);
        permissionsRejected = permissionRequestUtil.findRejectedPermissions(permissions);

        // Permissions never asked take priority; the rejected list is only looked at when nothing
        // is left to ask.
        if (permissionsToRequest.size() > 0) {
            // The request code must match the code checked where the permission result arrives.
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PermissionRequestUtil.ALL_PERMISSIONS_RESULT);
            for (String permission : permissionsToRequest) {
                permissionRequestUtil.markAsAsked(permission);
            }
        } else {
            // With nothing left to ask but some rejected, the learner is offered to try again
            // instead of starting.
            if (permissionsRejected.size() > 0) {
                showRetryRequestDialog();
            } else {
                // Everything granted: the lesson loads right away, possibly still inside
                // onCreateView.
                run();
            }
        }
    }

    /**
     * Returns a new listener on each call; every instance works on this fragment's fields, so
     * which instance a manager holds does not matter.
     */
    public ViewListener viewListener() {
        return new ViewListener() {
            @Override
            public void onViewGeneratedOnce() {
            }

            // Puts the question text just below the lowest generated view. For example children at
            // y 100 with height 200 and y 400 with height 150 have bottom edges 300 and 550, so
            // the text goes to 550.
            @Override
            public void onViewGenerated() {
                float tallestHeight = 0.0f;
                // the lowest bottom edge of the generated views is where the question text goes
                for (int i = 0; i < viewContent.getChildCount(); i++) {
                    float y = viewContent.getChildAt(i).getY();
                    int height = viewContent.getChildAt(i).getMeasuredHeight();

                    float currentHeight = height + y;
                    Log.d("onViewGenerated", "y: " + y + " | height: " + height + " | tallest: " + currentHeight + " | currentHeight: " + tallestHeight);
                    if (currentHeight > tallestHeight) {
                        tallestHeight = currentHeight;
                    }
                }

                // With no children or a bottom edge past the screen height, the text view keeps
                // its current position.
                if (tallestHeight > 0 && tallestHeight < ViewUtil.getHeightScreen()) {
                    // still within screen
                    textViewQuestionText.setY(tallestHeight);
                }
            }

            @Override
            public void onViewClicked(View view, LessonDataMaster.Option option) {
                boolean hasNotOption = false;
                boolean hasGoToPlaylist = false;
                LessonDataMaster.ClickAction goToPlaylistAction = null;
                // If several "goToPlaylist" actions are present, the last one wins, because
                // goToPlaylistAction is overwritten on each match.
                for (LessonDataMaster.ClickAction clickAction : option.clickActionList) {
                    if (clickAction.type.equals("notOption"))
                        hasNotOption = true;

                    if (clickAction.type.equals("goToPlaylist")) {
                        hasGoToPlaylist = true;
                        goToPlaylistAction = clickAction;
                    }
                }
                // The stored level is a preference string; a value that is not a number makes
                // parseFloat throw.
                float currentShufflerLevel = Float.parseFloat(DSAPreferences.getInstance(getActivity().getApplicationContext()).getCurrentLevel());
                // The clicked option belongs to the comprehension at the chosen index for the
                // current flow position.
                final int chosenPlaylistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
                LessonDataMaster.Comprehension comprehension = comprehensionList.get(chosenPlaylistIndex);

                // For interruptible types the click stops animation, audio and any recording, so
                // the grading sound does not overlap the question.
                if (lessonVariable.isAllowViewInterruption()) {
                    animationManager.pause();
                    audioManager.stop();
                    if (lessonVariable.isRecording()) {
                        cancelRecord();
                    }
                }
                // Number of correct options of this question, used by multipleAnswer's final
                // comparison and as the completion count of srAnswerAndFillOnTheBlank.
                int totalCorrectOption = 0;
                for (LessonDataMaster.Option option1 : comprehension.options) {
                    if (option1.isCorrect)
                        totalCorrectOption = totalCorrectOption + 1;
                }
                // Image options animate their GIF on click.
                if (view instanceof DSAImageView) {
                    ((DSAImageView) view).playGifDrawable(1);
                }
                // Such an option is navigation, not an answer: the countdown is stopped, the
                // goToPlaylist action runs and nothing is graded.
                if (hasNotOption && hasGoToPlaylist) {
                    buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                    // run the playlist action of the clicked view
                    onViewClicked(view, goToPlaylistAction);
                    // The playlist jump ends the wait, so later audio completion advances instead
                    // of enabling answering.
                    lessonVariable.setWaitingAnswer(false);
                    return;
                }

                String contentCorrect = "";
                switch (comprehension.type) {
                    // A click during recording first cancels the recording and resumes the
                    // countdown; resumeCountdown reruns the comprehension when no remaining time
                    // was saved.
                    case "srAnswerAndSingleAnswer" :
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }
                        // One click decides the answer, so every other option is disabled before
                        // grading.
                        viewGeneratorManager.setDisableClickAllView();
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        postAnsweringComprehension(option.isCorrect, option);
                        break;
                    case "singleAnswer": //sa
                        viewGeneratorManager.setDisableClickAllView();
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        postAnsweringComprehension(option.isCorrect, option);
                        break;
                    // Clicks are ignored for this type; it is graded only from speech.
                    case "srAnswer" :
                        // do nothing
                        break;
                    case "multipleAnswerGroup" :
                        // do nothing
                        break;
                    // Each click toggles an option. With two correct options and two picks open,
                    // clicking a correct A gives 1 open and 1 correct, then a wrong C gives 0 open
                    // and 1 correct, and the question is graded as wrong because 1 is not 2.
                    case "multipleAnswer": //ma
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        // A click on an already selected view deselects it: the fill is cleared,
                        // the pick is given back and a correct option's count is taken back.
                        if (clickedViewTagList.contains(view.getTag())) {
                            viewGeneratorManager.clearContentClick(option);

                            numbersOfQuestionToAnswer++;
                            if (option.isCorrect)
                                tempCorrectAnswer--;

                            clickedViewTagList.remove(view.getTag());
                        } else {
                            // When no picks are open, a new selection is ignored until something
                            // is deselected.
                            if (numbersOfQuestionToAnswer > 0) {
                                numbersOfQuestionToAnswer--;
                                if (option.isCorrect)
                                    tempCorrectAnswer++;

                                clickedViewTagList.add(view.getTag());
                            }
                        }

                        // Grading happens exactly when the last open pick is used.
                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();
                            clickedViewTagList.clear();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            // The selection is correct when the number of correct picks equals the
                            // number of correct options.
                            postAnsweringComprehension(totalCorrectOption == tempCorrectAnswer, option);
                            tempCorrectAnswer = 0;
                        }
                        break;
                    // Each click uses one pick and disables that button; only correct options add
                    // their text to the keyword list, so a wrong pick leaves the list shorter than
                    // correctOrder and the equals check fails.
                    case "srAnswerAndReorderingAnswer": //rta
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }

                        if (numbersOfQuestionToAnswer > 0) {
                            numbersOfQuestionToAnswer--;
                            view.setClickable(false);
                            if (option.isCorrect) {
                                // Only FancyButton options carry text; any other view type for a
                                // correct option throws ClassCastException.
                                if (view instanceof FancyButton)
                                    storeTempKeywords(((FancyButton) view).getText().toString());
                                else
                                    throw new ClassCastException("Can not identify view with id : " + view.getTag());
                            }
                        }

                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            // correct when the chosen keywords follow the correct order
                            postAnsweringComprehension(comprehension.correctOrder.equals(tempKeywordsReordering), option);
                            // The list is emptied after grading so the next question starts from
                            // an empty order.
                            tempKeywordsReordering.clear();
                        }
                        break;
                    case "reorderingAnswer": //ra
                        // Same counting as the speech variant above, without the recording check
                        // and with a bounce on the clicked view.
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        if (numbersOfQuestionToAnswer > 0) {
                            numbersOfQuestionToAnswer--;
                            view.setClickable(false);
                            if (option.isCorrect) {
                                if (view instanceof FancyButton)
                                    storeTempKeywords(((FancyButton) view).getText().toString());
                                else
                                    throw new ClassCastException("Can not identify view with id : " + view.getTag());
                            }
                        }

                        if (numbersOfQuestionToAnswer == 0) {
                            viewGeneratorManager.setDisableClickAllView();

                            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                            disableAllButton();
                            // correct when the chosen keywords follow the correct order
                            postAnsweringComprehension(comprehension.correctOrder.equals(tempKeywordsReordering), option);
                            // Emptied after grading so the next question starts from an empty
                            // order.
                            tempKeywordsReordering.clear();
                        }
                        break;
                    // The number of blanks is counted from the "___" markers in the question text.
                    // The first click on an option fills it; a second click clears it and
                    // re-enables all options. When the number of filled options equals the number
                    // of blanks, a confirmation dialog grades the sentence.
                    case "fillOnTheBlank": //fob
                        // Recounted on every click from the question content.
                        int totalCorrectAnswer = fobNumberOfCorrectAnswer(comprehension);
                        if (!numberOfOptionClicked.containsKey(option))
                            numberOfOptionClicked.put(option, 1);
                        else
                            numberOfOptionClicked.put(option, numberOfOptionClicked.get(option) + 1);
                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        contentCorrect = comprehension.contentCorrect;
                        // A count above 1 means this option was clicked while filled, so the fill
                        // is undone.
                        if (numberOfOptionClicked.get(option) > 1) {
                            viewGeneratorManager.clearContentClick(option);
                            numberOfOptionClicked.remove(option);
                            viewGeneratorManager.setEnableClickAllView();
                        }

                        // For example with two blanks, options A and B clicked once each give a
                        // map size of 2 and open the dialog.
                        if (numberOfOptionClicked.size() == totalCorrectAnswer) {
                            viewGeneratorManager.setDisableClickAllView();
                            buttonManager.setVisibilityButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
                            buttonManager.enableCountdown(false, R.id.donut_progress_replay);

                            String textConfirmation = "";
                            // If the manager cannot build the text, an empty string is compared
                            // and the answer is judged wrong by that comparison.
                            try {
                                textConfirmation = viewGeneratorManager.getTextFillInTheBlank();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // The main countdown stops while the dialog is open; the dialog timer
                            // runs for TIMEOUT_MILLIS minus the returned value, e.g. 90000 and
                            // 30000 give a 60000 ms window.
                            counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);

                            View viewConfirm = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_confirm, viewMaster, false);
                            final View viewLayoutConfirm = viewConfirm.findViewById(R.id.layout_confirm);

                            // The verdict is fixed when the dialog is built, so confirming later
                            // uses this result and does not compare again.
                            final Pair<Dialog, Boolean> pairConfirmation = comprehensionListener.onCompleteFillOnTheBlank(viewConfirm, textConfirmation, contentCorrect);
                            final Dialog dialogConfirmation = pairConfirmation.first;
                            final boolean result = pairConfirmation.second;

                            final TextView textViewNotif = (TextView) viewConfirm.findViewById(R.id.text_notif);
                            textViewNotif.setText(String.valueOf(0));
                            // Ticks every millisecond so the seconds label follows the timer
                            // closely.
                            final CountDownTimer countDownTimerConfirm = new CountDownTimer(lessonVariable.getTIMEOUT_MILLIS() - (long) counterLeft, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Rounded to whole seconds: 1499 ms shows 1, and at 499 ms the
                                    // value rounds to 0 and the label is hidden.
                                    int timeLeft = Math.round(millisUntilFinished * 0.001f);
                                    if (timeLeft > 0)
                                        textViewNotif.setText(String.valueOf(timeLeft));
                                    else
                                        textViewNotif.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinish() {
                                    // Running out of time counts as confirming: the answer is
                                    // graded with the stored verdict and both buttons stop
                                    // responding.
                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);
                                    viewConfirm.findViewById(R.id.btn_negative).setClickable(false);
                                    viewConfirm.findViewById(R.id.btn_positive).setClickable(false);
                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);
                                }
                            };
                            countDownTimerConfirm.start();

                            // Confirming cancels the timer first, so the timeout cannot grade the
                            // same answer a second time.
                            viewConfirm.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countDownTimerConfirm.cancel();
                                    textViewNotif.setVisibility(View.GONE);
                                    // Both buttons are blocked so a second tap cannot grade again
                                    // before the dialog goes away.
                                    v.setClickable(false);
                                    v.getRootView().findViewById(R.id.btn_negative).setClickable(false);

                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);

                                }
                            });

                            // Declining cancels the dialog timer, restarts the main countdown from
                            // the saved value and clears counterLeft, so resumeAnimation will not
                            // resume it again.
                            viewConfirm.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    countDownTimerConfirm.cancel();
                                    buttonManager.enableCountdown(true, R.id.donut_progress_replay);
                                    buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                                    counterLeft = 0;
                                    // Only the filled options are enabled again, so the learner
                                    // can clear one with a second click and pick another.
                                    viewGeneratorManager.setEnableClickForOption(new ArrayList(numberOfOptionClicked.keySet()));
                                    dialogConfirmation.dismiss();
                                }
                            });

                            dialogConfirmation.show();
                        }
                        break;
                    // Works like fillOnTheBlank with two differences: the completion count is the
                    // number of correct options, and both sides of the comparison keep only
                    // letters and digits, e.g. "don't go." becomes "dontgo".
                    case "srAnswerAndFillOnTheBlank": //sfob
                        // A click during recording stops it and resumes the countdown before the
                        // click counts.
                        if (lessonVariable.isRecording()) {
                            cancelRecord();
                            resumeCountdown();
                        }
                        if (!numberOfOptionClicked.containsKey(option))
                            numberOfOptionClicked.put(option, 1);
                        else
                            numberOfOptionClicked.put(option, numberOfOptionClicked.get(option) + 1);

                        new CustomAnim(getActivity().getApplicationContext()).bounceAnim(view);
                        // Stripping happens before the dialog compares, so case is kept but
                        // punctuation and spaces are ignored.
                        contentCorrect = comprehension.contentCorrect.replaceAll("[^A-Za-z0-9]", "").trim();
                        if (numberOfOptionClicked.get(option) > 1) {
                            viewGeneratorManager.clearContentClick(option);
                            numberOfOptionClicked.remove(option);
                            viewGeneratorManager.setEnableClickAllView();
                        }

                        if (numberOfOptionClicked.size() == totalCorrectOption) {
                            viewGeneratorManager.setDisableClickAllView();
                            buttonManager.setVisibilityButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
                            buttonManager.enableCountdown(false, R.id.donut_progress_replay);

                            String textConfirmation = "";
                            try {
                                // The learner's text is stripped the same way as contentCorrect
                                // above so the two compare on equal terms.
                                textConfirmation = viewGeneratorManager.getTextFillInTheBlank().replaceAll("[^A-Za-z0-9]", "").trim();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                            // As in fillOnTheBlank, the paused countdown value sets the length of
                            // the dialog timer.
                            counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);

                            View viewConfirm = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_confirm, viewMaster, false);
                            final View viewLayoutConfirm = viewConfirm.findViewById(R.id.layout_confirm);

                            final Pair<Dialog, Boolean> pairConfirmation = comprehensionListener.onCompleteFillOnTheBlank(viewConfirm, textConfirmation, contentCorrect);
                            final Dialog dialogConfirmation = pairConfirmation.first;
                            final boolean result = pairConfirmation.second;

                            final TextView textViewNotif = (TextView) viewConfirm.findViewById(R.id.text_notif);
                            textViewNotif.setText(String.valueOf(0));
                            // Same one-millisecond tick and rounded seconds label as the
                            // fillOnTheBlank dialog.
                            final CountDownTimer countDownTimerConfirm = new CountDownTimer(lessonVariable.getTIMEOUT_MILLIS() - (long) counterLeft, 1) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int timeLeft = Math.round(millisUntilFinished * 0.001f);
                                    if (timeLeft > 0)
                                        textViewNotif.setText(String.valueOf(timeLeft));
                                    else
                                        textViewNotif.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFinish() {
                                    // A timeout grades with the verdict fixed when the dialog was
                                    // built.
                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);
                                }
                            };
                            countDownTimerConfirm.start();

                            viewConfirm.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The timer is cancelled before grading so the timeout path
                                    // cannot grade again.
                                    countDownTimerConfirm.cancel();
                                    textViewNotif.setVisibility(View.GONE);
                                    v.setClickable(false);

                                    changeBgLayoutConfirm(viewLayoutConfirm, result);
                                    postAnsweringComprehension(result, option);

                                    // dismiss the dialog on the next message loop
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogConfirmation.dismiss();
                                        }
                                    }, 0);

                                }
                            });

                            viewConfirm.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining restarts the main countdown from the saved value
                                    // and lets the filled options be changed.
                                    countDownTimerConfirm.cancel();
                                    buttonManager.enableCountdown(true, R.id.donut_progress_replay);
                                    buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                                    counterLeft = 0;
                                    viewGeneratorManager.setEnableClickForOption(new ArrayList(numberOfOptionClicked.keySet()));
                                    dialogConfirmation.dismiss();
                                }
                            });

                            dialogConfirmation.show();
                        }
                        break;
                    case "inputAnswer":
                    case "inputAnswerTypeIn": {
                        viewGeneratorManager.setDisableClickAllView();
                        buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                        disableAllButton();
                        List<String> textAnswerInput = viewGeneratorManager.getTextAnswerInput();
                        // contentCorrect split into words, used to colour each typed word against
                        // its expected word.
                        final String[] mContentCorrectArray = comprehension.contentCorrect.split("\\s+");

                        // Punctuation items of the input view are inserted after their words so
                        // the array positions line up with the children of the answer layout.
                        final String[] contentCorrectWithPunctuation = addPunctuationToArray(mContentCorrectArray);
                        // The first child of the answer view is the layout whose rows hold the
                        // EditText fields.
                        final LinearLayout child = (LinearLayout) ((RelativeLayout) viewGeneratorManager.getViewAnswerInput()).getChildAt(0);

                        String stringAnswer = "";
                        for (int i=0; i<textAnswerInput.size(); i++) {
                            stringAnswer += textAnswerInput.get(i);
                        }
                        stringAnswer = AppUtil.removePunctuationButSingleQuote(stringAnswer).replaceAll("\\s", "");
                        final String mContentCorrectTrimmed = AppUtil.removePunctuationButSingleQuote(comprehension.contentCorrect).replaceAll("\\s", "");
                        String answer = "";
                        double newShufflerLevel;

                        // Every typed submission counts as an answer attempt, right or wrong.
                        pointInteractivity.setTotalAnswerAttempt(pointInteractivity.getTotalAnswerAttempt() + 1);

                        boolean isCorrect = false;
                        Log.d("inputAnswer", "stringAnswer: " + stringAnswer + " vs mContentCorrectTrimmed: " + mContentCorrectTrimmed);
                        // A whole-answer match is the only case counted correct; word-level
                        // matches only affect colouring and points.
                        if (stringAnswer.equals(mContentCorrectTrimmed)) {
                            isCorrect = true;
                            answer = comprehension.correctResponse;
                            lessonVariable.setWaitingAnswer(false);

                            // mark the typed answer as correct
                            changeEditTextColor(true, child, contentCorrectWithPunctuation);

                            // Points for a correct typed answer use only the words newly correct
                            // in this attempt, wordsCorrect minus pastWordsCorrect.
                            int amountPointGain = AppUtil.calculatePointSystemTypeIn(
                                    getActivity().getApplicationContext(), true, studyProgressManager.getCurrentStep(),
                                    lessonVariable.getCURRENT_ANSWER_ATTEMPT(), wordsCorrect - pastWordsCorrect);
                            pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + amountPointGain);
                            pointInteractivity.setTotalAnswerCorrect(pointInteractivity.getTotalAnswerCorrect() + 1);
                            setPointInDrawer();
                            startAnimationPoint(amountPointGain);

                            // The attempt counters grow after the points were computed, so the
                            // points use the attempt count before this submission.
                            incrementAnswerAttempt(true);

                            newShufflerLevel = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentShufflerLevel, true);
                            // A solved question starts the next one with no carried word count.
                            pastWordsCorrect = 0;
                        } else {
                            lessonVariable.setWaitingAnswer(true);
                            answer = comprehension.incorrectResponse;
                            incrementAnswerAttempt(false);

                            changeEditTextColor(false, child, contentCorrectWithPunctuation);

                            // Words right in earlier wrong attempts are taken off so points count
                            // only new progress: with 2 right first and 3 right next, the second
                            // attempt is scored on 1, and pastWordsCorrect goes from 2 to 3.
                            if (pastWordsCorrect > 0)
                                wordsCorrect = wordsCorrect - pastWordsCorrect;
                            pastWordsCorrect = pastWordsCorrect + wordsCorrect;

                            int amountPointGain = AppUtil.calculatePointSystemTypeIn(
                                    getActivity().getApplicationContext(), false, studyProgressManager.getCurrentStep(),
                                    lessonVariable.getCURRENT_ANSWER_ATTEMPT(), wordsCorrect);
                            pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + amountPointGain);
                            setPointInDrawer();
                            startAnimationPoint(amountPointGain);

                            newShufflerLevel = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentShufflerLevel, false);
                            // On the last allowed attempt the carried count is cleared and the
                            // teacher response switches to showing the correct answer.
                            if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() == lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                                pastWordsCorrect = 0;
                                answer = "correctAnswerIs";
                            }
                        }

                        // set shuffler level
                        String formattedShufflerLevel = String.format(Locale.ROOT, "%.1f", newShufflerLevel);
                        DSAPreferences.getInstance(getActivity().getApplicationContext()).setCurrentLevel(formattedShufflerLevel);

                        // The effect sound sets nowPlaying to "audio_effect", so a pause before
                        // the teacher response resumes by posting the stored runnable.
                        playAudioEffect(isCorrect);
                        final String finalAnswer = answer;
                        // Kept in a field so resumeAnimation can post it again if the lesson is
                        // paused during the one-second wait.
                        findTeacherResponse = new Runnable() {
                            @Override
                            public void run() {
                                findTeacherResponseIndex(finalAnswer, option);
                            }
                        };
                        // The teacher response follows the effect sound after one second.
                        myHandler.postDelayed(findTeacherResponse, 1000);
                        break;
                    }
                }
            }

            @Override
            public void onViewClicked(View view, LessonDataMaster.ClickAction clickAction) {
                String clickType = clickAction.type;
                Log.d("onViewClicked", "onViewClicked - type: " + clickType);

                // Any navigation hides the question text first.
                countdownShowText(false, lessonVariable.getCurrentMediaDuration());

                int code = -1;
                switch (clickType) {
                    case "goToNextPlaylist":
                        code = 0;
                        break;

                    case "goToPlaylist":
                        code = 1;
                        break;

                    case "goToPresentationSequence":
                        code = 2;
                        break;

                    case "goToPresentation":
                        code = 3;
                        break;
                }

                switch (code) {
                    // Next playlist: audio stops, the flow position goes back to 0 and the
                    // playlist position moves one on.
                    case 0:
                        audioManager.stop();
                        lessonVariable.setCurrentFlowPosition(0);

                        int nextPlaylist = lessonVariable.getCurrentPlaylistPosition() + 1;
                        lessonVariable.setCurrentPlaylistPosition(nextPlaylist);
                        runPlaylist();
                        break;

                    // Jump to a given playlist, starting at its first flow and question.
                    case 1:
                        audioManager.stop();
                        // Numbers from the JSON arrive as Number objects (Gson reads untyped
                        // numbers as Double), so intValue turns 3.0 into 3.
                        int playlistId = ((Number) clickAction.values[0]).intValue();

                        lessonVariable.setCurrentFlowPosition(0);
                        lessonVariable.setCurrentFlowQuestionPosition(0);
                        lessonVariable.setCurrentPlaylistPosition(playlistId);
                        runPlaylist();
                        break;
                    // Cycles through a list of flow positions, one step per click. With values 4,
                    // 7, 9 the clicks go to 4, 7, 9, then wrap to 4; a different list starts its
                    // own cursor at its first entry.
                    case 2:
                        Object[] array = clickAction.values;
                        int[] integers = new int[array.length];
                        for (int i = 0; i < array.length; i++) {
                            // Entries that are not numbers stay 0 and therefore point at flow
                            // position 0.
                            if (array[i] instanceof Number)
                                integers[i] = ((Number) array[i]).intValue();
                        }

                        boolean isFound = true;
                        // The list is searched by content with Arrays.equals, so the same values
                        // given by another action share one cursor.
                        if (listTempFlow.size() != 0) {
                            isFound = false;
                            for (int i = 0; i < listTempFlow.size(); i++) {
                                tempFlow = listTempFlow.get(i);
                                if (Arrays.equals(tempFlow, integers)) {
                                    isFound = true;
                                    tempFlowIndex = listTempFlowIndex.get(i);
                                    // The cursor wraps: with three entries the index goes 0, 1, 2,
                                    // then back to 0.
                                    if (tempFlowIndex + 1 < integers.length) {
                                        listTempFlowIndex.set(i, ++tempFlowIndex);
                                    } else {
                                        tempFlowIndex = 0;
                                        listTempFlowIndex.set(i, tempFlowIndex);
                                    }
                                    break;
                                }
                            }
                        } else {
                            tempFlow = Arrays.copyOf(integers, integers.length);
                            tempFlowIndex = 0;
                            listTempFlow.add(tempFlow);
                            listTempFlowIndex.add(tempFlowIndex);
                            Log.d(getClass().getSimpleName(), "goToPresentationSequence: Arrays.equals(tempFlow)");
                        }

                        if (!isFound) {
                            tempFlow = Arrays.copyOf(integers, integers.length);
                            tempFlowIndex = 0;
                            listTempFlow.add(tempFlow);
                            listTempFlowIndex.add(tempFlowIndex);
                        }

                        // The chosen entry of the sequence becomes the flow position the
                        // presentation plays next.
                        lessonVariable.setCurrentFlowPosition(tempFlow[tempFlowIndex]);
                        for (int j=0; j < tempFlow.length; j++) {
                            Log.d("onViewClicked", "tempFlow - " + j + "=" + tempFlow[j]);
                        }
                        try {
                            audioManager.stop();

                            // Press and attempt counters start fresh for the presentation that the
                            // sequence jumps to.
                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                            runPresentation(false, false);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                        break;
                    // Jump to the presentation whose flow position is the first value of the
                    // action.
                    case 3:
                        Object[] array2 = clickAction.values;
                        double[] integers2 = new double[array2.length];
                        for (int i = 0; i < array2.length; i++) {
                            if (array2[i] instanceof Number)
                                integers2[i] = (double) array2[i];
                        }

                        double presentationFlowPosition = integers2[0];
                        // The value is truncated to an int position, e.g. 5.0 becomes 5.
                        lessonVariable.setCurrentFlowPosition((int) presentationFlowPosition);
                        try {
                            audioManager.stop();
                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                            runPresentation(false, false);
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(getClass().getSimpleName(), e.getMessage());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Only the OK button of a dialog tagged "error_dialog_tag_no_step_found" does anything, and
     * that retries the playlist; other tags and the cancel button are ignored.
     */
    public ErrorDialogFragment.OnDialogFragmentClickListener onDialogFragmentClickListener() {
        return new ErrorDialogFragment.OnDialogFragmentClickListener() {
            @Override
            public void onOkClicked(ErrorDialogFragment dialog) {
                Log.d("onOkClicked", "Tag: " + dialog.getStringTag());
                String strTag = dialog.getStringTag();
                if (!strTag.equals("")) {
                    switch (dialog.getStringTag()) {
                        case "error_dialog_tag_no_step_found":
                            runPlaylist();
                            break;
                    }
                }
            }

            @Override
            public void onCancelClicked(ErrorDialogFragment dialog) {
            }
        };
    }

    /**
     * Bridges recognizer events into the lesson. The expected order is onSetupStart and
     * onSetupFinish once, then per recording onUpdateVocabFinish, onStartRecognizer, an optional
     * onSpeechDetected, and one result or timeout.
     */
    public SpeechRecognizerListener speechRecognizerListener() {
        return new SpeechRecognizerListener() {

            @Override
            public void onStartRecognizer() {
                // The flag tells startMicAudio whether the recognizer is already running if the
                // button was released early.
                lessonVariable.setStartRecognizer(true);
                startMicAudio();
            }

            @Override
            public void onPartialResultRecognizer(String nativelyDecodedTxt) {
                // Any non-empty partial text marks that the learner started speaking.
                if (!nativelyDecodedTxt.equals("")) {
                    lessonVariable.setPartialResult(true);
                }
            }

            @Override
            public void onResultRecognizer(String nativelyDecodedTxt, List<String> resultDecodedTxt, List<Double> resultConfidenceScore, boolean speechDetected) {
                Log.d(this.getClass().getSimpleName(), "onResultRecognizer - isRecording: " + lessonVariable.isRecording());
                Log.d(this.getClass().getSimpleName(), "speechDetected: " + speechDetected);

                if (lessonVariable.isRecording()) {
                    // The sound pool is released when a recording ends.
                    if (SoundPoolManager.getInstance() != null) {
                        SoundPoolManager.getInstance().release();
                    }
                    buttonManager.overrideImageButtonRes(
                            "default_button_record",
                            R.drawable.selector_btn_record_neo);
                    RelativeLayout include = (RelativeLayout) layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
                    ImageButton imageButton = (ImageButton) include.findViewById(R.id.imagebutton_record);
                    new CustomAnim(getActivity().getApplicationContext()).buttonUnRecordAnim(imageButton);

                    stopAnimationRecord();

                    // With speech the record button is disabled so the learner cannot start
                    // another recording while the result is graded.
                    if (speechDetected) {

                        if (lessonVariable.isPartialResult()) {
                            lessonVariable.setPartialResult(false);
                        }

                        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_RECORD);

                        // lessonVariable's flowType, set per playlist, chooses between
                        // presentation and comprehension grading.
                        switch (lessonVariable.getFlowType()) {
                            case "presentation":
                                checkSpeech(nativelyDecodedTxt, resultDecodedTxt, resultConfidenceScore);
                                break;
                            case "comprehension":
                                checkSpeechComprehension(nativelyDecodedTxt, lessonVariable.getContentCorrect(), resultDecodedTxt, resultConfidenceScore);
                                break;
                        }
                    } else {
                        Log.d("onResultRecognizer", "SpeechNotDetected: " + lessonVariable.getFlowType());
                        switch (lessonVariable.getFlowType()) {
                            case "presentation":
                                lessonVariable.setNowPlaying("presentation");
                                audioListener().onAllAudioComplete(null);
                                break;
                            case "comprehension":
                                lessonVariable.setNowPlaying("comprehension");
                                audioListener().onAllAudioComplete(null);
                                break;
                        }
                    }
                }
                lessonVariable.setRecording(false);
                showOverlayLayout(false);
            }

            @Override
            public void onErrorRecognizer() {
            }

            @Override
            public void onSpeechDetected() {
                lessonVariable.setAMOUNT_OF_PRESS_RECORD(lessonVariable.getAMOUNT_OF_PRESS_RECORD() + 1);
                lessonVariable.setCURRENT_ATTEMPT_ANSWER_SR_CP(lessonVariable.getCURRENT_ATTEMPT_ANSWER_SR_CP() + 1);
                pointInteractivity.setTotalMic(pointInteractivity.getTotalMic() + 1);

                // Recording points are not given when studyProgressManager.isMT() is true, at step
                // 4 or in an "exercise" lesson.
                if (!studyProgressManager.isMT() && studyProgressManager.getCurrentStep() != 4 && !lessonDataMaster.modelLesson.equalsIgnoreCase("exercise")) {

                    // The amount depends on the step and on how many times record has been
                    // pressed.
                    int amountPointGain = AppUtil.calculatePointSystem(getActivity().getApplicationContext(),
                            "type_pointsytem_record_presentation_attempt",
                            studyProgressManager.getCurrentStep(),
                            lessonVariable.getAMOUNT_OF_PRESS_RECORD());

                    pointInteractivity.setPointsInteractivityRecording(pointInteractivity.getPointsInteractivityRecording() + amountPointGain);

                    setPointInDrawer();

                    startAnimationPoint(amountPointGain);
                }
            }

            @Override
            public void onSetupStart() {
                lessonVariable.setSettingUp(true);
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Preparing Lesson...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            @Override
            public void onSetupFinish(String[] result) {
                lessonVariable.setSettingUp(false);
                mProgressDialog.dismiss();

                // A pause during setup is honoured here: the playlist is not started.
                if (lessonVariable.isPaused()) {
                    // while paused, set the recognizer up again instead of starting the playlist
                    speechRecognizerManager.setup("https://speech.example/api/v1/sr_dictionary", DSAPreferences.getToken(getContext()));
                } else {
                    // Only the string "true" starts the lesson; anything else shows the message in
                    // a non-cancelable error dialog.
                    if (result[0].equals("true")) {
                        runPlaylist();
                    } else {
                        Log.d(this.getClass().getSimpleName(), result[1]);
                        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(onDialogFragmentClickListener(),
                                "PocketSphinx Error",
                                result[1]);
                        dialog.setCancelable(false);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                    }
                }
            }

            @Override
            public void onUpdateVocabStart() {

            }

            @Override
            public void onUpdateVocabFinish() {
                // Recording starts only after the vocabulary is rebuilt, using the speech timeout
                // from setSrDelays.
                speechRecognizerManager.startSpeechRecognizer(R.raw.micss, lessonVariable.getTIMEOUT_SR(), false);
            }

            @Override
            public void onTimeoutRecognizer() {
                // A timeout is handled as a recording without speech; the null lists are fine
                // because that path does not read them.
                onResultRecognizer("", null, null, false);
            }
        };
    }

    /**
     * Returns a new listener on each call; all state lives in the fragment's fields, which is why
     * the fragment can also call onAllAudioComplete directly on a fresh instance.
     */
    public AudioListener audioListener() {
        return new AudioListener() {
            @Override
            public void onAudioComplete() {
                // Called per file, so the phrase count rises once for each played file of a list.
                lessonVariable.setAMOUNT_OF_PHRASE_PLAYED(lessonVariable.getAMOUNT_OF_PHRASE_PLAYED() + 1);
                // Replay is enabled after each file of a repeat item, except while the continue
                // audio plays.
                if (lessonVariable.isThisRepeat()) {
                    if (!lessonVariable.getNowPlaying().equals("continue")) {
                        Log.d("ButtonManager", "onAudioComplete: repeat enabled");
                        buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                    }
                }
            }

            @Override
            public void onAllAudioComplete(final LessonDataMaster.Option option) {
                if (!lessonVariable.isPaused()) {
                    Log.d("onAllAudioComplete", "nowPlaying: " + lessonVariable.getNowPlaying() + " | isWaiting: " + lessonVariable.isWaitingAnswer() + " | CURRENT_ANSWER_ATTEMPT: " + lessonVariable.getCURRENT_ANSWER_ATTEMPT());

                    // Waiting for an answer: the overlay is lifted and the buttons allowed by the
                    // item are enabled.
                    if (lessonVariable.isWaitingAnswer()) {
                        showOverlayLayout(false);
                        if (lessonVariable.isThisRepeat()) {
                            Log.d("ButtonManager", "onAllAudioComplete: repeat enabled");
                            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                        }
                        if (lessonVariable.isThisText()) {
                            // The text button needs at least two replays first: after one replay
                            // it stays disabled.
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
                                lessonVariable.setWaitingAnswer(false);
                                runPresentation(false, false);
                            } else {
                                // RUN TEACHER RESPONSE KALO KOMPREHENSI
                                Log.d("onAllAudioComplete", "CURRENT_ANSWER_ATTEMPT(" + lessonVariable.getCURRENT_ANSWER_ATTEMPT() + ") >= MAX_ATTEMPT_ANSWER(" + lessonVariable.getMAX_ATTEMPT_ANSWER() + ")");
                                // With the attempts used up the correct response flow runs; e.g.
                                // with a limit of 3, a third wrong answer leads there.
                                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() >= lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                                    lessonVariable.setWaitingAnswer(false);
                                    lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                    runFlowResponseCorrect();
                                } else {
                                    // Attempts are left, so the incorrect response flow plays with
                                    // the chosen option.
                                    runFlowResponseIncorrect(option, false);
                                }
                            }
                        } else if (lessonVariable.getNowPlaying().equals("response_incorrect")) {
                            if (lessonVariable.isThisRepeat()) {
                                buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);
                            }
                            if (lessonVariable.isThisText()) {
                                if (lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
                                    buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
                                }
                            }

                            // With the delay flag the same step runs after the playlist's delay
                            // time.
                            if (lessonVariable.isDelay()) {
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // More incorrect-response items remain: the response
                                        // cursor moves on and the next one plays.
                                        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);
                                        } else {
                                            // All items played: the response cursor goes back to 0
                                            // and the question restarts. Typed-input and fill-in
                                            // views are kept so the learner's entries stay in
                                            // place.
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
                                }, lessonVariable.getCurrentDelayTime());
                            } else {
                                // Same step as the delayed branch above, run at once.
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
                            if (lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                viewGeneratorManager.resetView();
                                lessonVariable.setCurrentViewGroupId("");
                            }
                            lessonVariable.setCurrentFlowQuestionPosition(0);
                            runComprehension();
                        }


                    } else {
                        // Not waiting: the presentation audio has ended, so the record button is
                        // restored, the text is set and the allowed buttons are enabled.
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

                            // With autoNext the item either waits for speech or moves on; without
                            // it the learner moves on through the buttons.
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
                                    int timeOut = 0;
                                    // The delay flag turns on the playlist's delay before moving
                                    // on; otherwise the move is immediate.
                                    if (lessonVariable.isDelay()) {
                                        timeOut = lessonVariable.getCurrentDelayTime();
                                    } else {
                                        timeOut = 0;
                                    }

                                    // At step 5 a speech attempt in progress gets another
                                    // five-second check, e.g. with a speech limit of 3, attempts 1
                                    // and 2 do; attempts above 2 end with the continue response;
                                    // attempt 0 moves on.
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


                            if (lessonVariable.isAutoNextMedia()) {
                                int timeOut = 0;
                                if (lessonVariable.isDelay()) {
                                    timeOut = lessonVariable.getCurrentDelayTime();
                                }
                                myHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Three nested cursors: the question position within the
                                        // item, then the flow position within the playlist, then
                                        // the playlist. The innermost one not yet at its last
                                        // index moves on and the inner ones go back to 0.
                                        if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                            lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                            runComprehension();
                                        } else {
                                            lessonVariable.setCurrentFlowQuestionPosition(0);

                                            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                                // Moving to another flow item also resets the
                                                // attempt counters; moving between questions of one
                                                // item only resets the presses.
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                                runComprehension();
                                            } else {
                                                lessonVariable.setCurrentFlowPosition(0);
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
                                // A presentation with compare on plays the recording and the
                                // original next.
                                if (lessonVariable.isCompare()) {
                                    playAudioCompare();
                                } else {
                                    if (lessonVariable.isAutoNextMedia()) {
                                        // With autoNext the next presentation or playlist starts;
                                        // otherwise nowPlaying goes back to "presentation" and the
                                        // learner uses the buttons.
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
                                        showOverlayLayout(false);
                                        lessonVariable.setNowPlaying("presentation");
                                    }
                                }
                            } else {
                                // For comprehension the replay count is cleared and the response
                                // flow for the option starts.
                                lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                runFlowResponse(option, false);
                            }
                        } else if (lessonVariable.getNowPlaying().equals("continue")) {
                            Log.d(getClass().getSimpleName(), "isCompare: " + lessonVariable.isCompare() + " | isAutoNextMedia: " + lessonVariable.isAutoNextMedia() + " | CURRENT_ANSWER_ATTEMPT: " + lessonVariable.getCURRENT_ANSWER_ATTEMPT());
                            if (lessonVariable.getCurrentComprehensionType().equals("fillOnTheBlank")) {
                                viewGeneratorManager.resetView();
                                lessonVariable.setCurrentViewGroupId("");
                            }
                            // An item's post actions take over navigation when present, so the
                            // normal advance below is skipped.
                            if (checkAdditionalActions())
                                return;

                            // Outside studyProgressManager.isMT(), autoNext items go straight to
                            // the next presentation; without autoNext nowPlaying is restored and
                            // the learner stays on the item.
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
                                // With studyProgressManager.isMT() true the lesson always
                                // advances, whatever autoNext says.
                                countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                                    if (lessonVariable.getFlowType().equals("presentation")) {
                                        lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                        lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                        lessonVariable.setCurrentViewGroupId("");
                                        runPresentation(true, false);
                                    } else if (lessonVariable.getFlowType().equals("comprehension")) {
                                        // The comprehension number rises before the move, so the
                                        // exit rules in runComprehension see the next number.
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
                                    // Last flow item of the playlist: all cursors reset and the
                                    // next playlist starts.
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
                                        // Post actions of the current response take over
                                        // navigation when present.
                                        if (checkAdditionalActions())
                                            return;
                                        // Response items are played one after another before the
                                        // question cursor moves.
                                        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
                                            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                            runFlowResponse(lessonVariable.getCurrentOption(), false);
                                        } else {
                                            lessonVariable.setCurrentFlowResponsePosition(0);
                                            lessonVariable.setCurrentViewGroupId("");
                                            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
                                            Log.d(getClass().getSimpleName(), "nowPlaying = response");
                                            Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());

                                            // All responses played: the next question of the item
                                            // starts with fresh views, or the next item, or the
                                            // next playlist.
                                            if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                                                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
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
                            imageButtonRecord.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Queued advances are dropped so a compare started from this
                                    // button is not cut short by a delayed move.
                                    myHandler.removeCallbacksAndMessages(null);
                                    lessonVariable.setAMOUNT_OF_PRESS_COMPARE(lessonVariable.getAMOUNT_OF_PRESS_COMPARE() + 1);
                                    // Compare points depend on the step and on how many times
                                    // compare has been pressed.
                                    int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_compare_presentation_attempt", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_COMPARE());
                                    pointInteractivity.setPointsInteractivityComparing(pointInteractivity.getPointsInteractivityComparing() + point);

                                    setPointInDrawer();
                                    startAnimationPoint(point);

                                    playAudioCompare();
                                }
                            });

                            // With autoNext the lesson moves on after the optional delay, first
                            // restoring the record button and giving post actions their turn.
                            if (lessonVariable.isAutoNextMedia()) {

                                if (lessonVariable.isDelay()) {


                                    myHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                                            showOverlayLayout(false);
                                            resetButtonRecord();
                                            if (checkAdditionalActions())
                                                return;
                                            // Next presentation in this playlist, or the next
                                            // playlist after the last one.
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
                                // Without autoNext the text and overlay are hidden, after the
                                // delay if set, and the learner uses the buttons.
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
                            lessonListener.onLessonFinish();
                        }
                    }
                }
            }

            @Override
            public void onAudioStart(int duration) {
                lessonVariable.setCurrentMediaDuration(duration);
                disableAllButton();
            }

            @Override
            public void onAudioFailed(String messageToast) {
                Toast.makeText(getContext(), messageToast, Toast.LENGTH_LONG).show();
            }
        };
    }

    /*
        ANIMATION LISTENER
     */
    public AnimationListener animationListener() {
        return new AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationFinish(boolean isAutoNext) {
                if (!lessonVariable.isPaused()){
                    // Presentations lift the overlay as soon as their animation ends.
                    if (lessonVariable.getFlowType().equals("presentation")) {
                        showOverlayLayout(false);
                    }
                    Log.d(getClass().getSimpleName(), "onAnimationFinish: isAutoNext: " + isAutoNext + " | nowPlaying: " + lessonVariable.getNowPlaying());
                    if (lessonVariable.getNowPlaying().equals("presentation")) {
                        if (isAutoNext) {
                            // With a delay the buttons are served first, so the learner can replay
                            // or record during the wait.
                            if (lessonVariable.isDelay()) {
                                servingButton();
                                myHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        // Last flow item: flow back to 0 and the next playlist;
                                        // otherwise the next presentation with fresh counters.
                                        if (!(lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1))) {
                                            lessonVariable.setCurrentFlowPosition(0);
                                            lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                            runPlaylist();

                                        } else {
                                            lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                                            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                            runPresentation(true, false);
                                        }
                                    }
                                }, lessonVariable.getCurrentDelayTime());
                            } else {
                                // Without a delay the next presentation or playlist starts at
                                // once.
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
                            // More questions in this item: the next one plays with its press
                            // counters reset.
                            if (lessonVariable.getCurrentFlowQuestionPosition() < (lessonVariable.getChosenFlowQuestionIndexes().size() - 1)) {

                                //next comprehension
                                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                lessonVariable = appUtil.resetAmountPress(lessonVariable);
                                runComprehension();

                            } else {
                                //next Playlist set / flow index position
                                lessonVariable.setCurrentFlowQuestionPosition(0);

                                // Last question of an item that is not the last item.
                                if (lessonVariable.getCurrentFlowPosition() < (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) {
                                    // With an empty media name the learner answers here: buttons
                                    // and, when isTimerShow, the countdown are enabled; with a
                                    // media name the next flow item starts.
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
                                    // Last item of the playlist: the same empty-media check
                                    // decides between enabling the answer buttons and starting the
                                    // next playlist.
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
                        // A response animation ended with auto-next: the next response item, the
                        // next question, the next flow item or the next playlist, in that order.
                        if (isAutoNext) {
                            if (lessonVariable.getCurrentFlowResponsePosition() < (lessonVariable.getFlowResponseIndexes().size() - 1)) {
                                //next flow_response
                                lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                runFlowResponse(lessonVariable.getCurrentOption(), false);
                            } else {
                                lessonVariable.setCurrentFlowResponsePosition(0);
                                lessonVariable.setCurrentViewGroupId("");
                                Log.d(getClass().getSimpleName(), "nowPlaying = response");
                                Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());
                                // Views are reset before the next question so the old answer views
                                // do not stay on screen.
                                if (lessonVariable.getCurrentFlowQuestionPosition() < (lessonVariable.getChosenFlowQuestionIndexes().size() - 1)) {
                                    //next comprehension
                                    lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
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
                        // After an incorrect response the lesson moves on the same way, with the
                        // views reset before the next question.
                        if (isAutoNext) {

                            if (lessonVariable.getCurrentFlowResponsePosition() < (lessonVariable.getFlowResponseIndexes().size() - 1)) {
                                //next flow_response
                                lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                runFlowResponseIncorrect(lessonVariable.getCurrentOption(), false);

                            } else {
                                lessonVariable.setCurrentFlowResponsePosition(0);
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

    /**
     * Returns a new listener for the replay, text and record buttons and the answer timer; each
     * branch picks its action from nowPlaying.
     */
    public ButtonListener buttonListener(){
        return new ButtonListener() {
            @Override
            public void onButtonClicked(int buttonId) {
                if (buttonId == R.id.imagebutton_replay) {
                    // Every replay press counts towards the repeat total, whatever is playing.
                    pointInteractivity.setTotalRepeat(pointInteractivity.getTotalRepeat() + 1);
                    // A replay during recording cancels it and clears the pressed flag so the
                    // replay is not graded as speech.
                    if(lessonVariable.isRecording()) {
                        cancelRecord();
                        lessonVariable.setButtonRecordPressed(false);
                    }
                    Log.d(getClass().getSimpleName(), "buttonClick Replay: nowPlaying: " + lessonVariable.getNowPlaying());
                    // Queued advances are dropped so the replay is not interrupted by a delayed
                    // move.
                    myHandler.removeCallbacksAndMessages(null);
                    // Replaying a question resets the selection counters, which onFinishInit loads
                    // again, stops the countdown and plays the question from the start.
                    if (lessonVariable.getNowPlaying().equals("comprehension")) {
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY(lessonVariable.getAMOUNT_OF_PRESS_REPLAY() + 1);
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() + 1);
                        numbersOfQuestionToAnswer = 0;
                        tempCorrectAnswer = 0;

                        // Repeat points depend on the step and on the replay count of this item.
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_repeat_quiz", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);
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
                        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
                        lessonVariable.setAMOUNT_OF_PRESS_RECORD(0);
                        lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
                        lessonVariable.setAMOUNT_OF_PRESS_REDO(lessonVariable.getAMOUNT_OF_PRESS_REDO() + 1);
                        int point = AppUtil.calculatePointSystem(getActivity().getApplicationContext(),"type_pointsytem_redo", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_REDO());
                        pointInteractivity.setPointsInteractivityRepeating(pointInteractivity.getPointsInteractivityRepeating() + point);
                        setPointInDrawer();
                        startAnimationPoint(point);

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
                    // Response texts count separately from the item texts, each with its own press
                    // counter and point type.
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
                        // The replay requirement for the text button starts over, so two more
                        // replays are needed to enable it again.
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
                    // A long press while already recording is ignored.
                    if (!lessonVariable.isRecording()) {
                        lessonVariable.setButtonRecordReleased(false);
                        buttonManager.showPopUpOnButtonOnRecord(false);
                        if (lessonVariable.getNowPlaying().equals("presentation")) {
                            myHandler.removeCallbacksAndMessages(null);
                            // With compare on the pressed flag is left alone, so the result goes
                            // to the compare playback.
                            if (!lessonVariable.isCompare()) {
                                lessonVariable.setButtonRecordPressed(true);
                            }
                            updateVocab();
                        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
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
                        // Stopping can fail if the recognizer is missing or in the wrong state;
                        // both cases are only printed.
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
                if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == (studyProgressManager.isMT() ? Constant.MAX_TIMEOUT_MT_ATTEMPT : Constant.MAX_TIMEOUT_ATTEMPT)) {
                    lessonVariable.setTIMEOUT_MILLIS(Constant.TIMEOUT_FIRST_ATTEMPT_MILLIS);
                    lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(0);
                    // The saved countdown is cleared so a later resume replays the question
                    // instead of resuming an old timer.
                    counterLeft = 0;
                    buttonManager.enableCountdown(false,false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());
                    if (!studyProgressManager.isMT()) {
                        lessonListener.onLessonPause();
                    }else {
                        lessonVariable.setWaitingAnswer(false);
                        findTeacherResponseIndex("continue");
                    }
                } else {
                    // The count rises before the choice, so the first timeout sets the
                    // second-attempt timeout and the second sets the third.
                    lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() + 1);
                    if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == 1) {
                        lessonVariable.setTIMEOUT_MILLIS(Constant.TIMEOUT_SECOND_ATTEMPT_MILLIS);
                    } else if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == 2) {
                        lessonVariable.setTIMEOUT_MILLIS(Constant.TIMEOUT_THIRD_ATTEMPT_MILLIS);
                    }
                    // The no-interaction prompt plays, and its completion restarts the question.
                    findNoInteractionIndex();
                }
            }

            @Override
            public void onTimerCancel() {

            }
        };
    }

    /**
     * Returns a listener for the async unzip of the trial lesson; success loads the lesson,
     * failures show a toast.
     */
    public ExtractListener extractListener() {
        return new ExtractListener() {
            @Override
            public void onExtractFinish(String[] result) {
                // Closes the dialog opened in onExtractStart.
                mProgressDialog.dismiss();
                // The first result entry is a numeric status: 0 loads the lesson, 2 and -1 show
                // the message, and any other value leaves the screen as it is.
                if (Integer.parseInt(result[0]) == 0) {
                    initLessonDataMaster();
                } else if (Integer.parseInt(result[0]) == 2) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error extracting content: " + result[1], Toast.LENGTH_LONG).show();
                } else if (Integer.parseInt(result[0]) == -1) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error extracting content: " + result[1], Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onExtractStart() {
                // A non-cancelable spinner covers the screen while the zip is extracted.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("Extracting Lesson...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only ALL_PERMISSIONS_RESULT is handled here; results for other codes are ignored.
            case PermissionRequestUtil.ALL_PERMISSIONS_RESULT: {
                // The current grant state is checked again instead of trusting grantResults, and
                // each missing permission is added to the rejected list.
                for (String perms : permissionsToRequest) {
                    if (!permissionRequestUtil.hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    boolean isHavePermanentlyDenied = false;

                    // shouldShowRequestPermissionRationale returns false after the user chose not
                    // to be asked again, which the system dialog can no longer change, so the
                    // settings screen is opened.
                    for (String perms : permissions) {
                        if (!shouldShowRequestPermissionRationale(perms)) {
                            isHavePermanentlyDenied = true;
                        }
                    }
                    if (isHavePermanentlyDenied) {
                        Toast.makeText(getActivity().getApplicationContext(), "Please allow all Permissions in Settings", Toast.LENGTH_SHORT).show();

                        Intent appSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        appSettingIntent.setData(uri);
                        // The settings screen is started with its own request code.
                        startActivityForResult(appSettingIntent, REQUEST_PERMISSION_SETTING);
                    } else {
                        showRetryRequestDialog();
                    }
                } else {
                    // All granted: the lesson loads now.
                    run();
                }
            }
            break;
        }
    }

    /**
     * Reads the decrypted lesson JSON, decoding it first if the decrypted file is missing. On a
     * decoding failure it shows a dialog and returns without calling onLessonStart. On a
     * successful read it stores the lists, builds the audio, button, animation and dialog helpers,
     * flushes stored points and starts the recognizer setup, whose finish starts the first
     * playlist.
     */
    private void initLessonDataMaster() {
        String lessonJsonCode = studyProgressManager.getCurrentLessonJson();
        // The lesson code doubles as the audio directory, so every media path is built as that
        // code, a separator and the media name.
        lessonVariable.setAudioDirectory(lessonJsonCode);

        Gson gson = new Gson();

        String decodedFileName = lessonJsonCode + "-decrypted.json";
        String folderPath = FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext());
        // For lesson code L1 the path is the unzip folder, then L1, then L1-decrypted.json.
        String filePath = folderPath + File.separator + lessonJsonCode + File.separator + decodedFileName;

        if (FileManager.checkFile(filePath)) {
            Log.d("FileManager", decodedFileName + " is exists. Proceed reading decrypted json");
            // An existing decrypted file is read as is, without decoding again.
            lessonDataMaster = gson.fromJson(appUtil.readTextFileFromStorage(FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext()) + File.separator + lessonJsonCode, decodedFileName), LessonDataMaster.class);
        } else {
            Log.d("FileManager", decodedFileName + " is NOT exists. Decoding again");
            // decodeJson returns a status text at index 0, "true" on success, and a message at
            // index 1.
            String[] result = appUtil.decodeJson(getContext(), lessonJsonCode);
            Log.d("decodeJson", result[0] + " | " + result[1]);
            if (result[0].equals("true")) {
                lessonDataMaster = gson.fromJson(appUtil.readTextFileFromStorage(FileManager.getDownloadUnzipFolder(getActivity().getApplicationContext()) + File.separator + lessonJsonCode, decodedFileName), LessonDataMaster.class);
            } else {
                ErrorDialogFragment dialogInvalidZip = ErrorDialogFragment.newInstance(onDialogFragmentClickListener(), "Error", result[1]);
                dialogInvalidZip.setCancelable(false);
                dialogInvalidZip.show(getFragmentManager(), "dialog");
                // Returning here skips onLessonStart, so the host is not told the lesson started.
                return;
            }
        }

        // Everything below needs the parsed data; if Gson returned null, only onLessonStart runs.
        if (lessonDataMaster != null) {
            presentationList = lessonDataMaster.presentationsList;
            comprehensionList = lessonDataMaster.comprehensionList;
            animationGroupList = lessonDataMaster.animationGroupsList;
            teacherResponseList = lessonDataMaster.teacherResponsesList;
            // TOTAL_STEP is used when question points are computed, where a value of 1 or less
            // uses a fixed step.
            lessonVariable.setTOTAL_STEP(lessonDataMaster.flowLessonsList.size());
            // The audio manager exists only from here on, so no step can play before the lesson is
            // loaded.
            audioManager = new AudioManager(getContext(), audioListener());
            // Stored current, mastery and summary points are cleared so this lesson's drawer
            // starts from zero.
            appUtil.flushCurrentPoint(getContext());
            appUtil.flushCurrentPointMT(getContext());
            appUtil.flushSummaryPoint(getContext());
            initSlidingDrawer();

            buttonManager = new ButtonManager(getContext(), buttonListener(), layoutButton);

            // reset the hold-to-speak popup flag for this lesson
            tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", false);

            // The animation manager also gets the screen mode and the width of the vertical button
            // layout from resources.
            animationManager = new AnimationManager(getContext(), animationListener(), animationGroupList, viewMaster, viewContent, lessonDataMaster.screenMode, getResources().getDimension(R.dimen.layout_button_vertical_width));
            comprehensionListener = new ComprehensionListenerImpl(getContext(), viewMaster, buttonManager);
            // Setup runs through the recognizer and reports via onSetupStart and onSetupFinish,
            // which then starts the first playlist.
            speechRecognizerManager.setup("https://sr.lessons.example/api/v1/sr_dictionary", DSAPreferences.getToken(getContext())); //sr dictionary URL for rapid sphinx

        }
        // Called even when Gson returned null, so the host learns that loading finished.
        lessonListener.onLessonStart();
    }

    /**
     * Entry point once permissions are settled; the requesting flag is cleared first so the host
     * sees the lesson as running.
     */
    private void run() {
        isRequestingPermission = false;
        if (isDummy) {
            copyAssetFolderAndExtract();
        } else {
            initLessonDataMaster();
        }
    }

    private void copyAssetFolderAndExtract() {
        // Copies the bundled trial folder into the download folder, then unzips the lesson from
        // there like downloaded content.
        FileManager.copyAssetFolder(getActivity().getAssets(), "trial_assets", new FileManager(getContext()).getDownloadFolder());
        extractZip();
    }

    private void extractZip() {
        FileManager file = new FileManager(getContext(), extractListener());
        String unzipFolder = file.getDownloadUnzipFolder();
        // The zip is named after the lesson JSON code, e.g. code L1 gives L1.zip in the download
        // folder, and is unzipped into the unzip folder read by initLessonDataMaster.
        String zipPathFile = file.getDownloadFolder() + File.separator + studyProgressManager.getCurrentLessonJson() + ".zip";
        file.extractZipAsync(zipPathFile, unzipFolder);
    }

    /**
     * Fills the drawer with the current points and swaps the handle arrow as it opens and closes.
     */
    private void initSlidingDrawer() {
        setPointInDrawer();
        mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                ImageView imageView = (ImageView) mDrawer.getHandle();
                imageView.setImageResource(R.drawable.btn_right_arrow_two);
            }
        });
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                ImageView imageView = (ImageView) mDrawer.getHandle();
                imageView.setImageResource(R.drawable.btn_left_arrow_two);
            }
        });
        // Only users with the tester role see the drawer, and never when
        // studyProgressManager.isMT() is true.
        if (!DSAPreferences.isRoleTester(getContext()) || studyProgressManager.isMT()) {
            mDrawer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the points stored in preferences, not the pointInteractivity totals, so the drawer
     * reflects whatever the point calculations stored.
     */
    public void setPointInDrawer() {
        LinearLayout content = (LinearLayout) mDrawer.getContent();
        textViewSlidePoint = content.findViewById(R.id.textview_slide_point);
        textViewSlidePoint.setText("Points: " + DSAPreferences.getInstance(getActivity()).getInteractivityPoints());
    }

    /**
     * The floating "+n" shows only outside studyProgressManager.isMT() and only for a non-zero
     * gain; e.g. 5 shows "+5".
     */
    private void startAnimationPoint(int inputPoint) {
        if (!studyProgressManager.isMT() && inputPoint != 0) {
            CustomAnim customAnim = new CustomAnim(getActivity().getApplicationContext());
            customAnim.pointAnim(textViewPoint, "+" + String.valueOf(inputPoint));
        }
    }

    /**
     * Disables replay, record and text together; callers enable only what the next phase allows.
     */
    private void disableAllButton() {
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD, Constant.ID_LAYOUT_BUTTON_TEXT);
    }

    /**
     * Sets the speech timeout from srDelays, indexed by the current attempt and given in seconds.
     * With delays 5 and 8, attempt 1 gives 8000 ms. An attempt past the end only logs and keeps
     * the previous timeout; with no delays the timeout is 5000 ms.
     */
    private void setSrDelays() {
        if (lessonVariable.getSrDelays() != null && lessonVariable.getSrDelays().length > 0) {
            try {
                Long temp = (long) (lessonVariable.getSrDelays()[lessonVariable.getCURRENT_ANSWER_ATTEMPT()] * 1000);
                lessonVariable.setTIMEOUT_SR(temp.intValue());

            } catch (IndexOutOfBoundsException e) {
                Log.e("SR", "Index out of bounds: " + e.getCause() + e.getMessage());
            }
        } else {
            lessonVariable.setTIMEOUT_SR(5000);
        }
        Log.d("SR_VALUES", "TIMEOUT_SR: " + lessonVariable.getTIMEOUT_SR() + " CURRENT_TEXT: " + lessonVariable.getCurrentText());
    }

    /**
     * Saves the remaining countdown only while a question is playing; before the donut exists the
     * call throws NullPointerException, which is logged.
     */
    private void pauseCountdown() {
        if (lessonVariable.getNowPlaying().equals("comprehension")) {
            try {
                counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);
            } catch (NullPointerException e) {
                Log.d(getClass().getSimpleName(), "pauseAnimation: attempt to pause, donutProgress not exist yet.");
            }
        }
    }

    /**
     * A saved remaining time resumes the countdown and is cleared; with nothing saved the question
     * is played again.
     */
    private void resumeCountdown() {
        if (lessonVariable.getNowPlaying().equals("comprehension")) {
            if (counterLeft > 0) {
                buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                counterLeft = 0;
            } else {
                runComprehension();
            }
        }
    }

    /**
     * Clears fill-in state only when something was clicked and the views exist, so the first
     * question does not touch a missing view manager.
     */
    void resetFillInTheBlank() {
        if (!numberOfOptionClicked.isEmpty() && viewGeneratorManager != null) {
            viewGeneratorManager.resetPairFillInTheBlank();
            numberOfOptionClicked.clear();
        }
    }

    /**
     * Clears the multipleAnswer counters and selected tags; onFinishInit then loads the new pick
     * count.
     */
    void resetMultipleAnswer() {
        numbersOfQuestionToAnswer = 0;
        tempCorrectAnswer = 0;
        clickedViewTagList.clear();
    }

    /**
     * Shows the text for the media length plus one second, or the default text time when the
     * length is 0. For a 3000 ms clip the text stays visible for 4000 ms; with show false it is
     * hidden at once.
     */
    private void countdownShowText(boolean show, int timer) {
        if (timer == 0) {
            timer = Constant.TIMEOUT_TEXT_MILLIS;
        }
        timer = timer + 1000;
        Log.d(getClass().getSimpleName(), "mTimeoutTextMillis: " + timer);
        // A new timer is built on every call and hides the text when it finishes.
        CountDownTimer countDownTimerShowText = new CountDownTimer(timer, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                textViewQuestionText.setVisibility(View.INVISIBLE);
            }
        };

        if (show) {
            textViewQuestionText.setVisibility(View.VISIBLE);
            countDownTimerShowText.cancel();
            countDownTimerShowText.start();
        } else {
            textViewQuestionText.setVisibility(View.INVISIBLE);
            countDownTimerShowText.cancel();
        }
    }

    /**
     * The overlay blocks touches on the content while it is visible.
     */
    private void showOverlayLayout(boolean show) {
        overlayLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The button overlay blocks the buttons during a pause.
     */
    private void showOverlayLayoutButton(boolean show) {
        overlayLayoutButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Ends a recording early: resets the record icon, stops the ripple, disables record, lifts the
     * overlay and pauses the recognizer. stopAnimationRecord clears myHandler, so queued advances
     * are dropped as well.
     */
    public void cancelRecord() {
        lessonVariable.setRecording(false);
        buttonManager.overrideImageButtonRes("default_button_record", R.drawable.selector_btn_record_neo);
        stopAnimationRecord();
        RelativeLayout layoutRecordButton = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        ImageButton imageButtonRecord = layoutRecordButton.findViewById(R.id.imagebutton_record);
        CustomAnim anim = new CustomAnim(getActivity().getApplicationContext());
        anim.buttonUnRecordAnim(imageButtonRecord);
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_RECORD);
        showOverlayLayout(false);

        // Pausing can fail when the recognizer is missing or in the wrong state; both cases are
        // only printed.
        try {
            speechRecognizerManager.getRecognizer().pauseRapidSphinx();
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both ripples and clears their animations; clearing myHandler also cancels the delayed
     * start of the second ripple and any other queued step.
     */
    private void stopAnimationRecord() {
        myHandler.removeCallbacksAndMessages(null);
        RelativeLayout layoutRecordButton = layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        View soundRipple2 = layoutRecordButton.findViewById(R.id.soundRipple2);
        View soundRipple3 = layoutRecordButton.findViewById(R.id.soundRipple3);
        soundRipple2.setVisibility(View.INVISIBLE);
        soundRipple2.clearAnimation();
        soundRipple3.setVisibility(View.INVISIBLE);
        soundRipple3.clearAnimation();
    }

    /**
     * Inserts the punctuation of the answer input after its word, so the array lines up with the
     * layout children. Words "I", "am", "here" with punctuation "." stored at index 2 give "I",
     * "am", "here", ".".
     */
    private String[] addPunctuationToArray(String[] words) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            if (viewGeneratorManager.getAnswerInputPair().containsKey(i)) {
                list.add(words[i]);
                list.add(viewGeneratorManager.getAnswerInputPair().get(i));
            } else {
                list.add(words[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts the blanks of a fill-in question: for each question only the first content holding
     * "___" is counted, by the space-separated words that contain "___". "I ___ to the ___ ."
     * gives 2.
     */
    private int fobNumberOfCorrectAnswer(LessonDataMaster.Comprehension comprehension) {
        int tempCount = 0;
        List<LessonDataMaster.Question> questionList;
        List<LessonDataMaster.QContent> contentList;
        questionList = comprehension.questions;
        for (LessonDataMaster.Question question : questionList) {
            contentList = question.QContentList;
            for (LessonDataMaster.QContent content : contentList) {
                if (content.content.contains("___")) {
                    String[] contentWords = content.content.split(" ");
                    for (String word : contentWords) {
                        if (word.contains("___")) {
                            tempCount++;
                        }
                    }
                    break;
                }
            }
        }
        return tempCount;
    }

    /**
     * Colours the typed answer and sets wordsCorrect. A correct answer turns every field green and
     * locks it; a single field is coloured word by word with HTML font tags; several fields are
     * compared one by one against the expected words.
     */
    private void changeEditTextColor(boolean correct, LinearLayout linearLayout, String[] answer) {
        wordsCorrect = 0;
        if (correct) {
            for (int a = 0; a < linearLayout.getChildCount(); a++) {
                LinearLayout childLayoutText = (LinearLayout) linearLayout.getChildAt(a);
                for (int b = 0; b < childLayoutText.getChildCount(); b++) {
                    if (childLayoutText.getChildAt(b) instanceof EditText) {
                        EditText editTextAttempt = (EditText) childLayoutText.getChildAt(b);
                        editTextAttempt.setTextColor(ContextCompat.getColor(getContext(), R.color.correct_color));
                        editTextAttempt.setEnabled(false);
                        editTextAttempt.setFocusable(false);
                        wordsCorrect++;
                    }
                }
            }
        } else if (linearLayout.getChildCount() == 1 && ((LinearLayout) linearLayout.getChildAt(0)).getChildCount() == 1) {
            EditText editText = (EditText) (((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0));
            String inputAnswer = (editText.getText().toString());
            String[] answerWordsSplit = inputAnswer.split("\\s+");
            // The colour is written as hex without alpha for the font tag, e.g. 0xFF4CAF50 becomes
            // "#4caf50".
            String strColorCorrect = "#" + Integer.toHexString(getResources().getColor(R.color.correct_color) & 0x00ffffff);
            String strColorIncorrect = "#" + Integer.toHexString(getResources().getColor(R.color.incorrect_color) & 0x00ffffff);

            Log.d("inputAnswer", "colorCorrect: " + strColorCorrect);
            String strFinalTransform = "";
            for (int a = 0; a < answerWordsSplit.length; a++) {
                Log.d("inputAnswer", "answerWordsSplit-" + a + ": " + answerWordsSplit[a]);
                // Typed words beyond the expected count are always red; within range the
                // comparison ignores case.
                if (a < answer.length) {
                    answer[a] = AppUtil.removePunctuation(answer[a]);
                    Log.d("inputAnswer", answerWordsSplit[a] + " vs " + answer[a]);
                    if (answerWordsSplit[a].equalsIgnoreCase(answer[a])) {
                        wordsCorrect++;
                        strFinalTransform += "<font color='" + strColorCorrect + "'>" + answerWordsSplit[a] + " </font>";
                    } else {
                        strFinalTransform += "<font color='" + strColorIncorrect + "'>" + answerWordsSplit[a] + " </font>";
                    }
                } else {
                    strFinalTransform += "<font color='" + strColorIncorrect + "'>" + answerWordsSplit[a] + " </font>";
                }
            }
            editText.setText(Html.fromHtml(strFinalTransform));
        } else {
            int innerPos = 0;
            for (int a = 0; a < linearLayout.getChildCount(); a++) {
                LinearLayout childLayoutText = (LinearLayout) linearLayout.getChildAt(a);
                // innerPos counts all children of the earlier rows, punctuation included, so with
                // 3 children in the first row the first field of the second row is compared with
                // expected word 3.
                if (a > 0)
                    innerPos = innerPos + ((LinearLayout) linearLayout.getChildAt(a - 1)).getChildCount();
                for (int b = 0; b < childLayoutText.getChildCount(); b++) {
                    if (childLayoutText.getChildAt(b) instanceof EditText) {
                        EditText editText = (EditText) childLayoutText.getChildAt(b);
                        if (b + innerPos < answer.length) {
                            answer[b + innerPos] = AppUtil.removePunctuation(answer[b + innerPos]);
                            // In the several-fields case the comparison is case-sensitive, and a
                            // correct field is locked.
                            if (answer[b + innerPos].equals(editText.getText().toString())) {
                                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.correct_color));
                                editText.setEnabled(false);
                                editText.setFocusable(false);
                                wordsCorrect++;
                            } else {
                                editText.setTextColor(ContextCompat.getColor(getContext(), R.color.incorrect_color));
                            }
                            editText.setText(editText.getText());
                        } else {
                            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.incorrect_color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Colours the confirmation layout green for a correct and red for a wrong answer;
     * setBackground needs API 16, so older versions use setBackgroundDrawable.
     */
    private void changeBgLayoutConfirm(final View viewParent, final boolean isCorrect) {

        if (isCorrect) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewParent.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.green_welranor)));
            } else {
                viewParent.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.green_welranor)));
            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewParent.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.red_welranor)));
            } else {
                viewParent.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.red_welranor)));
            }

        }

    }

    /**
     * Grades a clicked comprehension answer. It updates the waiting flag, the level and the
     * totals, awards points or moves the progress bar, posts the teacher response one second
     * later, then counts the attempt and plays the effect sound. A wrong answer on the last
     * allowed attempt switches the response to the correct-answer response.
     */
    private void postAnsweringComprehension(boolean isAnswerCorrect, LessonDataMaster.Option answerOption) {

        // The comprehension is looked up again from the chosen flow index, as in the click
        // handler.
        int currentFlowIndex =
                lessonVariable.getChosenPlaylistFlowIndexes().get(
                        lessonVariable.getCurrentFlowPosition());

        final LessonDataMaster.Comprehension comprehensionCurrentFlow =
                comprehensionList.get(currentFlowIndex);

        String textToBeSpoken;

        buttonManager.setEnableButton(
                false,
                R.id.layout_replay_button);

        // A wrong answer keeps the question waiting, so the teacher response's completion goes
        // into the answer branches.
        lessonVariable.setWaitingAnswer(!isAnswerCorrect);
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
        // Every graded answer counts towards the comprehension number checked by the exit rules,
        // right or wrong.
        lessonVariable.increaseComprehensionNumber();

        // The level goes up or down with the answer and is stored before the response plays.
        float calculatedShufflerLvl =
                AppUtil.calculateShufflerLvl(lessonDataMaster.courseName,
                        lessonDataMaster.lessonName,
                        appUtil.getCurrentShufflerLvl(getContext()),
                        isAnswerCorrect);

        appUtil.setCurrentShufflerLvl(
                calculatedShufflerLvl, getContext());

        // Speech playlists count speech attempts; others count answer attempts.
        if (lessonVariable.isSr()) {
            pointInteractivity.setTotalSrAttempt(
                    pointInteractivity.getTotalSrAttempt() + 1);
        } else {
            pointInteractivity.setTotalAnswerAttempt(
                    pointInteractivity.getTotalAnswerAttempt() + 1);
        }

        if (isAnswerCorrect) {

            // A correct answer finishes the question, so the bar moves on.
            progressBar.setProgress(progressBar.getProgress() + 1);
            Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
            textToBeSpoken = comprehensionCurrentFlow.correctResponse;
            lessonVariable.setWaitingAnswer(false);

            int finalScore;

            // Points come from the mastery table when studyProgressManager.isMT() is true and a
            // point value is set, else from the playlist's speech points, else from the quiz table
            // by step, attempt and lesson model.
            if (studyProgressManager.isMT() &&
                    lessonVariable.getCorrectPointMT() != null) {

                pointInteractivity.setTotalAnswerCorrect(
                        pointInteractivity.getTotalAnswerCorrect() + 1);

                finalScore =
                        AppUtil.calculatePointSystemMasteryTest(
                                getActivity().getApplicationContext(),
                                "type_pointsytem_quiz_correct_mastery_test",
                                studyProgressManager.getCurrentStep(),
                                lessonVariable.getCURRENT_ANSWER_ATTEMPT(),
                                lessonVariable.getCorrectPointMT());

            } else if (lessonVariable.getSrPoints() != null && lessonVariable.isSr()
                    && lessonVariable.getSrPoints().length > 0) {

                finalScore =
                        AppUtil.calculateSRPointFromJson(
                                getActivity().getApplicationContext(),
                                lessonVariable.getCURRENT_ANSWER_ATTEMPT(),
                                lessonVariable.getMAX_ATTEMPT_ANSWER(),
                                lessonVariable.getSrPoints());

                pointInteractivity.setTotalSrCorrect(
                        pointInteractivity.getTotalSrCorrect() + 1);

                pointInteractivity.setPointsInteractivitySpeech(
                        pointInteractivity.getPointsInteractivitySpeech() + finalScore);

            } else {
                // isLessonBasic is true when modelLesson equals "basic", ignoring case.
                boolean isLessonBasic = (lessonDataMaster.modelLesson
                        .equalsIgnoreCase("basic"));

                finalScore =
                        AppUtil.calculatePointSystem(getActivity().getApplicationContext(),
                                "type_pointsytem_quiz_correct", studyProgressManager.getCurrentStep(),
                                lessonVariable.getCURRENT_ANSWER_ATTEMPT(), isLessonBasic);

                // The attempt count still holds its value before this answer, so adding 1 gives
                // the 1-based attempt, e.g. the first try records 1.
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);

                pointInteractivity.setTotalAnswerCorrect(
                        pointInteractivity.getTotalAnswerCorrect() + 1);

                pointInteractivity.setPointsInteractivityAnswering(
                        pointInteractivity.getPointsInteractivityAnswering() + finalScore);

            }

            setPointInDrawer();
            startAnimationPoint(finalScore);

        } else {

            // A wrong answer clears the replay count, so the next hearing of the question counts
            // as a first play.
            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);

            textToBeSpoken = comprehensionCurrentFlow.incorrectResponse;
            //the final opportunity, switch to the correct-answer response
            if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1 ==
                    lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                // On the last allowed try the attempt is recorded and the bar moves, even though
                // the answer was wrong. With a limit of 3, a wrong third try does this.
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                progressBar.setProgress(progressBar.getProgress() + 1);
                Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
                textToBeSpoken = "correctAnswerIs";
            }

        }

        final String finalCorrectIncorrectResponse = textToBeSpoken;

        final LessonDataMaster.Option finalAnswerOption = answerOption;

        // Kept in a field so resumeAnimation can post it again if the lesson is paused during the
        // one-second wait.
        findTeacherResponse = new Runnable() {
            @Override
            public void run() {
                findTeacherResponseIndex(finalCorrectIncorrectResponse, finalAnswerOption);
            }
        };

        myHandler.postDelayed(findTeacherResponse, 1000);

        // Counted after the points, so the point tables above see the attempt count from before
        // this answer.
        incrementAnswerAttempt(isAnswerCorrect);
        // Sets nowPlaying to "audio_effect", which is the state a pause during the wait resumes
        // from.
        playAudioEffect(isAnswerCorrect);
    }

    /**
     * A correct answer raises the correct count; every answer raises both attempt counters by one.
     */
    void incrementAnswerAttempt(boolean isCorrect) {

        if (isCorrect) {
            lessonVariable.setAMOUNT_OF_CORRECT_ANSWER(
                    lessonVariable.getAMOUNT_OF_CORRECT_ANSWER() + 1);
        }

        lessonVariable.setCURRENT_ANSWER_ATTEMPT(
                lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);

        lessonVariable.setCURRENT_ANSWER_ATTEMPT_CP(
                lessonVariable.getCURRENT_ANSWER_ATTEMPT_CP() + 1);

    }

    /**
     * Sets nowPlaying, then plays the correct or incorrect sound, which releases its player when
     * done. When studyProgressManager.isMT() is true the sound is not played.
     */
    private void playAudioEffect(boolean isCorrect) {
        lessonVariable.setNowPlaying("audio_effect");

        int audioRawEffect = R.raw.effect_incorrect;
        if (isCorrect) {
            audioRawEffect = R.raw.effect_correct;
        }

        MediaPlayer mediaPlayer = MediaPlayer.create(getActivity().
                getApplicationContext(), audioRawEffect);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        if (!studyProgressManager.isMT()) mediaPlayer.start();

    }

    /**
     * Builds the audio list of teacher responses whose trType matches, from the current playlist:
     * "random" and "randomGroup" pick randomItems through appUtil, and "sequence" takes the first
     * row of trIndex in order. With no playlist at the position or nothing to play, nowPlaying is
     * set and completion runs at once with the option.
     */
    private void findTeacherResponseIndex(String trType, LessonDataMaster.Option option) {

        List<Integer> listInt = new ArrayList<>();
        List<String> audioFiles;
        List<Boolean> isDelay;
        LessonDataMaster.FlowLesson lessonFlow = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());

        // Past the last playlist there are no responses, so completion runs right away.
        if (lessonVariable.getCurrentPlaylistPosition() >= lessonFlow.playlistList.size()) {
            Log.d(getClass().getSimpleName(), "Teacher response is not found | playlist size is out of bound");
            lessonVariable.setNowPlaying("teacher_response");
            audioListener().onAllAudioComplete(option);
            return;
        }

        LessonDataMaster.Playlist playlist = lessonFlow.playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        // Entries of every matching trType are appended in list order, so several matches play one
        // after another.
        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            if (playlist.trResponseList.get(i).trType.equals(trType)) {
                String type = playlist.trResponseList.get(i).type;
                if (type.equals("random")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    listInt.addAll(appUtil.getRandomIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex));
                } else if (type.equals("sequence")) {
                    for (int j = 0; j < playlist.trResponseList.get(i).trIndex[0].length; j++) {
                        int idx = playlist.trResponseList.get(i).trIndex[0][j];
                        listInt.add(idx);
                    }
                } else if (type.equals("randomGroup")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    listInt.addAll(appUtil.getRandomGroupIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex));
                }

            }
        }

        audioFiles = new ArrayList<>();
        isDelay = new ArrayList<>();
        for (int i = 0; i < listInt.size(); i++) {
            int index = listInt.get(i);
            // Each collected index picks a teacher response; its media path and its delay flag are
            // added in the same order.
            LessonDataMaster.TeacherResponse teacherResp = teacherResponseList.get(index);
            audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + teacherResp.media);
            isDelay.add(teacherResp.isDelay);
        }

        if (audioFiles.size() == 0) {
            Log.d(getClass().getSimpleName(), "Teacher response is not found | audioFiles size " + audioFiles.size());
            lessonVariable.setNowPlaying("teacher_response");
            audioListener().onAllAudioComplete(option);
        } else {
            lessonVariable.setNowPlaying("teacher_response");
            // The option is handed to the audio manager so onAllAudioComplete receives it when the
            // responses end.
            audioManager.setOption(option);
            audioManager.setDelayTime(lessonVariable.getCurrentDelayTime());
            audioManager.setIsDelay(isDelay);
            audioManager.setAudioFiles(audioFiles).setMute(false).play();
        }

    }

    /**
     * Plays the "continue" teacher responses, collected the same way as above but without an
     * option. At the last flow item of the last playlist no continue audio is played, and
     * completion runs at once.
     */
    private void findTeacherResponseIndex(String trType) {

        List<Integer> listInt = new ArrayList<>();
        List<String> audioFiles;
        List<Boolean> isDelay;

        LessonDataMaster.FlowLesson lessonFlow = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());

        LessonDataMaster.Playlist playlist = lessonFlow.playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            if (playlist.trResponseList.get(i).trType.equals(trType)) {
                String type = playlist.trResponseList.get(i).type;
                if (type.equals("random")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    ArrayList<Integer> dataIndex = appUtil.getRandomIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex);
                    for (int j = 0; j < dataIndex.size(); j++) {
                        listInt.add(dataIndex.get(j));
                    }
                } else if (type.equals("sequence")) {
                    for (int j = 0; j < playlist.trResponseList.get(i).trIndex[0].length; j++) {
                        int idx = playlist.trResponseList.get(i).trIndex[0][j];
                        listInt.add(idx);
                    }
                } else if (type.equals("randomGroup")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    ArrayList<Integer> dataIndex = appUtil.getRandomGroupIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex);
                    for (int j = 0; j < dataIndex.size(); j++) {
                        listInt.add(dataIndex.get(j));
                    }
                }

            }
        }

        audioFiles = new ArrayList<>();
        isDelay = new ArrayList<>();
        for (int i = 0; i < listInt.size(); i++) {
            int index = listInt.get(i);
            LessonDataMaster.TeacherResponse teacherResp = teacherResponseList.get(index);
            audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + teacherResp.media);
            isDelay.add(teacherResp.isDelay);
        }

        int nextPlaylistPosition = lessonVariable.getCurrentPlaylistPosition() + 1;

        // For example with 4 chosen flow items at flow 3 and playlist 5 of 6, the next position 6
        // reaches the playlist count and the audio is skipped.
        if ((lessonVariable.getCurrentFlowPosition() >= (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) &&
                (nextPlaylistPosition >= lessonFlow.playlistList.size())) {

            Log.d("LessonFragment", "don't play audio continue");
            lessonVariable.setNowPlaying("continue");
            audioListener().onAllAudioComplete(null);
        } else {

            // With nothing to play, completion runs at once with nowPlaying "continue".
            if (audioFiles.size() == 0) {
                Log.d("LessonFragment", "Continue audio is not found | audioFiles size " + audioFiles.size());
                lessonVariable.setNowPlaying("continue");
                audioListener().onAllAudioComplete(null);
            } else {
                lessonVariable.setNowPlaying("continue");
                audioManager.setDelayTime(lessonVariable.getCurrentDelayTime());
                audioManager.setIsDelay(isDelay);
                audioManager.setAudioFiles(audioFiles).play();
            }
        }


    }

    /**
     * Records the text of a correct option in click order for the reordering comparison.
     */
    private void storeTempKeywords(String tempKeyword) {
        tempKeywordsReordering.add(tempKeyword);
    }

    /**
     * Plays the response flow for the option with a new manager built on the current state. The
     * listener adopts the lessonVariable, points and view manager it returns. isProtectedAnswer is
     * true only when resuming from a pause.
     */
    private void runFlowResponse(LessonDataMaster.Option option, boolean isProtectedAnswer) {

        if (!lessonVariable.isPaused()) {

            new ResponsePlayerManager(
                    getActivity().getApplicationContext(),
                    this,
                    comprehensionList, lessonVariable, studyProgressManager,
                    viewGeneratorManager,
                    pointInteractivity,
                    viewMaster, viewContent,
                    viewFragment,
                    lessonDataMaster,
                    viewListener(),
                    animationManager, audioManager,
                    lessonVariable.getAudioDirectory(),
                    new ResponsePlayerListener() {
                        @Override
                        public void onStartInit() {
                            lessonVariable.setNowPlaying("response");
                            // A response starts with the attempt count at 0, so the next question
                            // starts its attempts from zero.
                            lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                            disableAllButton();
                        }

                        @Override
                        public void onFinishInit(boolean isSuccess, String message,
                                                 LessonVariable lessonVariable,
                                                 PointInteractivity pointInteractivity,
                                                 ViewGeneratorManager viewGeneratorManager) {

                            // The manager may return other objects, and the fragment's fields take
                            // them over as the live state.
                            LessonFragment.this.lessonVariable = lessonVariable;
                            LessonFragment.this.pointInteractivity = pointInteractivity;
                            LessonFragment.this.viewGeneratorManager = viewGeneratorManager;

                            if (!isSuccess) {

                                Log.d(getClass().getSimpleName(), message);

                                // A failed response shows its message as a toast, except when
                                // studyProgressManager.isMT() is true.
                                if (!studyProgressManager.isMT()) {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }


                        }
                    })
                    .runFlowResponse(option, isProtectedAnswer);
        }
    }

    /**
     * Plays the correct response flow after the last wrong attempt, with the same set-up and state
     * handover as runFlowResponse.
     */
    private void runFlowResponseCorrect() {

        if (!lessonVariable.isPaused()) {

            new ResponsePlayerManager(
                    getActivity().getApplicationContext(),
                    this,
                    comprehensionList, lessonVariable, studyProgressManager,
                    viewGeneratorManager,
                    pointInteractivity,
                    viewMaster, viewContent,
                    viewFragment,
                    lessonDataMaster,
                    viewListener(),
                    animationManager, audioManager,
                    lessonVariable.getAudioDirectory(),
                    new ResponsePlayerListener() {
                        @Override
                        public void onStartInit() {

                            lessonVariable.setNowPlaying("response");
                            // The attempt count resets here as well, so the next question starts
                            // at zero.
                            lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                            disableAllButton();
                        }

                        @Override
                        public void onFinishInit(boolean isSuccess, String message,
                                                 LessonVariable lessonVariable,
                                                 PointInteractivity pointInteractivity,
                                                 ViewGeneratorManager viewGeneratorManager) {

                            LessonFragment.this.lessonVariable = lessonVariable;
                            LessonFragment.this.pointInteractivity = pointInteractivity;
                            LessonFragment.this.viewGeneratorManager = viewGeneratorManager;

                            if (!isSuccess) {

                                Log.d(getClass().getSimpleName(), message);

                                if (!studyProgressManager.isMT()) {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    })
                    .runFlowResponseCorrect();
        }

    }

    /**
     * Plays the incorrect response flow; unlike the other two it leaves nowPlaying and the attempt
     * count as they are in its start callback.
     */
    private void runFlowResponseIncorrect(
            LessonDataMaster.Option option, boolean isProtectedAnswer) {

        if (!lessonVariable.isPaused()) {

            new ResponsePlayerManager(
                    getActivity().getApplicationContext(),
                    this,
                    comprehensionList, lessonVariable, studyProgressManager,
                    viewGeneratorManager,
                    pointInteractivity,
                    viewMaster, viewContent,
                    viewFragment,
                    lessonDataMaster,
                    viewListener(),
                    animationManager, audioManager,
                    lessonVariable.getAudioDirectory(),
                    new ResponsePlayerListener() {
                        @Override
                        public void onStartInit() {

                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                            disableAllButton();
                        }

                        @Override
                        public void onFinishInit(boolean isSuccess, String message,
                                                 LessonVariable lessonVariable,
                                                 PointInteractivity pointInteractivity,
                                                 ViewGeneratorManager viewGeneratorManager) {

                            // The returned state replaces the fragment's fields, as in the other
                            // response runners.
                            LessonFragment.this.lessonVariable = lessonVariable;
                            LessonFragment.this.pointInteractivity = pointInteractivity;
                            LessonFragment.this.viewGeneratorManager = viewGeneratorManager;

                            if (!isSuccess) {
                                Log.d(getClass().getSimpleName(), message);
                            }
                        }
                    })
                    .runFlowResponseIncorrect(option, isProtectedAnswer);

        }

    }

    /**
     * Lets code that holds this fragment set the question text.
     */
    public void setTextViewQuestionText(String message) {
        textViewQuestionText.setText(message);
    }

    /**
     * Lets code that holds this fragment show or hide the question text.
     */
    public void setShowTextViewQuestionText(int visible) {
        textViewQuestionText.setVisibility(visible);
    }

    /**
     * Public advance after a response: the next response item, the next question, the next flow
     * item, or the next playlist. Moving between questions resets only the presses, while moving
     * to another flow item resets the attempts too.
     */
    public void goNextAfterResponse() {
        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
            runFlowResponse(lessonVariable.getCurrentOption(), false);
        } else {
            // All responses played: views are reset and the replay count is cleared for the next
            // question.
            lessonVariable.setCurrentFlowResponsePosition(0);
            viewGeneratorManager.resetView();
            lessonVariable.setCurrentViewGroupId("");

            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
            Log.d(getClass().getSimpleName(), "nowPlaying = response");
            Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());
            //If not last question
            if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                lessonVariable = appUtil.resetAmountPress(lessonVariable);
                runComprehension();
            } else {
                lessonVariable.setCurrentFlowQuestionPosition(0);
                //If not last robin
                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                    lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                    runComprehension();
                } else { //If is at the last robin
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                }
            }
        }
    }

    /**
     * Passes the default button images to the button manager, which exists only after the lesson
     * is loaded.
     */
    public void setDefaultImageButtonRes(ArrayList<HashMap<String, Integer>> arrayDefaultButtonResConfig) {
        buttonManager.setDefaultImageButtonRes(arrayDefaultButtonResConfig);
    }

    /**
     * parseColor throws on a string it cannot read; before the view exists the call is ignored.
     */
    public void setBackgroundColorLesson(String backgroundColorLesson) {
        if (viewContent != null) {
            viewContent.setBackgroundColor(Color.parseColor(backgroundColorLesson));
        }
    }

    // SPEECH RECOGNIZER CONFIGURATION ======================
    private void resetButtonRecord() {
        buttonManager.overrideImageButtonRes("default_button_record", R.drawable.selector_btn_record_neo);
        buttonManager.overrideImageButtonRes("default_button_replay", R.drawable.selector_btn_repeat_neo);
        setRecordButtonClick(layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD));
    }

    // Set function onClick to the recording button
    private void setRecordButtonClick(View recordButton) {
        // Only a record layout that contains the image button gets the handler.
        if (recordButton.findViewById(R.id.imagebutton_record) != null) {
            buttonManager.setButtonClick(recordButton.findViewById(R.id.imagebutton_record));
        }
    }

    /**
     * Builds the expected phrases and rebuilds the recognizer vocabulary; onUpdateVocabFinish then
     * starts listening. Presentations use the current text or, when present, their speech action
     * phrases; questions use contentCorrect.
     */
    private void updateVocab() {
        String[] compareStringSr = new String[1];
        // The current text is the default for any nowPlaying other than comprehension.
        compareStringSr[0] = AppUtil.processStringSrNumberUpdateVocab(lessonVariable.getCurrentText(), lessonVariable.getCurrentSrNumber()); //for presentation, use caption
        if (lessonVariable.getNowPlaying().equals("presentation")) {
            // Speech action phrases replace the text only when the presentation has at least one.
            if (getVocabFromSRAction().length > 0) {
                compareStringSr = getVocabFromSRAction();
            }
        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
            compareStringSr[0] = AppUtil.processStringSrNumberUpdateVocab(lessonVariable.getContentCorrect(), lessonVariable.getCurrentSrNumber()); //for comprehension, use contentCorrect
        }

        String[] listCorruptedVoiceModelFile = {};
        speechRecognizerManager.updateVocabulary(compareStringSr, listCorruptedVoiceModelFile); // rebuild the recognizer vocabulary
    }

    /**
     * Reprompts after missing speech: below the limit it counts the timeout, keeps waiting,
     * records the attempt and plays the no-interaction asset; at the limit the count resets and
     * the lesson pauses.
     */
    private void checkSpeechNoInteraction() {
        if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == Constant.MAX_TIMEOUT_ATTEMPT) { // no-interaction timeout limit reached
            lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(0); // timeout count back to 0
            lessonVariable.setWaitingAnswer(false); // indicate that it doesn't wait for child answers anymore
            lessonVariable.setButtonRecordPressed(false); //Closing recording
            lessonListener.onLessonPause(); //it will pause the lesson
        } else {
            lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() + 1);
            lessonVariable.setWaitingAnswer(true); //indicate that it still waiting for child answer
            // The 1-based attempt is recorded for the speech bonus at lesson end.
            arraySrAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
            playAudioNoInteractionFromAssets();
        }
    }

    /**
     * waitingMillis is the delay in milliseconds, as postDelayed reads it.
     */
    private void prepareNextPresentation(int waitingMillis) {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkAdditionalActions()) {
                    return;
                }
                //If not last robin
                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                    // Next item in this playlist with fresh press and attempt counters.
                    lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                    runPresentation(true, false);
                } else { //If is at the last robin
                    // Last item: counters reset and the next playlist starts.
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                }
            }
        }, waitingMillis);
    }

    /**
     * Runs the post actions of the current item and returns true when it did, so the caller skips
     * its own advance. When studyProgressManager.isMT() is true it never runs any.
     */
    private boolean checkAdditionalActions() {
        Log.d("checkAdditionalActions", "nowplaying: " + lessonVariable.getNowPlaying() +
                "\nPlaylist Size: " + lessonVariable.getChosenPlaylistFlowIndexes().size() +
                "\nFlow Type: " + lessonVariable.getFlowType());
        if (studyProgressManager.isMT())
            return false;
        else {
            boolean isAdditionalActionChecked = false;
            List<LessonDataMaster.ActionValue> additionalActionList;
            List<LessonDataMaster.AdditionalActions> postAction;
            // With no chosen indexes there is no current item, so nothing runs.
            if (!lessonVariable.getChosenPlaylistFlowIndexes().isEmpty()) {
                countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                int chosenFlowIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
                if (lessonVariable.getFlowType().equalsIgnoreCase("presentation")) {
                    Log.d("checkAdditionalActions", "check presentation");
                    LessonDataMaster.Presentation presentation = presentationList.get(chosenFlowIndex);
                    postAction = presentation.getPostActionList();
                    if (!postAction.isEmpty()) {
                        // only the first post action is run
                        additionalActionList = postAction.get(0).actionValues;
                        doActions(additionalActionList);
                        isAdditionalActionChecked = true;
                    }
                } else if (lessonVariable.getFlowType().equals("comprehension")) {
                    Log.d("checkAdditionalActions", "check response");
                    LessonDataMaster.Comprehension comprehension = comprehensionList.get(chosenFlowIndex);
                    // A response position past the response list means there is no current
                    // response, so nothing runs.
                    if (lessonVariable.getCurrentFlowResponsePosition() >= lessonVariable.getFlowResponseIndexes().size())
                        return false;

                    int chosenFlowResponseIndex = lessonVariable.getFlowResponseIndexes().get(lessonVariable.getCurrentFlowResponsePosition());
                    // The response is chosen through the response index at the current response
                    // position.
                    LessonDataMaster.Response response = comprehension.response.get(chosenFlowResponseIndex);
                    postAction = response.getPostActionList();
                    if (!postAction.isEmpty()) {
                        // only the first post action is run
                        additionalActionList = postAction.get(0).actionValues;
                        doActions(additionalActionList);
                        isAdditionalActionChecked = true;
                    }
                }
            }
            return isAdditionalActionChecked;
        }
    }

    /**
     * Runs navigation actions in list order, resetting press and attempt counters before each.
     * Each navigation action starts a runner, so a list with several of them starts several steps
     * one after another.
     */
    private void doActions(List<LessonDataMaster.ActionValue> actions) {

        for (LessonDataMaster.ActionValue action : actions) {
            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
            Log.d(getClass().getSimpleName(), "postActions - doActions: " + action.type);
            switch (action.type) {
                case "goToPresentation":
                    Log.d(getClass().getSimpleName(), "goToPresentation: " + ((Number) action.values[0]).intValue());
                    try {
                        // A value that is not a number or a missing value throws a
                        // RuntimeException, which is logged and the action skipped.
                        lessonVariable.setCurrentFlowPosition(((Number) action.values[0]).intValue());
                        runPresentation(true, false);
                    } catch (RuntimeException e) {
                        Log.e(getClass().getSimpleName(), "Can not parse Integer in action values " + action.id + " | " + e.getMessage());
                    }
                    break;
                case "goToPresentationRandom":
                    Random random = new Random();
                    // One of the listed positions is picked at random.
                    int randomIndex = random.nextInt(action.values.length);
                    try {
                        lessonVariable.setCurrentFlowPosition(((Number) action.values[randomIndex]).intValue());
                        runPresentation(true, false);
                    } catch (RuntimeException e) {
                        Log.e(getClass().getSimpleName(), "Can not parse Integer in action values " + action.id + " | " + e.getMessage());
                    }
                    break;
                // Next playlist from its first item.
                case "goToNextPlaylist":
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                    break;
                // Jumps to the first comprehension playlist whose level matches the current level,
                // scanning from the flow position just set to 0. With no such playlist nothing
                // starts.
                case "autoJumpComprehensions":
                    lessonVariable.setCurrentFlowPosition(0);
                    LessonDataMaster.FlowLesson flow = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
                    for (int i = lessonVariable.getCurrentFlowPosition(); i < flow.playlistList.size(); i++) {
                        LessonDataMaster.Playlist item = flow.playlistList.get(i);
                        boolean isComprehension = item.flowType.equals("comprehension");
                        boolean isLevel = appUtil.checkShufflerLevel(item.shufflerLevel, studyProgressManager.getCurrentLevel());
                        // The single & evaluates both checks every time.
                        if (isComprehension & isLevel) {
                            lessonVariable.setCurrentPlaylistPosition(i);
                            runPlaylist();
                            break;
                        }
                    }
                    break;
                case "finishLesson":
                    flow = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(flow.playlistList.size() + 1); // It moves to the flow that does not exist
                    runPlaylist();
                    break;
                // Jump to the given playlist at its first item and question.
                case "goToPlaylist":
                    Log.d("LessonFragment", "goToPlaylist: " + ((Number) action.values[0]).intValue());
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable.setCurrentFlowQuestionPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(((Number) action.values[0]).intValue());
                    runPlaylist();
                    break;
            }
        }
    }

    /**
     * Builds one vocabulary entry from the words of all "srAction" phrases, skipping words already
     * present in any case. "Go home" and "go now" give " Go home now", with a leading space.
     * Without speech actions it falls back to updateVocab.
     */
    private void updateVocabForSrAction(LessonDataMaster.Presentation presentation) {
        // Use the words of the SR actions as vocabulary if there are any
        if (!presentation.getSRActionList().isEmpty()) {
            StringBuilder processedVocabulary = new StringBuilder();
            ArrayList<String> listVocab = new ArrayList<>();
            for (LessonDataMaster.AdditionalActions actions : presentation.getSRActionList()) {
                try {
                    if (actions.type.equals("srAction")) {
                        // The srNumber of each action is applied before the phrase is split into
                        // words.
                        String processedStringSR = AppUtil.processStringSrNumber((String) actions.values[0], actions.srNumber);
                        String[] listCaption = processedStringSR.split("\\s+");
                        for (String vocab : listCaption) {
                            boolean isExist = false;
                            for (int i = 0; i < listVocab.size(); i++) {
                                if (listVocab.get(i).equalsIgnoreCase(vocab))
                                    isExist = true;
                            }

                            if (!isExist)
                                listVocab.add(vocab);
                        }
                    }
                } catch (
                        RuntimeException e) {
                    Log.e(getClass().getSimpleName(), "Can not parse String in sr action: " + actions.id);
                }
            }

            if (listVocab.size() > 0) {
                for (int i = 0; i < listVocab.size(); i++) {
                    processedVocabulary.append(" ");
                    processedVocabulary.append(listVocab.get(i));
                }

                String[] compareStringSr = new String[1];
                compareStringSr[0] = processedVocabulary.toString();

                String[] listCorruptedVoiceModelFile = {};
                speechRecognizerManager.updateVocabulary(compareStringSr, listCorruptedVoiceModelFile); // rebuild the recognizer vocabulary
                Log.d("checkSRAction", "processed vocab: " + processedVocabulary.toString());
            }
        } else {
            updateVocab();
        }
    }

    /**
     * Play the recording of the user, then the original audio.
     * If the original media is a video, it is shown muted.
     */
    private void playAudioCompare() {
        // The hold-to-speak popup flag is set to true for the compare.
        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", true);

        // Switch the image of the compare button to the click state of the compare button
        lessonVariable.setNowPlaying("audio_compare");
        showOverlayLayout(true);
        // Compare is marked on, so a following long press does not set the record pressed flag.
        lessonVariable.setCompare(true);
        buttonManager.overrideImageButtonRes("default_button_earphone", R.drawable.btn_earphone_neo);

        // deactivate the replay and record buttons so that they cannot be pressed during the compare button state
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD);

        // The recording is played on a separate thread so the main thread stays free; the original
        // is then scheduled on the main thread.
        Thread checkingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final RapidRecorder rapidRecorder = speechRecognizerManager.getRecognizer().getRapidRecorder();

                //PLAY AUDIO RECORDING
                try {
                    rapidRecorder.play(null);
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }

                //PLAY AUDIO ORIGINAL once the recording is not playing; nothing more once the
                // fragment has left its activity
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The original is played only when the recording is no longer playing, and
                        // then after a 1.5 s pause.
                        if (!rapidRecorder.isPlaying()) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A pause during the 1.5 s wait stops the original from
                                    // starting.
                                    if (!lessonVariable.isPaused()) {
                                        lessonVariable.setNowPlaying("audio_original");
                                        lessonVariable.setWaitingAnswer(false);
                                        List<String> audioFiles = new ArrayList<>();
                                        audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + lessonVariable.getCurrentMediaName());

                                        boolean isMute = false;
                                        Log.d(getClass().getSimpleName(), "playing audio original - currentMediaName: " + lessonVariable.getCurrentMediaName() + " | currentVideoViewId: " + lessonVariable.getCurrentVideoViewId());
                                        // For an .mp4 the audio is muted and the video view plays
                                        // the media instead.
                                        if (lessonVariable.getCurrentMediaName().contains(".mp4")) {
                                            isMute = true;

                                            if (!lessonVariable.getCurrentVideoViewId().equals(""))
                                                viewGeneratorManager.manageContentView(lessonVariable.getCurrentVideoViewId(), "video", lessonVariable.getCurrentMediaName(), lessonVariable.getCurrentMediaName());
                                        }

                                        buttonManager.overrideImageButtonRes("default_button_compare", R.drawable.btn_compare_neo);
                                        audioManager.setAudioFiles(audioFiles).setMute(isMute).play();

                                    }
                                }
                            }, 1500L);
                        }
                    }
                });
            }
        });
        checkingThread.start();
    }

    /**
     * Enables the buttons this item allows: replay for repeat items, text after two replays,
     * record for record items.
     */
    private void servingButton() {

        Log.d(getClass().getSimpleName(), "servingButton: currentMediaName: " + lessonVariable.getCurrentMediaName() + "| AMOUNT_OF_PRESS_REPLAY: " + lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
        if (lessonVariable.isThisRepeat())
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);

        if (lessonVariable.isThisText() && lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
        }

        if (lessonVariable.isThisRecord()) {
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_RECORD);
        }
    }

    /**
     * Skips the current item. A presentation moves to the next item or playlist; a question stops
     * waiting, cancels playback and the countdown, counts the comprehension and moves to the next
     * question, item or playlist. Other nowPlaying values are ignored.
     */
    public void skipLesson() {
        if (lessonVariable.getNowPlaying().equals("presentation")) {
            cancelAnim();

            Log.d(getClass().getSimpleName(), "skip -> currentFlowPosition: " + lessonVariable.getCurrentFlowPosition() + " | chosenPlaylistFlowIndexes: " + (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1));

            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                // Skipping does not grow the progress bar.
                runPresentation(false, false);
            } else {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);

                runPlaylist();
            }
        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
            lessonVariable.setWaitingAnswer(false);
            cancelAnim();
            myHandler.removeCallbacksAndMessages(null);

            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());

            lessonVariable.setCurrentViewGroupId("");

            // Skipping counts towards the comprehension number just as answering does.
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
    }

    /**
     * Stops animation and audio and cancels any recording in progress.
     */
    private void cancelAnim() {
        animationManager.pause();
        audioManager.stop();
        if (lessonVariable.isRecording())
            cancelRecord();
    }

    /**
     * Outside setup it drops queued steps and pauses everything; during setup it only sets the
     * flag, which onSetupFinish checks before starting the playlist.
     */
    public void pauseLesson() {
        if (!lessonVariable.isSettingUp()) {
            myHandler.removeCallbacksAndMessages(null);
            pauseAnimation();
        } else
            lessonVariable.setPaused(true);
    }

    /**
     * Sets the pause flag alone, without pausing players or buttons.
     */
    public void setPaused(boolean paused) {
        lessonVariable.setPaused(paused);
    }

    /**
     * Tells the host, restarts the paused step and re-enables content clicks and the buttons.
     */
    public void resumeLesson() {
        lessonListener.onLessonResume();
        resumeAnimation();
        // Content views are clickable again only for presentations and questions.
        if (lessonVariable.getNowPlaying().equals("presentation")
                || lessonVariable.getNowPlaying().equals("comprehension"))
            viewGeneratorManager.setEnableClickAllView();

        if (buttonManager != null) {
            buttonManager.enableClickAllButton();
            showOverlayLayoutButton(false);
        }
    }

    /**
     * Restarts what was playing at pause time, chosen by nowPlaying, after clearing the flag so
     * the runners accept the call.
     */
    private void resumeAnimation() {
        if (lessonVariable.isPaused()) {
            Log.d(getClass().getSimpleName(), "resumeAnimation: " + lessonVariable.getNowPlaying());
            lessonVariable.setPaused(false);
            switch (lessonVariable.getNowPlaying()) {
                case "presentation":
                    // A resumed presentation does not award its listening points again.
                    runPresentation(false, true);
                    break;
                case "comprehension":
                    Log.d("resumeAnimation", "counterLeft: " + counterLeft);
                    // Otherwise the question plays again from the start.
                    if (counterLeft > 50) {
                        buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                        counterLeft = 0;
                    } else {
                        runComprehension();
                    }
                    break;
                case "response":
                    // Response flows resume with isProtectedAnswer set.
                    runFlowResponse(lessonVariable.getCurrentOption(), true);
                    break;
                case "response_incorrect":
                    runFlowResponseIncorrect(lessonVariable.getCurrentOption(), true);
                    break;
                // Speech presentations rebuild the response from the stored speech response type;
                // other cases post the saved runnable again.
                case "teacher_response":
                    if (lessonVariable.isSr()) {
                        if (lessonVariable.getFlowType().equals("presentation")) {
                            findTeacherResponseIndex(lessonVariable.getSrResponse(), null);
                        } else
                            myHandler.post(findTeacherResponse);
                    } else {
                        myHandler.post(findTeacherResponse);
                    }
                    break;
                case "no_interaction":
                    // A resumed no-interaction prompt is picked and played again.
                    findNoInteractionIndex();
                    break;
                case "audio_compare":
                    playAudioCompare();
                    break;
                case "audio_original":
                    // The original audio after a compare plays again, muted with the video for
                    // .mp4 media.
                    List<String> audioFiles = new ArrayList<>();
                    audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + lessonVariable.getCurrentMediaName());
                    boolean mute = false;

                    Log.d(getClass().getSimpleName(), "playing audio original - currentMediaName: " + lessonVariable.getCurrentMediaName() + " | currentVideoViewId: " + lessonVariable.getCurrentVideoViewId());

                    if (lessonVariable.getCurrentMediaName().contains(".mp4")) {
                        mute = true;

                        if (!lessonVariable.getCurrentVideoViewId().equals("")) {
                            viewGeneratorManager.manageContentView(lessonVariable.getCurrentVideoViewId(), "video", lessonVariable.getCurrentMediaName(), lessonVariable.getCurrentMediaName());
                        }
                    }

                    buttonManager.overrideImageButtonRes("default_button_compare", R.drawable.btn_compare_neo);

                    audioManager.setAudioFiles(audioFiles).setMute(mute).play();

                    break;
                case "continue":
                    lessonVariable.setWaitingAnswer(false);
                    findTeacherResponseIndex("continue");
                    break;
                // The saved teacher response runs, since the pause came while the effect sound was
                // playing.
                case "audio_effect":
                    myHandler.post(findTeacherResponse);
                    break;
                case "lesson_end":
                    playAudioLessonEnd();
                    break;
                default:
                    Log.e(getClass().getSimpleName(), "resumeAnimation: " + lessonVariable.getNowPlaying());
                    break;
            }
        }
    }

    /**
     * Plays the fixed no-interaction sound from the assets under nowPlaying "teacher_response", so
     * its completion while waiting replays the presentation.
     */
    private void playAudioNoInteractionFromAssets() {
        List<String> audioFiles = new ArrayList<>();
        audioFiles.add("intel_audio" + "/" + "nointeraction2.mp3");

        lessonVariable.setNowPlaying("teacher_response");

        audioManager.setAudioFiles(audioFiles).playFromAssets();
    }

    /**
     * Picks one of the three no-interaction response types at random and plays its teacher
     * responses, collected as in findTeacherResponseIndex; "sequence" uses row 0 of trIndex. With
     * nothing to play, completion runs at once and restarts the question.
     */
    private void findNoInteractionIndex() {
        lessonVariable.setNowPlaying("no_interaction");
        // Content clicks are off while the prompt plays.
        viewGeneratorManager.setDisableClickAllView();
        int position = 0;
        String[] IndexList = new String[]{
                "noInteractionOne",
                "noInteractionTwo",
                "noInteractionThree"
        };

        List<String> words = Arrays.asList(IndexList);
        List<String> listOfStrings = new ArrayList<>(words);
        String randomString = listOfStrings.get(new Random().nextInt(listOfStrings.size()));

        // The text button requirement starts over after a prompt.
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);

        List<Integer> arrayTRResponseIndex = new ArrayList<>();

        // The playlist is read at the current position without a range check.
        LessonDataMaster.Playlist playlist = appUtil.findFlowBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep()).playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            if (playlist.trResponseList.get(i).trType.equals(randomString)) {

                String randomCategory = playlist.trResponseList.get(i).type;

                if (randomCategory.equals("random")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    ArrayList arrayTRIndex = appUtil.getRandomIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex);


                    for (int trCount = 0; trCount < arrayTRIndex.size(); trCount++) {
                        arrayTRResponseIndex.add((Integer) arrayTRIndex.get(trCount));
                    }

                } else if (randomCategory.equals("sequence")) {
                    for (int trCount = 0; trCount < playlist.trResponseList.get(i).trIndex[position].length; trCount++) {
                        arrayTRResponseIndex.add(playlist.trResponseList.get(i).trIndex[position][trCount]);
                    }
                } else if (randomCategory.equals("randomGroup")) {
                    int randomAmount = playlist.trResponseList.get(i).randomItems;
                    ArrayList arrayTRIndex = appUtil.getRandomGroupIndexesFromArray(randomAmount, playlist.trResponseList.get(i).trIndex);


                    for (int trCount = 0; trCount < arrayTRIndex.size(); trCount++) {
                        arrayTRResponseIndex.add((Integer) arrayTRIndex.get(trCount));
                    }
                }
            }
        }

        List<String> audioFiles = new ArrayList<>();
        List<Boolean> isDelay = new ArrayList<>();

        // Starting at 0, every collected index is mapped to a media path and delay flag.
        for (int j = position; j < arrayTRResponseIndex.size(); j++) {
            LessonDataMaster.TeacherResponse teacherResponse = teacherResponseList.get(arrayTRResponseIndex.get(j));
            audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + teacherResponse.media);
            isDelay.add(teacherResponse.isDelay);
        }

        if (audioFiles.size() == 0) {
            Log.d(getClass().getSimpleName(), "No interaction audio is not found | audioFiles size " + audioFiles.size());
            audioListener().onAllAudioComplete(null);
        } else {
            audioManager.setIsDelay(isDelay);
            audioManager.setAudioFiles(audioFiles).play();
        }
    }

    /**
     * Grades speech on a presentation. Items with speech actions compare the speech with each
     * action phrase; other items score it word by word against the text with a tolerance. The
     * result picks points, the teacher response and whether the learner may try again. Without
     * isSr, a compare item plays the compare.
     */
    private void checkSpeech(String speechResult, List<String> wordResult, List<Double> scorePerWord) {
        if (lessonVariable.isSr()) {
            pointInteractivity.setTotalSrAttempt(pointInteractivity.getTotalSrAttempt() + 1);

            int currentFlowIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
            LessonDataMaster.Presentation presentation = presentationList.get(currentFlowIndex);

            if (!presentation.getSRActionList().isEmpty()) {
                // No matching phrase: another try while attempts remain, else the incorrect
                // actions run, or the continue response when there are none.
                if (!checkSRAction(speechResult, presentation.getSRActionList())) {
                    // With a limit of 3, attempts 0 and 1 retry, and attempt 2 ends the item.
                    if ((lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1) < lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                        lessonVariable.setCURRENT_ANSWER_ATTEMPT(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                        lessonVariable.setWaitingAnswer(true);
                        findTeacherResponseIndex(lessonVariable.getPresentationInCorrectResponse(), null);
                    } else {
                        lessonVariable.setWaitingAnswer(false);

                        if (!checkSRActionIncorrect(presentation.getSRActionList())) {
                            findTeacherResponseIndex("continue");
                        }
                    }
                } else {
                    pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);
                }
            } else {

                List<String> filterSpecialWords = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();

                // Words the recognizer's dictionary does not support are removed from the expected
                // text before comparing.
                String currentText = AppUtil.processStringSrNumberCorrectAnswer(lessonVariable.getCurrentText(), lessonVariable.getCurrentSrNumber(), filterSpecialWords);

                SpeechResult result = AppUtil.getSpeechResultScores(speechResult, currentText, lessonVariable.getCurrentText(),
                        lessonVariable.getCurrentSrNumber(), wordResult, scorePerWord, filterSpecialWords);
                String text = result.getHtmlResult();

                // The result is "good" only when the HTML has no black or red font tag.
                String overallValue = !text.contains("<font color='black'>") && !text.contains("<font color='red'>") ? "good" : "fair";

                Log.d("RESULT", speechResult);
                Log.d("TEXT", AppUtil.removePunctuation(lessonVariable.getCurrentText()));
                Log.d("HTML_RESULT", text);


                boolean tolerance = appUtil.calculateSrTolerance(result.getTotalWordsCount(), result.getBadAnswerCount(),
                        result.getFairAnswerCount(), result.getGoodAnswerCount());

                // The result is shown with isShowSrResult when the speech passed or on any later
                // attempt.
                if (lessonVariable.isShowSrResult() && (tolerance | lessonVariable.getCURRENT_ANSWER_ATTEMPT() > 0)) {
                    textViewQuestionText.setVisibility(View.VISIBLE);
                }

                textViewQuestionText.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

                // region check tolerance
                boolean isSuccess = speechResult.equalsIgnoreCase(currentText);
                if (tolerance | isSuccess) {
                    pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);

                    int pointToAdd;

                    // Points come from the playlist's speech points when set, otherwise from the
                    // good or fair table by step and record presses.
                    if (lessonVariable.getSrPoints() != null && lessonVariable.getSrPoints().length > 0) {
                        pointToAdd = AppUtil.calculateSRPointFromJson(getActivity().getApplicationContext(), lessonVariable.getCURRENT_ANSWER_ATTEMPT(), lessonVariable.getMAX_ATTEMPT_ANSWER(), lessonVariable.getSrPoints());
                    } else if (overallValue.equals("good")) {
                        pointToAdd = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_good", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                    } else {
                        pointToAdd = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_fair", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                    }

                    // After three redos no more speech points are given and no attempt is
                    // recorded.
                    if (lessonVariable.getAMOUNT_OF_PRESS_REDO() < 3) {
                        pointInteractivity.setPointsInteractivitySpeech(pointInteractivity.getPointsInteractivitySpeech() + pointToAdd);
                        setPointInDrawer();
                        startAnimationPoint(pointToAdd);

                        arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                    }

                    lessonVariable.setWaitingAnswer(false);
                    lessonVariable.setButtonRecordPressed(false);

                    // The response type is stored so a pause during the response resumes the same
                    // one.
                    lessonVariable.setSrResponse(lessonVariable.getPresentationCorrectResponse());
                    findTeacherResponseIndex(lessonVariable.getPresentationCorrectResponse(), null);

                } else {
                    // Another try while the next attempt stays below the speech limit; the
                    // incorrect response plays and the learner may record again.
                    if ((lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1) < lessonVariable.getMAX_SR_ATTEMPT_ANSWER()) {
                        lessonVariable.setCURRENT_ANSWER_ATTEMPT(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                        lessonVariable.setWaitingAnswer(true);

                        if (lessonVariable.getAMOUNT_OF_PRESS_REDO() < 3) {
                            arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                        }

                        lessonVariable.setSrResponse(lessonVariable.getPresentationInCorrectResponse());
                        findTeacherResponseIndex(lessonVariable.getPresentationInCorrectResponse(), null);

                    } else {
                        lessonVariable.setWaitingAnswer(false);
                        findTeacherResponseIndex("continue");
                        lessonVariable.setButtonRecordPressed(false);
                    }
                }
            }
        } else if (lessonVariable.isCompare()) {
            playAudioCompare();
        }
    }

    /**
     * Returns true for the first "srAction" whose processed phrase equals the speech ignoring
     * case; that match earns good-result points and runs its actions 1.5 s later. A phrase that
     * cannot be read stops the scan and returns false.
     */
    private boolean checkSRAction(final String resultSpeech, final List<LessonDataMaster.AdditionalActions> list) {
        for (final LessonDataMaster.AdditionalActions a : list) {
            try {
                String speechMessage = (String) a.values[0];
                if (a.type.equals("srAction")) {
                    List<String> invalidVocab = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();
                    // The same unsupported-word filter is applied as in the text comparison.
                    final String toCheck = AppUtil.processStringSrNumberCorrectAnswer(speechMessage, a.srNumber, invalidVocab);
                    Log.d("checkSRAction", "resultSpeech: " + resultSpeech + " \n vs \n toCheck: " + toCheck.toLowerCase());
                    if (toCheck.equalsIgnoreCase(resultSpeech)) {
                        int currentPoint = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_good", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                        pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + currentPoint);
                        setPointInDrawer();
                        startAnimationPoint(currentPoint);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doActions(a.actionValues);
                            }
                        }, 1500L);
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                Log.e(getClass().getSimpleName(), "Can not parse String in sr action: " + String.valueOf(a.id));
                break;
            }
        }
        return false;
    }

    /**
     * Runs the actions of the first "srActionIncorrect" entry 1.5 s later and returns true; with
     * none it returns false and the caller plays the continue response.
     */
    private boolean checkSRActionIncorrect(final List<LessonDataMaster.AdditionalActions> list) {
        Log.d(getClass().getSimpleName(), "checkSRActionIncorrect");
        for (final LessonDataMaster.AdditionalActions a : list) {
            try {

                Log.d(getClass().getSimpleName(), "a.type: " + a.type);
                if (a.type.equals("srActionIncorrect")) {
                    Log.d(getClass().getSimpleName(), "found srActionIncorrect");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doActions(a.actionValues);
                        }
                    }, 1500L);

                    return true;
                }
            } catch (RuntimeException e) {
                Log.e(getClass().getSimpleName(), "Can not parse String in sr action: " + String.valueOf(a.id));
                break;
            }
        }
        return false;
    }

    /**
     * Grades speech on a question against the correct answer, with the same tolerance as
     * presentations. A miss keeps the question waiting until the attempts run out; a pass awards
     * points. Either way the level is stored and the teacher response is posted one second later
     * with the last correct option. Without isSr, a compare item plays the compare.
     */
    private void checkSpeechComprehension(String speechResult, final String correctAnswer, List<String> wordResult, List<Double> confidenceList) {

        float currentShufflerLvl = Float.parseFloat(DSAPreferences.getInstance(getActivity().getApplicationContext()).getCurrentLevel());
        double newShufflerLvl = -1;
        int playlistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        final LessonDataMaster.Comprehension comprehension = comprehensionList.get(playlistIndex);

        final String correctIncorrectResponse;

        if (lessonVariable.isSr()) {
            // The answer countdown stops as soon as a result is graded.
            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());

            pointInteractivity.setTotalSrAttempt(pointInteractivity.getTotalSrAttempt() + 1);

            List<String> unsupportedWords = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();
            String processedCorrectAnswer = AppUtil.processStringSrNumberCorrectAnswer(correctAnswer, lessonVariable.getCurrentSrNumber(), unsupportedWords);

            SpeechResult result = AppUtil.getSpeechResultScores(speechResult,
                    processedCorrectAnswer,
                    correctAnswer,
                    lessonVariable.getCurrentSrNumber(),
                    wordResult,
                    confidenceList,
                    unsupportedWords);

            String htmlText = result.getHtmlResult();

            if (lessonVariable.isShowSrResult()) {
                textViewQuestionText.setVisibility(View.VISIBLE);
            }

            textViewQuestionText.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);

            // A miss is speech that neither equals the processed answer ignoring case nor passes
            // the tolerance.
            if (!speechResult.equalsIgnoreCase(processedCorrectAnswer) && !appUtil.calculateSrTolerance(
                    result.getTotalWordsCount(),
                    result.getBadAnswerCount(),
                    result.getFairAnswerCount(),
                    result.getGoodAnswerCount())) {
                playAudioEffect(false);
                disableAllButton();

                lessonVariable.setWaitingAnswer(true);
                // Plain speech questions use the question's own incorrect response; combined types
                // use the "SRIncorrect" type.
                String correctIncorrect = comprehension.type.equalsIgnoreCase("srAnswer") ? comprehension.incorrectResponse : "SRIncorrect";

                incrementAnswerAttempt(false);

                // On a one-step lesson the result text is hidden after the first miss.
                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() == 1 && lessonVariable.getTOTAL_STEP() == 1) {
                    textViewQuestionText.setVisibility(View.INVISIBLE);
                }

                // The attempt was counted just above, so with a limit of 2 the second miss reaches
                // it, moves the bar and plays the correct-answer response.
                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() >= lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    lessonVariable.setWaitingAnswer(false);
                    lessonVariable.increaseComprehensionNumber();
                    correctIncorrectResponse = "correctAnswerIsSR";
                } else {
                    correctIncorrectResponse = correctIncorrect;
                    // While attempts remain, the next 1-based attempt is recorded.
                    arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                }

                newShufflerLvl = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentShufflerLvl, false);
            } else {
                //answer is correct
                pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);
                lessonVariable.setWaitingAnswer(false);
                playAudioEffect(true);
                disableAllButton();

                progressBar.setProgress(progressBar.getProgress() + 1);
                // Plain speech questions use their own correct response; combined types use the
                // "SRCorrect" type.
                correctIncorrectResponse = comprehension.type.equalsIgnoreCase("srAnswer") ? comprehension.correctResponse : "SRCorrect";
                lessonVariable.increaseComprehensionNumber();
                lessonVariable.setWaitingAnswer(false);

                int currentPoint;
                // Same point order as for clicked answers: the mastery table, then the playlist's
                // speech points, then the quiz table.
                if (studyProgressManager.isMT() && lessonVariable.getCorrectPointMT() != null) {
                    currentPoint = AppUtil.calculatePointSystemMasteryTest(getActivity().getApplicationContext(), "type_pointsytem_quiz_correct_mastery_test", studyProgressManager.getCurrentStep(), lessonVariable.getCURRENT_ANSWER_ATTEMPT(), lessonVariable.getCorrectPointMT());
                } else if (lessonVariable.getSrPoints() != null && lessonVariable.getSrPoints().length > 0) {
                    currentPoint = AppUtil.calculateSRPointFromJson(getActivity().getApplicationContext(), lessonVariable.getCURRENT_ANSWER_ATTEMPT(), lessonVariable.getMAX_ATTEMPT_ANSWER(), lessonVariable.getSrPoints());
                } else {
                    boolean isLessonBasic = lessonDataMaster.modelLesson.equalsIgnoreCase("basic");
                    currentPoint = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_quiz_correct", studyProgressManager.getCurrentStep(), lessonVariable.getCURRENT_ANSWER_ATTEMPT(), isLessonBasic);
                }

                pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + currentPoint);
                setPointInDrawer();
                startAnimationPoint(currentPoint);

                // The 1-based attempt is recorded before the counter is raised below.
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                incrementAnswerAttempt(true);

                newShufflerLvl = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, currentShufflerLvl, true);
            }

            // Stored with one decimal and a dot, as the click grading does.
            String to_save = String.format(Locale.ROOT, "%.1f", newShufflerLvl);
            Log.d("to_save1", to_save);

            DSAPreferences.getInstance(getActivity().getApplicationContext()).setCurrentLevel(to_save);

            LessonDataMaster.Option correctOption = null;
            // The loop keeps the last correct option, which the teacher response receives.
            for (int b = 0; b < comprehension.options.size(); b++) {
                if (comprehension.options.get(b).isCorrect) {
                    correctOption = comprehension.options.get(b);
                }
            }

            final LessonDataMaster.Option finalCorrectOption = correctOption;
            findTeacherResponse = new Runnable() {
                @Override
                public void run() {
                    findTeacherResponseIndex(correctIncorrectResponse, finalCorrectOption);
                }
            };
            myHandler.postDelayed(findTeacherResponse, 1000L);
        } else if (lessonVariable.isCompare()) {
            playAudioCompare();
        }
    }

    /**
     * Called when the recognizer starts: shows the overlay, sets the recording flag and the
     * recording icon and starts the ripple. If the button was already released, the recognizer is
     * stopped and the recording ends as one without speech, so a short tap does not leave the
     * microphone open.
     */
    private void startMicAudio() {
        showOverlayLayout(true);
        lessonVariable.setRecording(true);
        buttonManager.overrideImageButtonRes("default_button_recording", R.drawable.btn_record_neo_recording);
        scaleRecordButtonAnim();

        String currentLesson = studyProgressManager.getCurrentLessonJson();
        String pathGram = currentLesson + ".gram";
        if (lessonVariable.isUseGramPerIndex()) {
            int index;
            if (lessonVariable.getNowPlaying().equals("comprehension"))
                index = findUsedSrDatabaseIndex(lessonVariable.getContentCorrect());
            else if (lessonVariable.getNowPlaying().equals("presentation"))
                index = findUsedSrDatabaseIndex(lessonVariable.getCurrentText());
            else index = -1;
            if (index != -1) {
                pathGram = studyProgressManager.getCurrentLessonJson() + "_" + index + ".gram";
            }
        }

        // A release before this point means the learner let go before listening began.
        if (lessonVariable.isButtonRecordReleased()) {
            if (lessonVariable.isStartRecognizer()) {
                speechRecognizerManager.getRecognizer().stopRapidSphinx();
            }
            speechRecognizerListener().onResultRecognizer("", new ArrayList<String>(), new ArrayList<Double>(), false);
        }
        // The start flag is cleared so the next recording begins from a clean state.
        lessonVariable.setStartRecognizer(false);
    }

    /**
     * Animates the record button, then starts the ripple around it.
     */
    private void scaleRecordButtonAnim() {
        ImageButton record = (ImageButton) ((RelativeLayout) layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD)).findViewById(R.id.imagebutton_record);
        CustomAnim customAnim = new CustomAnim(
                getActivity().getApplicationContext());
        customAnim.buttonRecordAnim(record);
        startAnimationRecord();
    }

    /**
     * Starts the first ripple at once and the second 200 ms later on myHandler, so clearing the
     * handler within that time keeps the second ripple hidden.
     */
    private void startAnimationRecord() {
        Animation pulse1 = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.alpha_scale_set);

        final Animation pulse2 = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.alpha_scale_set);

        //3 level of record button
        RelativeLayout layout = (RelativeLayout) layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD);
        final View soundRipple2 = layout.findViewById(R.id.soundRipple2);
        final View soundRipple3 = layout.findViewById(R.id.soundRipple3);

        soundRipple2.startAnimation(pulse1);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundRipple3.startAnimation(pulse2);
                soundRipple3.setVisibility(View.VISIBLE);
            }
        }, 200L);

        // Show the first ripple
        soundRipple2.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the vocabulary entry that equals the text once everything but letters and digits is
     * removed, ignoring case. "Hello, world!" becomes "Helloworld" and matches an entry "hello
     * world". Returns -1 when none matches.
     */
    private int findUsedSrDatabaseIndex(String usedText) {
        String[] vocab = lessonDataMaster.srDatabase;
        String stripped = AppUtil.removePunctuation(usedText).replaceAll("[^A-Za-z0-9]", "").trim();

        Log.d("findUsedSrDatabaseIndex", "finding: " + stripped);
        for (int i = 0; i < vocab.length; i++) {
            Log.d("findUsedSrDatabaseIndex", "srWord index: " + i + " | text: " + vocab[i]);
            if (vocab[i].replaceAll("[^A-Za-z0-9]", "").trim().equalsIgnoreCase(stripped)) {
                Log.d("findUsedSrDatabaseIndex", "text: " + stripped + " | found in index sr: " + i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects the processed phrase of each "srAction" of the current presentation, in list order;
     * phrases that cannot be read are logged and skipped.
     */
    private String[] getVocabFromSRAction() {
        int playlistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        LessonDataMaster.Presentation presentation = presentationList.get(playlistIndex);
        List<String> resultVocabulary = new ArrayList<>();
        if (!presentation.getSRActionList().isEmpty()) {
            List<LessonDataMaster.AdditionalActions> srActionList = presentation.getSRActionList();
            for (LessonDataMaster.AdditionalActions a : srActionList) {
                try {
                    String speechMessage = (String) a.values[0];
                    if (a.type.equals("srAction")) {
                        String processedSentence = AppUtil.processStringSrNumberUpdateVocab(
                                speechMessage,
                                a.srNumber);
                        resultVocabulary.add(processedSentence);
                    }
                } catch (RuntimeException e) {
                    Log.e(getClass().getSimpleName(),
                            "Can not parse String in sr action: " + String.valueOf(a.id));
                }
            }
        }
        return resultVocabulary.toArray(new String[resultVocabulary.size()]);
    }

    /**
     * Pauses once: sets the flag, disables and pauses the content views, blocks the buttons,
     * pauses animation and audio, stops a compare playback, saves the question countdown and
     * cancels any recording. The player calls need all four managers, so before the lesson is
     * loaded only the flag and views change.
     */
    private void pauseAnimation() {
        if (!lessonVariable.isPaused()) {
            lessonVariable.setPaused(true);
            Log.d(getClass().getSimpleName(), "pauseAnimation: " + lessonVariable.getNowPlaying());
            if (viewGeneratorManager != null) {
                viewGeneratorManager.setDisableClickAllView();
                viewGeneratorManager.pauseContentView();
            }
            if (buttonManager != null && animationManager != null && audioManager != null && speechRecognizerManager != null) {
                buttonManager.disableClickAllButton();
                showOverlayLayoutButton(true);
                animationManager.pause();
                audioManager.pause();
                // The recorder is stopped only when it is playing a compare; both possible
                // exceptions are only printed.
                if (speechRecognizerManager.getRecognizer() != null
                        && speechRecognizerManager.getRecognizer().getRapidRecorder() != null
                        && speechRecognizerManager.getRecognizer().getRapidRecorder().isPlaying()) {
                    try {
                        speechRecognizerManager.getRecognizer().getRapidRecorder().stop();
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (lessonVariable.getNowPlaying().equals("comprehension")) {
                    try {
                        // The remaining time saved here is what resumeAnimation resumes from when
                        // it is above 50.
                        counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);
                    } catch (NullPointerException e) {
                        Log.d(getClass().getSimpleName(), "pauseAnimation: attempt to pause, donutProgress not exist yet.");
                    }
                }
                // cancelRecord also clears myHandler again.
                if (lessonVariable.isRecording()) {
                    cancelRecord();
                }
            }
        }
    }

    /**
     * Asks whether to request the rejected permissions again. Yes clears their asked marks and
     * restarts the permission flow; No only closes the dialog and the lesson does not start.
     */
    private void showRetryRequestDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage("App cannot run if " + permissionsRejected.size() + " permission(s) were rejected. Allow permission?");
        alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                for (String permission : permissionsRejected) {
                    // Clearing the marks lets the flow treat these permissions as not yet asked.
                    permissionRequestUtil.clearMarkAsAsked(permission);
                }
                initPermissionRequest();

            }
        });

        alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertBuilder.create();
        // A touch outside does not close the dialog, so the learner has to choose.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

}
