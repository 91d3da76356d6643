package com.welranor.nsacore.manager;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ResponsePlayerListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LessonFragment extends Fragment {

    private View viewFragment;
    //layout untuk applying animation view
    private RelativeLayout
            viewMaster,
            viewContent;
    private ViewGeneratorManager viewGeneratorManager;
    private AudioManager audioManager;
    private AnimationManager animationManager;
    private ButtonManager buttonManager;
    private StudyProgressManager studyProgressManager;
    private AppUtil appUtil;
    private LessonDataMaster lessonDataMaster;
    List<LessonDataMaster.TeacherResponse> teacherResponseList;
    //attempt numbers of the answered questions
    private ArrayList<Integer> arrayAnswerAttempts = new ArrayList<>();
    private ArrayList<String> tempKeywordsReordering = new ArrayList<>();

    private Handler myHandler;
    private Runnable findTeacherResponse;

    private PointInteractivity pointInteractivity;
    private ProgressBar progressBar;
    private TextView
            textViewQuestionText;

    private void changeBgLayoutConfirm(final View viewParent, final boolean isCorrect) {

        if (isCorrect) {

            // setBackground exists from API 16 onward. Older versions need setBackgroundDrawable.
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

    private LessonVariable lessonVariable;
    private List<LessonDataMaster.Comprehension> comprehensionList;


    private void postAnsweringComprehension(boolean isAnswerCorrect, LessonDataMaster.Option txtAnswerOption) {

        // The flow position is mapped through the chosen playlist flow indexes, and the result
        // indexes comprehensionList. Both lists must agree in size and order.
        int currentFlowIndex =
                lessonVariable.getChosenPlaylistFlowIndexes().get(
                        lessonVariable.getCurrentFlowPosition());

        final LessonDataMaster.Comprehension comprehensionCurrentFlow =
                comprehensionList.get(currentFlowIndex);

        String textToBeSpoken;

        buttonManager.setEnableButton(
                false,
                R.id.layout_replay_button);

        // A wrong answer leaves the question waiting for another answer. The correct branch below
        // clears this flag again.
        lessonVariable.setWaitingAnswer(!isAnswerCorrect);
        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);
        lessonVariable.increaseComprehensionNumber();

        // The new shuffler level is derived from the stored level and this answer's correctness,
        // then saved back, so every answer moves it.
        float calculatedShufflerLvl =
                AppUtil.calculateShufflerLvl(lessonDataMaster.courseName,
                        lessonDataMaster.lessonName,
                        appUtil.getCurrentShufflerLvl(getContext()),
                        isAnswerCorrect);

        appUtil.setCurrentShufflerLvl(
                calculatedShufflerLvl, getContext());

        // SR answers are counted apart from ordinary answers and never in both.
        if (lessonVariable.isSr()) {
            pointInteractivity.setTotalSrAttempt(
                    pointInteractivity.getTotalSrAttempt() + 1);
        } else {
            pointInteractivity.setTotalAnswerAttempt(
                    pointInteractivity.getTotalAnswerAttempt() + 1);
        }

        if (isAnswerCorrect) {

            // Progress moves once per finished question: here on a correct answer, or in the else
            // branch on the last failed try.
            progressBar.setProgress(progressBar.getProgress() + 1);
            Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
            textToBeSpoken = comprehensionCurrentFlow.correctResponse;
            lessonVariable.setWaitingAnswer(false);

            int finalScore;

            // The mastery-test scoring applies only when isMT() is true and correct points are
            // set. Otherwise SR scoring needs isSr() and a non-empty points array. Everything else
            // falls to the regular quiz points.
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
                // isFIB is true when modelLesson equals "basic", ignoring case.
                boolean isFIB = (lessonDataMaster.modelLesson
                        .equalsIgnoreCase("basic"));

                finalScore =
                        AppUtil.calculatePointSystem(getActivity().getApplicationContext(),
                                "type_pointsytem_quiz_correct", studyProgressManager.getCurrentStep(),
                                lessonVariable.getCURRENT_ANSWER_ATTEMPT(), isFIB);

                // The zero-based attempt index plus one gives the attempt number. For example, a
                // right answer on the first try stores 1 and one on the third try stores 3. Only
                // this branch records it; the mastery and SR branches do not.
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);

                pointInteractivity.setTotalAnswerCorrect(
                        pointInteractivity.getTotalAnswerCorrect() + 1);

                pointInteractivity.setPointsInteractivityAnswering(
                        pointInteractivity.getPointsInteractivityAnswering() + finalScore);

            }

            setPointInDrawer();
            startAnimationPoint(finalScore);

        } else {

            // A wrong answer resets the replay press count for the next try.
            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);

            textToBeSpoken = comprehensionCurrentFlow.incorrectResponse;
            //the final opportunity, switch to the correct-answer response
            if (lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1 ==
                    lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                progressBar.setProgress(progressBar.getProgress() + 1);
                Log.d("progressBar", "Current Progress: " + progressBar.getProgress());
                // "correctAnswerIs" replaces the incorrect-response key, so the teacher response
                // looked up later is the one that gives the right answer.
                textToBeSpoken = "correctAnswerIs";
            }

        }

        // The anonymous Runnable can only capture effectively final locals, so the chosen response
        // key and option are copied here.
        final String finalCorrectIncorrectResponse = textToBeSpoken;

        final LessonDataMaster.Option finalTxtAnswerOption = txtAnswerOption;

        findTeacherResponse = new Runnable() {
            @Override
            public void run() {
                findTeacherResponseIndex(finalCorrectIncorrectResponse, finalTxtAnswerOption);
            }
        };

        // The teacher response starts 1000 ms after the effect sound, which begins right away
        // below. The runnable is kept in a field rather than posted anonymously.
        myHandler.postDelayed(findTeacherResponse, 1000);

        // The counters move only after scoring, so every calculation above sees the zero-based
        // attempt index from before this answer.
        incrementAnswerAttempt(isAnswerCorrect);
        playAudioEffect(isAnswerCorrect);
    }

    /**
     * Both attempt counters always advance. The correct-answer total grows only on a correct
     * answer.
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
                // Each effect gets its own player, released when playback finishes.
                mp.release();
            }
        });
        // The player is created either way, but the effect is only started when isMT() is false.
        if (!studyProgressManager.isMT()) mediaPlayer.start();

    }

    private void findTeacherResponseIndex(String trType, LessonDataMaster.Option option) {

        List<Integer> listInt = new ArrayList<>();
        List<String> audioFiles;
        List<Boolean> isDelay;
        LessonDataMaster.FlowLesson lessonFlow = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());

        // If the playlist position is past the end, no lookup is done. Completion is reported
        // straight away with the option, so the lesson flow still advances.
        if (lessonVariable.getCurrentPlaylistPosition() >= lessonFlow.playlistList.size()) {
            Log.d(getClass().getSimpleName(), "Teacher response is not found | playlist size is out of bound");
            lessonVariable.setNowPlaying("teacher_response");
            audioListener().onAllAudioComplete(option);
            return;
        }

        LessonDataMaster.Playlist playlist = lessonFlow.playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            // Every entry whose trType matches adds its indexes, in list order. An entry with a
            // type other than random, sequence or randomGroup adds nothing. trType and type must
            // be non-null.
            if (playlist.trResponseList.get(i).trType.equals(trType)) {
                String type = playlist.trResponseList.get(i).type;
                if (type.equals("random")) {
                    int idx = playlist.trResponseList.get(i).randomItems;
                    listInt.addAll(appUtil.getRandomIndexesFromArray(idx, playlist.trResponseList.get(i).trIndex));
                } else if (type.equals("sequence")) {
                    // Sequence mode plays only the first row of trIndex, in its stored order.
                    for (int j = 0; j < playlist.trResponseList.get(i).trIndex[0].length; j++) {
                        int idx = playlist.trResponseList.get(i).trIndex[0][j];
                        listInt.add(idx);
                    }
                } else if (type.equals("randomGroup")) {
                    int idx = playlist.trResponseList.get(i).randomItems;
                    listInt.addAll(appUtil.getRandomGroupIndexesFromArray(idx, playlist.trResponseList.get(i).trIndex));
                }

            }
        }

        audioFiles = new ArrayList<>();
        isDelay = new ArrayList<>();
        for (int i = 0; i < listInt.size(); i++) {
            int index = listInt.get(i);
            // Each collected index must be a valid position in teacherResponseList.
            LessonDataMaster.TeacherResponse teacherResp = teacherResponseList.get(index);
            audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + teacherResp.media);
            isDelay.add(teacherResp.isDelay);
        }

        // If no teacher response is found, completion is reported with the option, the same as
        // when audio finishes.
        if (audioFiles.size() == 0) {
            Log.d(getClass().getSimpleName(), "Teacher response is not found | audioFiles size " + audioFiles.size());
            lessonVariable.setNowPlaying("teacher_response");
            audioListener().onAllAudioComplete(option);
        } else {
            lessonVariable.setNowPlaying("teacher_response");
            audioManager.setOption(option);
            audioManager.setDelayTime(lessonVariable.getCurrentDelayTime());
            audioManager.setIsDelay(isDelay);
            // Unmute is forced here. The continue overload leaves the mute state unchanged.
            audioManager.setAudioFiles(audioFiles).setMute(false).play();
        }

    }

    private void findTeacherResponseIndex(String trType) {

        List<Integer> listInt = new ArrayList<>();
        List<String> audioFiles;
        List<Boolean> isDelay;

        LessonDataMaster.FlowLesson lessonFlow = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());

        // Unlike the overload that takes an option, this one has no range check. The current
        // playlist position must already be inside playlistList.
        LessonDataMaster.Playlist playlist = lessonFlow.playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            if (playlist.trResponseList.get(i).trType.equals(trType)) {
                String type = playlist.trResponseList.get(i).type;
                if (type.equals("random")) {
                    int idx = playlist.trResponseList.get(i).randomItems;
                    ArrayList<Integer> dataIndex = appUtil.getRandomIndexesFromArray(idx, playlist.trResponseList.get(i).trIndex);
                    for (int j = 0; j < dataIndex.size(); j++) {
                        listInt.add(dataIndex.get(j));
                    }
                } else if (type.equals("sequence")) {
                    for (int j = 0; j < playlist.trResponseList.get(i).trIndex[0].length; j++) {
                        int idx = playlist.trResponseList.get(i).trIndex[0][j];
                        listInt.add(idx);
                    }
                } else if (type.equals("randomGroup")) {
                    int idx = playlist.trResponseList.get(i).randomItems;
                    ArrayList<Integer> dataIndex = appUtil.getRandomGroupIndexesFromArray(idx, playlist.trResponseList.get(i).trIndex);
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

        // No continue audio plays after the last playlist of the last chosen flow. For example,
        // with 4 chosen flows, flow position 3 and a 2-entry playlist at position 1, the next
        // position 2 is out of range, so completion is reported at once with a null option.
        if ((lessonVariable.getCurrentFlowPosition() >= (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1)) &&
                (nextPlaylistPosition >= lessonFlow.playlistList.size())) {

            Log.d("LessonFragment", "don't play audio continue");
            lessonVariable.setNowPlaying("continue");
            audioListener().onAllAudioComplete(null);
        } else {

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

    private void storeTempKeywords(String tempKeyword) {
        // Keywords are appended in call order and duplicates are kept.
        tempKeywordsReordering.add(tempKeyword);
    }

    private void runFlowResponse(LessonDataMaster.Option option, boolean amountAttemptQuestion) {

        // Nothing runs while the lesson is paused. Each call otherwise builds a fresh
        // ResponsePlayerManager.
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
                            // Starting a response resets the attempt index, so the next question
                            // begins at attempt 0.
                            lessonVariable.setCURRENT_ANSWER_ATTEMPT(0);
                            countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                            disableAllButton();
                        }

                        @Override
                        public void onFinishInit(boolean isSuccess, String message,
                                                 LessonVariable lessonVariable,
                                                 PointInteractivity pointInteractivity,
                                                 ViewGeneratorManager viewGeneratorManager) {

                            // The manager hands back the state objects it worked on. They replace
                            // the fragment's fields, so later reads use them.
                            LessonFragment.this.lessonVariable = lessonVariable;
                            LessonFragment.this.pointInteractivity = pointInteractivity;
                            LessonFragment.this.viewGeneratorManager = viewGeneratorManager;

                            if (!isSuccess) {

                                Log.d(getClass().getSimpleName(), message);

                                // Failure messages are always logged, but a toast is shown only
                                // when isMT() is false.
                                if (!studyProgressManager.isMT()) {
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }


                        }
                    })
                    .runFlowResponse(option, amountAttemptQuestion);
        }
    }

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

    private void runFlowResponseIncorrect(
            LessonDataMaster.Option option, boolean amountAttemptQuestion) {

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

                            // Unlike the other two flows, this start hook keeps nowPlaying and the
                            // attempt index as they are. It also never shows a toast on failure.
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
                            }
                        }
                    })
                    .runFlowResponseIncorrect(option, amountAttemptQuestion);

        }

    }

    public void setTextViewQuestionText(String message) {
        textViewQuestionText.setText(message);
    }

    public void setShowTextViewQuestionText(int visible) {
        textViewQuestionText.setVisibility(visible);
    }

}
