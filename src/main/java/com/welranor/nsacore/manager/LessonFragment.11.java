package com.welranor.nsacore.manager;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.model.SpeechResult;
import com.welranor.nsacore.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class LessonFragment extends Fragment {
    // region variable init
    private List<LessonDataMaster.Presentation> presentationList;
    private AnimationManager animationManager;
    private ViewGeneratorManager viewGeneratorManager;
    private AppUtil appUtil;
    private Handler myHandler;
    private AudioManager audioManager;
    private TextView textViewQuestionText;
    private ButtonManager buttonManager;

    private PointInteractivity pointInteractivity;
    private SpeechRecognizerManager speechRecognizerManager;
    private LessonDataMaster lessonDataMaster;
    private StudyProgressManager studyProgressManager;
    private LessonVariable lessonVariable;
    private LessonListener lessonListener;

    /**
     * Remaining comprehension countdown, compared against 50 on resume.
     */
    private float counterLeft;
    /**
     * Holds 1-based attempt numbers, one entry per scored speech answer.
     */
    private ArrayList<Integer> arrayAnswerAttempts = new ArrayList<>();

    // endregion

    private Runnable findTeacherResponse;

    List<LessonDataMaster.TeacherResponse> teacherResponseList;

    /**
     * Values of nowPlaying other than "presentation" and "comprehension" make skip a no-op.
     */
    public void skipLesson() {
        if (lessonVariable.getNowPlaying().equals("presentation")) {
            cancelAnim();

            Log.d(getClass().getSimpleName(), "skip -> currentFlowPosition: " + lessonVariable.getCurrentFlowPosition() + " | chosenPlaylistFlowIndexes: " + (lessonVariable.getChosenPlaylistFlowIndexes().size() - 1));

            if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                runPresentation(false, false);
            } else {
                lessonVariable.setCurrentFlowPosition(0);
                lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);

                runPlaylist();
            }
        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
            lessonVariable.setWaitingAnswer(false);
            cancelAnim();
            // Drops every pending runnable on this handler, including a queued
            // findTeacherResponse, so nothing from the skipped question fires later.
            myHandler.removeCallbacksAndMessages(null);

            buttonManager.enableCountdown(false, false, R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS());

            lessonVariable.setCurrentViewGroupId("");

            // Counted before the position changes, so a skipped question still increases the
            // comprehension number.
            lessonVariable.increaseComprehensionNumber();

            // The counters advance like an odometer: question position first, then flow position,
            // then playlist. Each lower counter is reset to 0 when it wraps.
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

    private void cancelAnim() {
        animationManager.pause();
        audioManager.stop();
        if (lessonVariable.isRecording())
            cancelRecord();
    }

    public void pauseLesson() {
        // While the lesson is still setting up, only the flag is recorded. resumeAnimation later
        // uses it to decide whether to replay.
        if (!lessonVariable.isSettingUp()) {
            myHandler.removeCallbacksAndMessages(null);
            pauseAnimation();
        } else
            lessonVariable.setPaused(true);
    }

    public void setPaused(boolean paused) {
        lessonVariable.setPaused(paused);
    }

    public void resumeLesson() {
        lessonListener.onLessonResume();
        resumeAnimation();
        if (lessonVariable.getNowPlaying().equals("presentation")
                || lessonVariable.getNowPlaying().equals("comprehension"))
            viewGeneratorManager.setEnableClickAllView();

        if (buttonManager != null) {
            buttonManager.enableClickAllButton();
            showOverlayLayoutButton(false);
        }
    }

    private void resumeAnimation() {
        if (lessonVariable.isPaused()) {
            Log.d(getClass().getSimpleName(), "resumeAnimation: " + lessonVariable.getNowPlaying());
            // The flag is cleared before dispatching, so a nested pause or resume call during the
            // replay sees a running lesson. Without a paused flag this method does nothing.
            lessonVariable.setPaused(false);
            switch (lessonVariable.getNowPlaying()) {
                case "presentation":
                    runPresentation(false, true);
                    break;
                case "comprehension":
                    Log.d("resumeAnimation", "counterLeft: " + counterLeft);
                    // Above 50 the remaining countdown is resumed rather than restarted.
                    // counterLeft is then zeroed so a later resume with no new value reruns the
                    // whole comprehension item.
                    if (counterLeft > 50) {
                        buttonManager.resumeCountdown(R.id.donut_progress_replay, lessonVariable.getTIMEOUT_MILLIS(), counterLeft);
                        counterLeft = 0;
                    } else {
                        runComprehension();
                    }
                    break;
                case "response":
                    runFlowResponse(lessonVariable.getCurrentOption(), true);
                    break;
                case "response_incorrect":
                    runFlowResponseIncorrect(lessonVariable.getCurrentOption(), true);
                    break;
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
                    findNoInteractionIndex();
                    break;
                case "audio_compare":
                    playAudioCompare();
                    break;
                case "audio_original":
                    List<String> audioFiles = new ArrayList<>();
                    audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + lessonVariable.getCurrentMediaName());
                    boolean mute = false;

                    Log.d(getClass().getSimpleName(), "playing audio original - currentMediaName: " + lessonVariable.getCurrentMediaName() + " | currentVideoViewId: " + lessonVariable.getCurrentVideoViewId());

                    // For video media the audio track is muted. The video view is refreshed only
                    // when a view id was recorded.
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


    private void playAudioNoInteractionFromAssets() {
        List<String> audioFiles = new ArrayList<>();
        // Asset paths always use '/', independent of File.separator.
        audioFiles.add("intel_audio" + "/" + "nointeraction2.mp3");

        // nowPlaying is set to "teacher_response", not "no_interaction", so a resume reposts
        // findTeacherResponse instead of picking a fresh random set.
        lessonVariable.setNowPlaying("teacher_response");

        audioManager.setAudioFiles(audioFiles).playFromAssets();
    }

    private void findNoInteractionIndex() {
        lessonVariable.setNowPlaying("no_interaction");
        viewGeneratorManager.setDisableClickAllView();
        // position is always 0, so a "sequence" entry plays only its first row of trIndex and the
        // audio loop starts at the first index.
        int position = 0;
        String[] IndexList = new String[]{
                "noInteractionOne",
                "noInteractionTwo",
                "noInteractionThree"
        };

        List<String> words = Arrays.asList(IndexList);
        List<String> listOfStrings = new ArrayList<>(words);
        // Picks one of the three no-interaction keys uniformly at random on each call.
        String randomString = listOfStrings.get(new Random().nextInt(listOfStrings.size()));

        lessonVariable.setAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT(0);

        List<Integer> arrayTRResponseIndex = new ArrayList<>();

        LessonDataMaster.Playlist playlist = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep()).playlistList.get(lessonVariable.getCurrentPlaylistPosition());

        for (int i = 0; i < playlist.trResponseList.size(); i++) {
            // Every entry whose trType matches contributes its indexes in list order. Entries with
            // an unrecognised type add nothing.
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
        // isDelay runs parallel to audioFiles: entry j of each belongs to the same teacher
        // response.
        List<Boolean> isDelay = new ArrayList<>();

        for (int j = position; j < arrayTRResponseIndex.size(); j++) {
            LessonDataMaster.TeacherResponse teacherResponse = teacherResponseList.get(arrayTRResponseIndex.get(j));
            audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + teacherResponse.media);
            isDelay.add(teacherResponse.isDelay);
        }

        // With no matching audio, completion is signalled directly so the lesson still advances
        // instead of waiting for playback that never starts.
        if (audioFiles.size() == 0) {
            Log.d(getClass().getSimpleName(), "No interaction audio is not found | audioFiles size " + audioFiles.size());
            audioListener().onAllAudioComplete(null);
        } else {
            audioManager.setIsDelay(isDelay);
            audioManager.setAudioFiles(audioFiles).play();
        }
    }

    private void checkSpeech(String recognizerScore, List<String> wordResult, List<Double> scorePerWord) {
        if (lessonVariable.isSr()) {
            // Every recognition result counts as an attempt, whether it is judged correct or not.
            pointInteractivity.setTotalSrAttempt(pointInteractivity.getTotalSrAttempt() + 1);

            // The flow position indexes the chosen-flow list, and that entry is the index into
            // presentationList.
            int currentFlowIndex = (Integer) lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
            LessonDataMaster.Presentation presentation = presentationList.get(currentFlowIndex);

            if (!presentation.getSRActionList().isEmpty()) {
                if (!checkSRAction(recognizerScore, presentation.getSRActionList())) {
                    // A retry is offered while the next attempt number stays below the limit. With
                    // MAX_ATTEMPT_ANSWER 3, attempts 0 and 1 retry and attempt 2 ends the item.
                    // This branch uses MAX_ATTEMPT_ANSWER, while the dictation branch below uses
                    // MAX_SR_ATTEMPT_ANSWER.
                    if ((lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1) < lessonVariable.getMAX_ATTEMPT_ANSWER()) {
                        lessonVariable.setCURRENT_ANSWER_ATTEMPT(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                        lessonVariable.setWaitingAnswer(true);
                        findTeacherResponseIndex(lessonVariable.getPresentationInCorrectResponse(), null);
                    } else {
                        lessonVariable.setWaitingAnswer(false);

                        // If no incorrect-action handler applies, the lesson moves on with the
                        // "continue" response.
                        if (!checkSRActionIncorrect(presentation.getSRActionList())) {
                            findTeacherResponseIndex("continue");
                        }
                    }
                } else {
                    pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);
                }
            } else {

                List<String> filterSpecialWords = speechRecognizerManager.getRecognizer().getDynamicDictionary().getUnsupportedWords();

                String currentText = AppUtil.processStringSrNumberCorrectAnswer(lessonVariable.getCurrentText(), lessonVariable.getCurrentSrNumber(), filterSpecialWords);

                SpeechResult result = AppUtil.getSpeechResultScores(recognizerScore, currentText, lessonVariable.getCurrentText(),
                        lessonVariable.getCurrentSrNumber(), wordResult, scorePerWord, filterSpecialWords);
                String text = result.getHtmlResult();

                // "good" only when the highlighted result contains no black or red words; any such
                // word makes it "fair".
                String overallValue = !text.contains("<font color='black'>") && !text.contains("<font color='red'>") ? "good" : "fair";

                Log.d("RESULT", recognizerScore);
                Log.d("TEXT", AppUtil.removePunctuation(lessonVariable.getCurrentText()));
                Log.d("HTML_RESULT", text);


                boolean tolerance = appUtil.calculateSrTolerance(result.getTotalWordsCount(), result.getBadAnswerCount(),
                        result.getFairAnswerCount(), result.getGoodAnswerCount());

                // The result text is set every time but shown only if the answer is within
                // tolerance or at least one attempt has already been made.
                if (lessonVariable.isShowSrResult() && (tolerance | lessonVariable.getCURRENT_ANSWER_ATTEMPT() > 0)) {
                    textViewQuestionText.setVisibility(View.VISIBLE);
                }

                textViewQuestionText.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

                // region check tolerance
                boolean isSuccess = recognizerScore.equalsIgnoreCase(currentText);
                if (tolerance | isSuccess) {
                    pointInteractivity.setTotalSrCorrect(pointInteractivity.getTotalSrCorrect() + 1);

                    int pointToAdd;

                    // Points configured as srPoints take priority over the good/fair point system.
                    if (lessonVariable.getSrPoints() != null && lessonVariable.getSrPoints().length > 0) {
                        pointToAdd = AppUtil.calculateSRPointFromJson(getActivity().getApplicationContext(), lessonVariable.getCURRENT_ANSWER_ATTEMPT(), lessonVariable.getMAX_ATTEMPT_ANSWER(), lessonVariable.getSrPoints());
                    } else if (overallValue.equals("good")) {
                        pointToAdd = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_good", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                    } else {
                        pointToAdd = AppUtil.calculatePointSystem(getActivity().getApplicationContext(), "type_pointsytem_record_presentation_result_fair", studyProgressManager.getCurrentStep(), lessonVariable.getAMOUNT_OF_PRESS_RECORD());
                    }

                    // Points and attempt history are recorded only while redo has been pressed
                    // fewer than 3 times. The correct count above is raised regardless.
                    if (lessonVariable.getAMOUNT_OF_PRESS_REDO() < 3) {
                        pointInteractivity.setPointsInteractivitySpeech(pointInteractivity.getPointsInteractivitySpeech() + pointToAdd);
                        setPointInDrawer();
                        startAnimationPoint(pointToAdd);

                        // Stored as a 1-based attempt number: success on the first try records 1.
                        arrayAnswerAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
                    }

                    lessonVariable.setWaitingAnswer(false);
                    lessonVariable.setButtonRecordPressed(false);

                    // The response key is stored before playing so that resuming in
                    // "teacher_response" during a presentation flow can replay the same response.
                    lessonVariable.setSrResponse(lessonVariable.getPresentationCorrectResponse());
                    findTeacherResponseIndex(lessonVariable.getPresentationCorrectResponse(), null);

                } else {
                    // On failure the attempt counter is raised first, so the recorded value is one
                    // more than the new counter. The first failure moves 0 to 1 and records 2.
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
}
