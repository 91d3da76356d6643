package com.welranor.nsacore.manager;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.model.SpeechResult;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.CustomAnim;
import com.welranor.nsacore.util.DSAPreferences;
import com.welranor.nsacore.util.PermissionRequestUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LessonFragment extends Fragment {


    private float counterLeft;
    private Handler myHandler;
    private Runnable findTeacherResponse;

    private ArrayList<Integer> arrayAnswerAttempts = new ArrayList<>();

    private LessonVariable lessonVariable;

    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;
    private StudyProgressManager studyProgressManager;
    private SpeechRecognizerManager speechRecognizerManager;
    private LessonDataMaster lessonDataMaster;
    private AudioManager audioManager;
    private ViewGeneratorManager viewGeneratorManager;
    private PermissionRequestUtil permissionRequestUtil;
    private AnimationManager animationManager;
    private AppUtil appUtil;
    private ButtonManager buttonManager;
    private LinearLayout layoutButton;
    private PointInteractivity pointInteractivity;
    private ProgressBar progressBar;
    private TextView textViewQuestionText;

    public ArrayList<String> permissionsRejected;

    /**
     * Returns true for the first srAction whose processed text equals the speech, ignoring case.
     * Points are added at once and its actions run 1.5 s later.
     */
    private boolean checkSRAction(final String resultSpeech, final List<LessonDataMaster.AdditionalActions> list) {
        for (final LessonDataMaster.AdditionalActions a : list) {
            try {
                // The cast runs before the type check, so an action with no values or a non-String
                // first value throws. The catch then breaks out, and no later action is checked.
                String speechMessage = (String) a.values[0];
                if (a.type.equals("srAction")) {
                    List<String> invalidVocab = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();
                    final String toCheck = AppUtil.processStringSrNumberCorrectAnswer(speechMessage, a.srNumber, invalidVocab);
                    Log.d("checkSRAction", "resultSpeech: " + resultSpeech + " \n vs \n toCheck: " + toCheck.toLowerCase());
                    if (toCheck.equalsIgnoreCase(resultSpeech)) {
                        int currentPoint = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_good", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                        pointInteractivity.setPointsInteractivityAnswering(pointInteractivity.getPointsInteractivityAnswering() + currentPoint);
                        setPointInDrawer();
                        startAnimationPoint(currentPoint);

                        // This is posted on a new Handler, not myHandler, so removing myHandler
                        // callbacks does not cancel these delayed actions.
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
                // Any parse failure ends the whole scan and the method returns false, even if a
                // later action would have matched.
                break;
            }
        }
        return false;
    }

    /**
     * The first srActionIncorrect entry runs its actions after 1.5 s and returns true. No points
     * are awarded on this path.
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

    private void checkSpeechComprehension(String speechResult, final String correctAnswer, List<String> timeList, List<Double> confidenceList) {

        // A stored level that is not a number throws NumberFormatException here.
        float shufflerLvlMin = Float.parseFloat(DSAPreferences.getInstance(getActivity().getApplicationContext()).getCurrentLevel());
        // -1 is only a placeholder. Both SR branches assign it before it is saved.
        double shufflerLvlMax = -1;
        int playlistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        final LessonDataMaster.Comprehension comprehension = comprehensionList.get(playlistIndex);

        final String correctIncorrectResponse;

        if (lessonVariable.isSr()) {
            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());

            // Every evaluated attempt is counted, whether it turns out right or wrong.
            pointInteractivity.setTotalSrAttempt(pointInteractivity.getTotalSrAttempt() + 1);

            List<String> unsupportedWords = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();
            String processedCorrectAnswer = AppUtil.processStringSrNumberCorrectAnswer(correctAnswer, lessonVariable.getCurrentSrNumber(), unsupportedWords);

            SpeechResult result = AppUtil.getSpeechResultScores(speechResult,
                    processedCorrectAnswer,
                    correctAnswer,
                    lessonVariable.getCurrentSrNumber(),
                    timeList,
                    confidenceList,
                    unsupportedWords);

            String htmlText = result.getHtmlResult();

            if (lessonVariable.isShowSrResult()) {
                textViewQuestionText.setVisibility(View.VISIBLE);
            }

            textViewQuestionText.setText(Html.fromHtml(htmlText), TextView.BufferType.SPANNABLE);

            // This counts as wrong only when the text differs from the processed answer and the
            // tolerance check also fails. An exact match is always correct, and a near miss can
            // pass on tolerance.
            if (!speechResult.equalsIgnoreCase(processedCorrectAnswer) && !appUtil.calculateSrTolerance(
                    result.getTotalWordsCount(),
                    result.getBadAnswerCount(),
                    result.getFairAnswerCount(),
                    result.getGoodAnswerCount())) {
                playAudioEffect(false);
                disableAllButton();

                lessonVariable.setWaitingAnswer(true);
                String correctIncorrect = comprehension.type.equalsIgnoreCase("srAnswer") ? comprehension.incorrectResponse : "SRIncorrect";

                incrementAnswerAttempt(false);

                // On the first wrong try of a single-step lesson, the result text is hidden again.
                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() == 1 && lessonVariable.getTOTAL_STEP() == 1) {
                    textViewQuestionText.setVisibility(View.INVISIBLE);
                }

                // This reads the attempt count after incrementAnswerAttempt(false). Once the limit
                // is reached, the question is closed as answered: progress and the comprehension
                // number advance and waiting stops.
                if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() >= lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    lessonVariable.setWaitingAnswer(false);
                    lessonVariable.increaseComprehensionNumber();
                    correctIncorrectResponse = "correctAnswerIsSR";
                } else {
                    correctIncorrectResponse = correctIncorrect;
                    // The next attempt number is recorded only while more tries remain.
                    arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                }

                shufflerLvlMax = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, shufflerLvlMin, false);
            } else {
                //answer is correct
                pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);
                lessonVariable.setWaitingAnswer(false);
                playAudioEffect(true);
                disableAllButton();

                progressBar.setProgress(progressBar.getProgress() + 1);
                correctIncorrectResponse = comprehension.type.equalsIgnoreCase("srAnswer") ? comprehension.correctResponse : "SRCorrect";
                lessonVariable.increaseComprehensionNumber();
                lessonVariable.setWaitingAnswer(false);

                int currentPoint;
                // Points come from one of three sources in a fixed order: mastery test points if
                // present, then lesson SR points when that array is non-empty, then the default
                // quiz rule.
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

                // In the correct branch the attempt is recorded before
                // incrementAnswerAttempt(true), the reverse of the wrong branch. The points above
                // also use the count from before the increment.
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                incrementAnswerAttempt(true);

                shufflerLvlMax = AppUtil.calculateShufflerLvl(lessonDataMaster.courseName, lessonDataMaster.lessonName, shufflerLvlMin, true);
            }

            // Locale.ROOT keeps the decimal point a '.', so the stored level parses back with
            // Float.parseFloat at the start of this method on any device locale. Example: 2.0 is
            // saved as "2.0", and 2.25 as "2.3".
            String to_save = String.format(Locale.ROOT, "%.1f", shufflerLvlMax);
            Log.d("to_save1", to_save);

            DSAPreferences.getInstance(getActivity().getApplicationContext()).setCurrentLevel(to_save);

            // If several options are flagged correct, the last one wins. The value stays null when
            // none is flagged.
            LessonDataMaster.Option correctPertanyaan = null;
            for (int b = 0; b < comprehension.options.size(); b++) {
                if (comprehension.options.get(b).isCorrect) {
                    correctPertanyaan = comprehension.options.get(b);
                }
            }

            final LessonDataMaster.Option finalCorrectOrNot = correctPertanyaan;
            findTeacherResponse = new Runnable() {
                @Override
                public void run() {
                    findTeacherResponseIndex(correctIncorrectResponse, finalCorrectOrNot);
                }
            };
            // The teacher response runs 1 s later on myHandler, after the new level is saved and
            // the points are updated.
            myHandler.postDelayed(findTeacherResponse, 1000L);
        } else if (lessonVariable.isCompare()) {
            playAudioCompare();
        }
    }

    /**
     * Switches the UI into recording state, then picks a per-sentence grammar file when that
     * option is on.
     */
    private void startMicAudio() {
        showOverlayLayout(true);
        lessonVariable.setRecording(true);
        buttonManager.overrideImageButtonRes("default_button_recording", R.drawable.btn_record_neo_recording);
        scaleRecordButtonAnim();

        String currentLesson = studyProgressManager.getCurrentLessonJson();
        String gramFileOnly = currentLesson + ".gram";
        String pathGram = gramFileOnly;
        if (lessonVariable.isUseGramPerIndex()) {
            int index;
            if (lessonVariable.getNowPlaying().equals("comprehension"))
                index = findUsedSrDatabaseIndex(lessonVariable.getContentCorrect());
            else if (lessonVariable.getNowPlaying().equals("presentation"))
                index = findUsedSrDatabaseIndex(lessonVariable.getCurrentText());
            else index = -1;
            if (index != -1) {
                // Per-sentence grammar name, for example lesson "L1" and index 3 give "L1_3.gram".
                // When no index is found, the whole-lesson "L1.gram" stays in use.
                String gramFile = studyProgressManager.getCurrentLessonJson() + "_" + index + ".gram";
                pathGram = gramFile;
            }
        }

        // If the record button was already released, the recognizer is stopped (if started) and an
        // empty result is sent at once. This closes the attempt without waiting for speech.
        if (lessonVariable.isButtonRecordReleased()) {
            if (lessonVariable.isStartRecognizer()) {
                speechRecognizerManager.getRecognizer().stopRapidSphinx();
            }
            speechRecognizerListener().onResultRecognizer("", new ArrayList<String>(), new ArrayList<Double>(), false);
        }
        lessonVariable.setStartRecognizer(false);
    }

    private void scaleRecordButtonAnim() {
        ImageButton record = (ImageButton) ((RelativeLayout) layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD)).findViewById(R.id.imagebutton_record);
        CustomAnim customAnim = new CustomAnim(
                getActivity().getApplicationContext());
        customAnim.buttonRecordAnim(record);
        startAnimationRecord();
    }

    private void startAnimationRecord() {
        Animation pulse1 = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.alpha_scale_set);

        // Each ripple gets its own Animation instance, so the 200 ms stagger between them holds.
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

    private int findUsedSrDatabaseIndex(String usedText) {
        String[] vocab = lessonDataMaster.srDatabase;
        // All non-alphanumeric characters are removed, including spaces, so "Hello, world!"
        // becomes "Helloworld" and matches "hello world".
        String stripped = AppUtil.removePunctuation(usedText).replaceAll("[^A-Za-z0-9]", "").trim();

        Log.d("findUsedSrDatabaseIndex", "finding: " + stripped);
        // The first matching entry wins, and -1 means no entry matched.
        for (int i = 0; i < vocab.length; i++) {
            Log.d("findUsedSrDatabaseIndex", "srWord index: " + i + " | text: " + vocab[i]);
            if (vocab[i].replaceAll("[^A-Za-z0-9]", "").trim().equalsIgnoreCase(stripped)) {
                Log.d("findUsedSrDatabaseIndex", "text: " + stripped + " | found in index sr: " + i);
                return i;
            }
        }
        return -1;
    }

    private String[] getVocabFromSRAction() {
        int playlistIndex = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        LessonDataMaster.Presentation presentation = presentationList.get(playlistIndex);
        List<String> resultVocabulary = new ArrayList<>();
        if (!presentation.getSRActionList().isEmpty()) {
            List<LessonDataMaster.AdditionalActions> srActionList = presentation.getSRActionList();
            // Unlike checkSRAction, a bad entry here only skips that entry. If nothing parses, an
            // empty array is returned.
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

    private void pauseAnimation() {
        // The isPaused guard makes repeated calls do nothing until the flag is cleared.
        if (!lessonVariable.isPaused()) {
            lessonVariable.setPaused(true);
            Log.d(getClass().getSimpleName(), "pauseAnimation: " + lessonVariable.getNowPlaying());
            if (viewGeneratorManager != null) {
                viewGeneratorManager.setDisableClickAllView();
                viewGeneratorManager.pauseContentView();
            }
            // If any of these managers is null, only the view-level pause above runs.
            if (buttonManager != null && animationManager != null && audioManager != null && speechRecognizerManager != null) {
                buttonManager.disableClickAllButton();
                showOverlayLayoutButton(true);
                animationManager.pause();
                audioManager.pause();
                if (speechRecognizerManager.getRecognizer() != null
                        && speechRecognizerManager.getRecognizer().getRapidRecorder() != null
                        && speechRecognizerManager.getRecognizer().getRapidRecorder().isPlaying()) {
                    // The recorder state can change between isPlaying() and stop(), so a failed
                    // stop is logged, not thrown.
                    try {
                        speechRecognizerManager.getRecognizer().getRapidRecorder().stop();
                    } catch (IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (lessonVariable.getNowPlaying().equals("comprehension")) {
                    try {
                        // The remaining countdown is kept so it can be resumed. It only exists
                        // while a comprehension question is shown.
                        counterLeft = buttonManager.pauseCountdown(R.id.donut_progress_replay);
                    } catch (NullPointerException e) {
                        Log.d(getClass().getSimpleName(), "pauseAnimation: attempt to pause, donutProgress not exist yet.");
                    }
                }
                // Recording is cancelled last, after audio and animation are already paused.
                if (lessonVariable.isRecording()) {
                    cancelRecord();
                }
            }
        }
    }

    private void showRetryRequestDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setMessage("App cannot run if " + permissionsRejected.size() + " permission(s) were rejected. Allow permission?");
        alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // The asked mark is cleared for each rejected permission before asking again, so
                // the request is shown anew.
                for (String permission : permissionsRejected) {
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
        // Tapping outside does not dismiss the dialog, but the buttons and the back key still do.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
