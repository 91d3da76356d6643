package com.welranor.nsacore.manager;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.impl.ComprehensionListenerImpl;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.listener.PlaylistPlayerListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PlaylistData;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.ui.MultiDirectionSlidingDrawer;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.PermissionRequestUtil;
import com.welranor.nsacore.util.TinyDB;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class LessonFragment extends Fragment {

    private static final int REQUEST_PERMISSION_SETTING = 1;
    private LessonDataMaster lessonDataMaster;
    private StudyProgressManager studyProgressManager;
    private View viewFragment;
    private AudioManager audioManager;
    private ViewGeneratorManager viewGeneratorManager;
    private AnimationManager animationManager;
    List<LessonDataMaster.AnimationGroup> animationGroupList;
    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;
    List<LessonDataMaster.TeacherResponse> teacherResponseList;
    private PlaylistPlayerManager playlistPlayerManager;
    private PresentationPlayerManager presentationPlayerManager;
    private TextView textViewQuestionText;
    private ComprehensionPlayerManager comprehensionPlayerManager;
    private SpeechRecognizerManager speechRecognizerManager;
    private ButtonManager buttonManager;
    private LessonVariable lessonVariable;
    private PointInteractivity pointInteractivity;
    private TinyDB tinyDb;
    private AppUtil appUtil;
    private View overlayLayout;
    private View overlayLayoutButton;
    private Handler myHandler;
    private PermissionRequestUtil permissionRequestUtil;
    private ArrayList<Integer> arrayAnswerAttempts = new ArrayList<>();
    private ArrayList<Integer> arraySrAttempts = new ArrayList<>();
    private ComprehensionListenerImpl comprehensionListener;
    private RelativeLayout viewMaster;
    private RelativeLayout viewContent;
    private LinearLayout layoutButton;
    private float counterLeft;
    private Date startingAt;
    private MultiDirectionSlidingDrawer mDrawer;
    private TextView textViewPoint;
    private TextView textViewSlidePoint;
    private LessonListener lessonListener;
    private ProgressBar progressBar;

    private Runnable findTeacherResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isDummy defaults to false when no arguments are supplied.
        if (getArguments() != null) {
            isDummy = getArguments().getBoolean("isDummy");
        }

        // Hardware volume keys control the music stream, which is where lesson audio plays.
        getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        // The screen stays on during the lesson so playback and recording are not cut off by the
        // screen turning off.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        tinyDb = new TinyDB(getContext());
        permissionRequestUtil = new PermissionRequestUtil(getActivity());
        appUtil = new AppUtil();
        myHandler = new Handler();
        lessonVariable = new LessonVariable();
        pointInteractivity = new PointInteractivity();
        playlistPlayerManager = new PlaylistPlayerManager(getContext());
        presentationPlayerManager = new PresentationPlayerManager(getContext());
        comprehensionPlayerManager = new ComprehensionPlayerManager(getContext());
        speechRecognizerManager = new SpeechRecognizerManager(getContext());
        // The speech listener is registered in onCreate, before any view exists, so it must not
        // assume views are bound.
        speechRecognizerManager.addListener(speechRecognizerListener());

        studyProgressManager = new StudyProgressManager(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewFragment = inflater.inflate(R.layout.fragment_lesson, container, false);

        // The lesson start time is taken when the view is created and is reused when the last
        // playlist finishes.
        startingAt = GregorianCalendar.getInstance().getTime();
        Log.d("timestamp", "starting at: " + startingAt);

        viewMaster = viewFragment.findViewById(R.id.viewMaster);
        viewContent = viewFragment.findViewById(R.id.viewContent);
        layoutButton = viewFragment.findViewById(R.id.layout_button);
        overlayLayout = viewFragment.findViewById(R.id.overlay_layout);
        overlayLayoutButton = viewFragment.findViewById(R.id.overlay_layout_button);
        textViewQuestionText = viewFragment.findViewById(R.id.textview_question);
        mDrawer = viewFragment.findViewById(R.id.slidingDrawer);
        textViewPoint = viewFragment.findViewById(R.id.textview_floating_point);
        progressBar = viewFragment.findViewById(R.id.lesson_progress);

        // The permission request runs only after all view references are bound.
        initPermissionRequest();

        return viewFragment;
    }

    public void setProgressBarColor(String colorLoad, String colorBackground){
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so both
        // colours must be valid colour strings.
        int colorActive = Color.parseColor(colorLoad);
        int colorLoadBg = Color.parseColor(colorBackground);

        // setProgressTintList needs API 21. Older devices tint the indeterminate drawable instead
        // and skip the background colour.
        if (Build.VERSION.SDK_INT < 21) {
            Drawable mDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(mDrawable, colorActive);
            progressBar.setProgressDrawable(DrawableCompat.unwrap(mDrawable));
        } else {
            progressBar.setProgressTintList(ColorStateList.valueOf(colorActive));
            progressBar.setBackgroundColor(colorLoadBg);
        }
    }

    public boolean isRequestingPermission() {
        return isRequestingPermission;
    }

    public boolean isSRSettingUp() {
        return lessonVariable.isSettingUp();
    }

    public void setLessonListener(LessonListener lessonListener) {
        this.lessonListener = lessonListener;
    }

    public ArrayList<String> permissionsToRequest, permissionsRejected;

    private int tempFlowIndex = -99;
    private int[] tempFlow = new int[]{};
    private List<int[]> listTempFlow = new ArrayList<>();
    private List<Integer> listTempFlowIndex = new ArrayList<>();

    private HashMap<LessonDataMaster.Option, Integer> numberOfOptionClicked = new HashMap<>();
    private int numbersOfQuestionToAnswer = 0;
    private int tempCorrectAnswer = 0;
    public ArrayList<Object> clickedViewTagList = new ArrayList<>();

    private int wordsCorrect;
    ProgressDialog mProgressDialog;
    private int pastWordsCorrect = 0;
    private ArrayList<String> tempKeywordsReordering = new ArrayList<>();

    private boolean isDummy = false;

    private boolean isRequestingPermission = false;

    /**
     * Initialises the playlist at the current position for the current step. It then either plays
     * it, skips it, restarts from step 1, or finishes the lesson when it is the last playlist.
     */
    private void runPlaylist() {


        // The flow lesson and level identifier are captured once per init, so the end-of-lesson
        // save uses the values from this run even after the step changes.
        final LessonDataMaster.FlowLesson flowLesson = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
        final String identifier = studyProgressManager.getCurrentLevel();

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

                                // Each playlist starts with reset press and attempt counters, no
                                // temporary flow data and no current view group.
                                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                                listTempFlowIndex.clear();
                                listTempFlow.clear();
                                lessonVariable.setCurrentViewGroupId("");
                            }

                            @Override
                            public void onFinishInit(PlaylistData playlistData) {
                                if (playlistData.getFlowLesson() == null) {
                                    // A null flow lesson means the current step has no flow, so
                                    // the step is reset to 1 and the playlist is initialised again
                                    // from there. Each retry nests one more init, so if step 1
                                    // also has no flow lesson this never ends.
                                    studyProgressManager.setCurrentStep(1);
                                    runPlaylist();

                                    return;
                                }

                                if (!playlistData.isLastPlaylist()) {
                                    if (playlistData.isMatchShufflerLevel()) {
                                        LessonDataMaster.Playlist playlist = playlistData.getPlaylist();

                                        // The playlist delay is given in seconds and stored in
                                        // milliseconds, e.g. 3 becomes 3000.
                                        lessonVariable.setCurrentDelayTime(playlist.delayTime * 1000);
                                        lessonVariable.setAutoRecord(playlist.isAutoRecord);
                                        lessonVariable.setSr(playlist.isSr);
                                        lessonVariable.setCompare(playlist.isCompare);
                                        lessonVariable.setRedo(playlist.isRedo);
                                        lessonVariable.setTimerShow(playlist.isTimerShow);
                                        lessonVariable.setSrDelays(playlist.srDelays);
                                        lessonVariable.setSrPoints(playlist.srPoints);
                                        lessonVariable.setFlowType(playlist.flowType);

                                        buttonManager.initButton(playlist);

                                        // This is the default attempt limit. MT mode may replace
                                        // it below.
                                        lessonVariable.setMAX_ATTEMPT_ANSWER(playlistData.getMaxAttemptAnswer());

                                        // MT mode overrides the attempt limit from the playlist
                                        // data. Speech-recognition playlists get 2 attempts and
                                        // all others get 1.
                                        if (studyProgressManager.isMT()) {
                                            if (playlist.isSr) {
                                                lessonVariable.setMAX_ATTEMPT_ANSWER(2);
                                            } else {
                                                lessonVariable.setMAX_ATTEMPT_ANSWER(1);
                                            }
                                        }

                                        //set max progress bar
                                        progressBar.setMax(playlistData.getMaxProgress());

                                        // Button-row visibility is only managed in landscape. In
                                        // other screen modes the layout keeps whatever state it
                                        // already has.
                                        if (lessonDataMaster.screenMode.contains("landscape")) {
                                            if (playlist.isRepeatShow || playlist.isRecordShow || playlist.isTextShow) {
                                                layoutButton.setVisibility(View.VISIBLE);
                                            } else {
                                                layoutButton.setVisibility(View.GONE);
                                            }
                                        }

                                        // Buttons stay disabled while the presentation or
                                        // comprehension starts. A flow type other than those two
                                        // starts nothing.
                                        disableAllButton();
                                        lessonVariable.setChosenPlaylistFlowIndexes(playlistData.getChosenPlaylistFlowIndexes());

                                        if (playlist.flowType.equals("presentation")) {
                                            runPresentation(true, false);
                                        } else if (playlist.flowType.equals("comprehension")) {
                                            runComprehension();
                                        }

                                    } else {
                                        // A playlist outside the shuffler level is skipped: the
                                        // position moves forward by one and init runs again. The
                                        // recursion stops only at a matching playlist or at the
                                        // last one.
                                        lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                                        runPlaylist();
                                    }
                                } else {
                                    // The finish time is paired with the start time taken when the
                                    // view was created to give the study record's duration.
                                    Date finishingAt = GregorianCalendar.getInstance().getTime();
                                    Log.d("timestamp", "finish at: " + finishingAt);

                                    // The cert menu takes precedence for bonus points. A trial
                                    // study without the cert menu calculates no bonus and keeps
                                    // the current point object.
                                    if (DSAPreferences.useCertMenu(getContext()))
                                        appUtil.calculateBonusPointCert(getContext(), studyProgressManager.getCurrentLessonJson(), studyProgressManager.getCurrentStep(), arrayAnswerAttempts, arraySrAttempts);
                                    else if (!DSAPreferences.isStudyTrial(getContext()))
                                        pointInteractivity = appUtil.calculateBonusPoint(getContext(), studyProgressManager.getCurrentLessonJson(), studyProgressManager.getCurrentStep(), arrayAnswerAttempts, arraySrAttempts, pointInteractivity);

                                    appUtil.createStudyRecordWebi(getContext(), pointInteractivity, lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(), startingAt, finishingAt);

                                    // The CP point is computed from the lesson-wide counters
                                    // before anything is saved, and is then passed to
                                    // saveUserInteraction.
                                    double cpPoint = appUtil.calculateCpPoint(getContext(), lessonDataMaster, lessonVariable.getAMOUNT_OF_PRESS_RECORD(), lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(),
                                            lessonVariable.getCURRENT_ATTEMPT_ANSWER_SR_CP(), lessonVariable.getAMOUNT_OF_CORRECT_ANSWER(), lessonVariable.getCURRENT_ANSWER_ATTEMPT_CP());

                                    buttonManager.hideAllButton();

                                    appUtil.saveUserInteraction(getContext(), appUtil.getCurrentLessonIdentifier(lessonDataMaster), cpPoint, lessonVariable.getAMOUNT_OF_CORRECT_ANSWER(),
                                            lessonVariable.getAMOUNT_OF_PHRASE_PLAYED(), lessonVariable.getAMOUNT_OF_PRESS_RECORD(), flowLesson, identifier);

                                    playAudioLessonEnd();
                                }
                            }
                        })
                .run();
    }

}
