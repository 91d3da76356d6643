package com.welranor.nsacore.manager;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.LessonListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.welranor.nsacore.util.TinyDB;
import com.icaksama.rapidsphinx.RapidRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LessonFragment extends Fragment{
    private LinearLayout layoutButton;
    private TinyDB tinyDb;
    private LessonListener lessonListener;
    private RelativeLayout viewContent;
    private LessonVariable lessonVariable;
    private LessonDataMaster lessonDataMaster;
    private AppUtil appUtil;
    private AudioManager audioManager;
    private SpeechRecognizerManager speechRecognizerManager;
    private ViewGeneratorManager viewGeneratorManager;
    private Handler myHandler;
    private StudyProgressManager studyProgressManager;

    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;

    private ButtonManager buttonManager;

    /**
     * Advances through four nested cursors, innermost first: response, then question, then flow
     * ("robin"), then playlist. Each cursor that runs past its last index goes back to 0 and the
     * next outer one moves by one. For example, with 2 responses at response position 1, the
     * response resets to 0 and the question position goes up.
     */
    public void goNextAfterResponse() {
        // With an empty response index list, size() - 1 is -1, so this always takes the else
        // branch.
        if (lessonVariable.getCurrentFlowResponsePosition() < lessonVariable.getFlowResponseIndexes().size() - 1) {
            lessonVariable.setCurrentFlowResponsePosition(lessonVariable.getCurrentFlowResponsePosition() + 1);
            runFlowResponse(lessonVariable.getCurrentOption(), false);
        } else {
            lessonVariable.setCurrentFlowResponsePosition(0);
            viewGeneratorManager.resetView();
            lessonVariable.setCurrentViewGroupId("");

            lessonVariable.setAMOUNT_OF_PRESS_REPLAY(0);
            Log.d(getClass().getSimpleName(), "nowPlaying = response");
            Log.d(getClass().getSimpleName(), "currentFlowQuestionPosition : " + lessonVariable.getCurrentFlowQuestionPosition() + " | chosenFlowQuestionIndexes.length: " + lessonVariable.getChosenFlowQuestionIndexes().size());
            //If not last question
            if (lessonVariable.getCurrentFlowQuestionPosition() < lessonVariable.getChosenFlowQuestionIndexes().size() - 1) {
                lessonVariable.setCurrentFlowQuestionPosition(lessonVariable.getCurrentFlowQuestionPosition() + 1);
                // Moving to the next question resets only the press counts. Moving to the next
                // flow (below) also resets the attempts.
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
                    // Only the playlist position is advanced here. The question and response
                    // positions were already set back to 0 above.
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                }
            }
        }
    }

    public void setDefaultImageButtonRes(ArrayList<HashMap<String, Integer>> arrayDefaultButtonResConfig) {
        buttonManager.setDefaultImageButtonRes(arrayDefaultButtonResConfig);
    }

    public void setBackgroundColorLesson(String backgroundColorLesson) {
        if (viewContent != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a missing '#'. Before the view exists, the call does nothing.
            viewContent.setBackgroundColor(Color.parseColor(backgroundColorLesson));
        }
    }





    // SPEECH RECOGNIZER CONFIGURATION ======================
    private void resetButtonRecord() {
        // Restores the default record and replay drawables, then attaches the click handler again.
        buttonManager.overrideImageButtonRes("default_button_record", R.drawable.selector_btn_record_neo);
        buttonManager.overrideImageButtonRes("default_button_replay", R.drawable.selector_btn_repeat_neo);
        setRecordButtonClick(layoutButton.findViewById(Constant.ID_LAYOUT_BUTTON_RECORD));
    }

    // Set function onClick to the recording button
    private void setRecordButtonClick(View recordButton) {
        // If the record layout has no record image button, no click handler is attached.
        if (recordButton.findViewById(R.id.imagebutton_record) != null) {
            buttonManager.setButtonClick(recordButton.findViewById(R.id.imagebutton_record));
        }
    }

    private void updateVocab() {
        // By default the current text is used. Presentations prefer the SR-action vocabulary when
        // it has entries, and comprehensions use contentCorrect. Any other nowPlaying value keeps
        // the current text.
        String[] compareStringSr = new String[1];
        compareStringSr[0] = AppUtil.processStringSrNumberUpdateVocab(lessonVariable.getCurrentText(), lessonVariable.getCurrentSrNumber()); //for presentation, use caption
        if (lessonVariable.getNowPlaying().equals("presentation")) {
            if (getVocabFromSRAction().length > 0) {
                compareStringSr = getVocabFromSRAction();
            }
        } else if (lessonVariable.getNowPlaying().equals("comprehension")) {
            compareStringSr[0] = AppUtil.processStringSrNumberUpdateVocab(lessonVariable.getContentCorrect(), lessonVariable.getCurrentSrNumber()); //for comprehension, use contentCorrect
        }

        String[] listCorruptedVoiceModelFile = {};
        speechRecognizerManager.updateVocabulary(compareStringSr, listCorruptedVoiceModelFile); // rebuild the recognizer vocabulary
    }


    // ACTION CONFIGURATION =====================================
    private ArrayList<Integer> arraySrAttempts = new ArrayList<>();

    private void checkSpeechNoInteraction() {
        // The counter goes 0 -> 1 -> 2, so the no-interaction audio plays on the first two
        // timeouts. On the third timeout the counter is cleared and the lesson pauses.
        if (lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() == 2) { // no-interaction timeout limit reached
            lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(0); // timeout count back to 0
            lessonVariable.setWaitingAnswer(false); // indicate that it doesn't wait for child answers anymore
            lessonVariable.setButtonRecordPressed(false); //Closing recording
            lessonListener.onLessonPause(); //it will pause the lesson
        } else {
            lessonVariable.setCURRENT_TIMEOUT_ATTEMPT(lessonVariable.getCURRENT_TIMEOUT_ATTEMPT() + 1);
            lessonVariable.setWaitingAnswer(true); //indicate that it still waiting for child answer
            // Stores the attempt number counted from 1, for example 1 when CURRENT_ANSWER_ATTEMPT
            // is 0.
            arraySrAttempts.add(lessonVariable.getCURRENT_ANSWER_ATTEMPT() + 1);
            playAudioNoInteractionFromAssets();
        }
    }


    /**
     * postDelayed reads waitingSeconds as milliseconds.
     */
    private void prepareNextPresentation(int waitingSeconds) {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A post action takes over navigation, so the default move to the next flow or
                // playlist is skipped.
                if (checkAdditionalActions()) {
                    return;
                }
                //If not last robin
                if (lessonVariable.getCurrentFlowPosition() < lessonVariable.getChosenPlaylistFlowIndexes().size() - 1) {
                    lessonVariable.setCurrentFlowPosition(lessonVariable.getCurrentFlowPosition() + 1);
                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                    runPresentation(true, false);
                } else { //If is at the last robin
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                }
            }
        }, waitingSeconds);
    }

    /**
     * Returns true only when a post action was actually run. It always returns false in MT mode
     * and when no flow indexes are chosen. Any non-empty flow index list also triggers
     * countdownShowText(false, ...).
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
            if (!lessonVariable.getChosenPlaylistFlowIndexes().isEmpty()) {
                countdownShowText(false, lessonVariable.getCurrentMediaDuration());
                // The current flow position indexes the chosen list. The value found there then
                // indexes presentationList or comprehensionList.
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
                    // A response position past the end runs nothing, so the caller falls back to
                    // its default navigation.
                    if (lessonVariable.getCurrentFlowResponsePosition() >= lessonVariable.getFlowResponseIndexes().size())
                        return false;

                    int chosenFlowResponseIndex = lessonVariable.getFlowResponseIndexes().get(lessonVariable.getCurrentFlowResponsePosition());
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

    private void doActions(List<LessonDataMaster.ActionValue> actions) {

        // Every action runs in list order, and press and attempt counts are reset before each one.
        // Each navigation action starts its own run, so a list with two jumps runs twice.
        for (LessonDataMaster.ActionValue action : actions) {
            lessonVariable = appUtil.resetAmountPressAndAttempt(lessonVariable);
            Log.d(getClass().getSimpleName(), "postActions - doActions: " + action.type);
            switch (action.type) {
                case "goToPresentation":
                    // Values are read as Number and cut down by intValue(), so 2.0 becomes 2.
                    Log.d(getClass().getSimpleName(), "goToPresentation: " + ((Number) action.values[0]).intValue());
                    try {
                        lessonVariable.setCurrentFlowPosition(((Number) action.values[0]).intValue());
                        runPresentation(true, false);
                    } catch (RuntimeException e) {
                        Log.e(getClass().getSimpleName(), "Can not parse Integer in action values " + action.id + " | " + e.getMessage());
                    }
                    break;
                case "goToPresentationRandom":
                    Random random = new Random();
                    // Picks one entry of values at random, each with the same chance.
                    int randomIndex = random.nextInt(action.values.length);
                    try {
                        lessonVariable.setCurrentFlowPosition(((Number) action.values[randomIndex]).intValue());
                        runPresentation(true, false);
                    } catch (RuntimeException e) {
                        Log.e(getClass().getSimpleName(), "Can not parse Integer in action values " + action.id + " | " + e.getMessage());
                    }
                    break;
                case "goToNextPlaylist":
                    lessonVariable.setCurrentFlowPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(lessonVariable.getCurrentPlaylistPosition() + 1);
                    runPlaylist();
                    break;
                case "autoJumpComprehensions":
                    lessonVariable.setCurrentFlowPosition(0);
                    LessonDataMaster.FlowLesson flow = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
                    // The flow position was just set to 0, so the search starts from the first
                    // playlist of the current step's flow. If no comprehension playlist matches
                    // the level, nothing is run.
                    for (int i = lessonVariable.getCurrentFlowPosition(); i < flow.playlistList.size(); i++) {
                        LessonDataMaster.Playlist item = flow.playlistList.get(i);
                        boolean isComprehension = item.flowType.equals("comprehension");
                        boolean isLevel = appUtil.checkShufflerLevel(item.shufflerLevel, studyProgressManager.getCurrentLevel());
                        // Non-short-circuit &: both checks are always evaluated. For booleans the
                        // result is the same as &&.
                        if (isComprehension & isLevel) {
                            lessonVariable.setCurrentPlaylistPosition(i);
                            runPlaylist();
                            break;
                        }
                    }
                    break;
                case "finishLesson":
                    flow = appUtil.findFlowIndexBasedOnStep(lessonDataMaster, studyProgressManager.getCurrentStep());
                    lessonVariable.setCurrentFlowPosition(0);
                    // With 5 playlists the position becomes 6, two past the last index of 4.
                    lessonVariable.setCurrentPlaylistPosition(flow.playlistList.size() + 1); // It moves to the flow that does not exist
                    runPlaylist();
                    break;
                case "goToPlaylist":
                    Log.d("LessonFragment", "goToPlaylist: " + ((Number) action.values[0]).intValue());
                    lessonVariable.setCurrentFlowPosition(0);
                    // Unlike the other jumps, this also resets the question position.
                    lessonVariable.setCurrentFlowQuestionPosition(0);
                    lessonVariable.setCurrentPlaylistPosition(((Number) action.values[0]).intValue());
                    runPlaylist();
                    break;
            }
        }
    }

    /**
     * Builds one space-joined vocabulary string from every "srAction" entry. Words are compared
     * without case and the first spelling seen is kept. For example, "Hello world" and "hello
     * there" give " Hello world there", with a leading space.
     */
    private void updateVocabForSrAction(LessonDataMaster.Presentation presentation) {
        // Use the words of the SR actions as vocabulary if there are any
        if (!presentation.getSRActionList().isEmpty()) {
            StringBuilder processedVocabulary = new StringBuilder();
            ArrayList<String> listVocab = new ArrayList<>();
            for (LessonDataMaster.AdditionalActions actions : presentation.getSRActionList()) {
                try {
                    if (actions.type.equals("srAction")) {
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
                    // A failing action is skipped and the remaining SR actions are still
                    // processed.
                    Log.e(getClass().getSimpleName(), "Can not parse String in sr action: " + actions.id);
                }
            }

            // If no word was collected, the vocabulary is left unchanged. There is no fallback to
            // updateVocab() in this case.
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
        tinyDb.putBoolean("key_is_hide_pop_up_hold_to_speak", true);

        // Switch the image of the compare button to the click state of the compare button
        lessonVariable.setNowPlaying("audio_compare");
        showOverlayLayout(true);
        lessonVariable.setCompare(true);
        buttonManager.overrideImageButtonRes("default_button_earphone", R.drawable.btn_earphone_neo);

        // deactivate the replay and record buttons so that they cannot be pressed during the compare button state
        buttonManager.setEnableButton(false, Constant.ID_LAYOUT_BUTTON_REPLAY, Constant.ID_LAYOUT_BUTTON_RECORD);

        // The user recording plays on a separate thread, and the UI work is posted back through
        // runOnUiThread.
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

                //PLAY AUDIO ORIGINAL once the recording is not playing
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The original audio starts only if the recording has already stopped when
                        // this check runs. Otherwise nothing more plays in this call.
                        if (!rapidRecorder.isPlaying()) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Pausing during the 1500 ms delay cancels the original audio.
                                    if (!lessonVariable.isPaused()) {
                                        lessonVariable.setNowPlaying("audio_original");
                                        lessonVariable.setWaitingAnswer(false);
                                        List<String> audioFiles = new ArrayList<>();
                                        audioFiles.add(lessonVariable.getAudioDirectory() + File.separator + lessonVariable.getCurrentMediaName());

                                        boolean isMute = false;
                                        Log.d(getClass().getSimpleName(), "playing audio original - currentMediaName: " + lessonVariable.getCurrentMediaName() + " | currentVideoViewId: " + lessonVariable.getCurrentVideoViewId());
                                        // Any name containing ".mp4" is treated as video. It plays
                                        // muted, and its view is refreshed only when a video view
                                        // id is set.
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

    private void servingButton() {

        Log.d(getClass().getSimpleName(), "servingButton: currentMediaName: " + lessonVariable.getCurrentMediaName() + "| AMOUNT_OF_PRESS_REPLAY: " + lessonVariable.getAMOUNT_OF_PRESS_REPLAY());
        // This method only enables buttons and never disables them. The text button also needs the
        // replay requirement to be at least 2.
        if (lessonVariable.isThisRepeat())
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_REPLAY);

        if (lessonVariable.isThisText() && lessonVariable.getAMOUNT_OF_PRESS_REPLAY_FOR_TEXT_REQUIREMENT() >= 2) {
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_TEXT);
        }

        if (lessonVariable.isThisRecord()) {
            buttonManager.setEnableButton(true, Constant.ID_LAYOUT_BUTTON_RECORD);
        }
    }

}
