/*
 * Plays the response that follows a learner's answer in a lesson flow. It finds the current
 * comprehension from the chosen playlist indexes, collects response indexes from an option's flow
 * responses, and picks one of them by the current flow response position. The chosen response
 * updates the shared LessonVariable (text, repeat, delay, auto-next, current option and index
 * list), may add listening points to PointInteractivity, and is then passed to buildFlowResponse.
 * That method either generates a new view group or reuses the current one, fills each content
 * view, starts the animations and plays the response media from audioDirectory. The three public
 * entry points differ in how the option is chosen and when points are held back, and each reports
 * a failed index check through ResponsePlayerListener.onFinishInit with false.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ResponsePlayerListener;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.model.PointInteractivity;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no flow position of its own: each run reads the flow position and the flow response
 * position from lessonVariable when it is called. The index list is rebuilt on every call, so with
 * random flow types a later call may index a different list from the one stored by the previous
 * call.
 */
public class ResponsePlayerManager {
    private Context context;
    private LessonFragment lessonFragment;
    /**
     * Indexed directly by the comprehension id taken from the chosen playlist flow indexes; an id
     * at or above its size is reported as out of bounds instead of being read.
     */
    private List<LessonDataMaster.Comprehension> comprehensionList;
    private LessonVariable lessonVariable;
    /**
     * Supplies the current step that is passed into the point calculation.
     */
    private StudyProgressManager studyProgressManager;

    /**
     * Holds the listening point total; each response run adds its calculated point to the total
     * already stored.
     */
    private PointInteractivity pointInteractivity;

    /**
     * Passed, with viewContent and viewFragment, to each new ViewGeneratorManager built when the
     * view group changes.
     */
    private RelativeLayout viewMaster;
    /**
     * Its children are measured after generation to find where the question text view should sit.
     */
    private RelativeLayout viewContent;
    /**
     * Searched for R.id.textview_question when the question text is moved below the generated
     * content.
     */
    private View viewFragment;
    private LessonDataMaster lessonDataMaster;
    /**
     * Given to the ViewGeneratorManager constructor, while a separate anonymous listener is
     * installed through setViewListener in buildFlowResponse.
     */
    private ViewListener viewListener;
    private AnimationManager animationManager;
    private AudioManager audioManager;
    /**
     * Joined with a response's media name by File.separator to form the audio path, e.g. "audio"
     * and "r1.mp3" become "audio/r1.mp3" on Android.
     */
    private String audioDirectory;

    /**
     * Replaced by a new instance whenever the view group id changes, so the reuse branch in
     * buildFlowResponse works on the manager of the most recently generated group, or on the one
     * passed to the constructor if none has been generated here yet.
     */
    private ViewGeneratorManager viewGeneratorManager;
    private AppUtil appUtil;

    /**
     * Receives onStartInit when a run begins and onFinishInit(false, message, ...) whenever an
     * index check fails.
     */
    private ResponsePlayerListener listener;

    /**
     * Stores the shared lesson objects as given and creates its own AppUtil, used for the random
     * index helpers and the view group lookup.
     */
    ResponsePlayerManager(Context context, LessonFragment lessonFragment, List<LessonDataMaster.Comprehension> comprehensionList,
                          LessonVariable lessonVariable, StudyProgressManager studyProgressManager,
                          ViewGeneratorManager viewGeneratorManager, PointInteractivity pointInteractivity,
                          RelativeLayout viewMaster, RelativeLayout viewContent, View viewFragment,
                          LessonDataMaster lessonDataMaster, ViewListener viewListener, AnimationManager animationManager,
                          AudioManager audioManager, String audioDirectory, ResponsePlayerListener listener) {

        this.context = context;
        this.lessonFragment = lessonFragment;
        this.comprehensionList = comprehensionList;
        this.lessonVariable = lessonVariable;
        this.studyProgressManager = studyProgressManager;
        this.viewGeneratorManager = viewGeneratorManager;
        this.pointInteractivity = pointInteractivity;
        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
        this.viewFragment = viewFragment;
        this.lessonDataMaster = lessonDataMaster;
        this.viewListener = viewListener;
        this.animationManager = animationManager;
        this.audioManager = audioManager;
        this.audioDirectory = audioDirectory;

        this.listener = listener;
        appUtil = new AppUtil();
    }

    /**
     * Plays the response for the option flagged correct in the current comprehension, whatever
     * option the learner picked. Unlike the other entry points it takes no isProtectedAnswer flag,
     * so points are only limited by media, replay count and isPoint.
     */
    public void runFlowResponseCorrect() {
        Log.d(getClass().getSimpleName(), "runFlowResponseCorrect()");
        listener.onStartInit();

        //getComprehension
        int comprehensionId = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        // Returns before any state change other than onStartInit; e.g. with 5 comprehensions an id
        // of 5 is reported as "index: 5 of size 5".
        if (comprehensionId >= comprehensionList.size()) {
            listener.onFinishInit(false, "indexOutOfBounds - index: " + comprehensionId + " of size " + comprehensionList.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
            return;
        }
        LessonDataMaster.Comprehension comprehension = comprehensionList.get(comprehensionId);

        //iterate through all options, only take the one flagged isCorrect
        List<LessonDataMaster.Option> optionList = comprehension.options;
        List<Integer> flowResponseIndexes = new ArrayList<>();
        for (LessonDataMaster.Option option : optionList) {
            if(option.isCorrect) {
                // The correct option becomes the current option before its flow responses are
                // read.
                lessonVariable.setCurrentOption(option);
                for(LessonDataMaster.FlowResponse flowResponse : option.flowResponseList) {
                    String type = flowResponse.type;
                    int randomItems = flowResponse.randomItems;
                    // flowIndex holds groups of response indexes; a flow response with no groups
                    // is skipped, and a type other than the three cases adds nothing. For
                    // "sequence" only group 0 is used, in order: {{2,0,1},{3}} yields 2, 0, 1.
                    if(flowResponse.flowIndex.length > 0) {
                        switch (type) {
                            case "sequence":
                                for(int i = 0; i < flowResponse.flowIndex[0].length; i++) {
                                    flowResponseIndexes.add(flowResponse.flowIndex[0][i]);
                                }
                                break;
                            case "random":
                                // The random helpers receive randomItems and every group; the
                                // indexes they return are appended after those from earlier flow
                                // responses of the same option.
                                flowResponseIndexes.addAll(appUtil.getRandomIndexesFromArray(randomItems, flowResponse.flowIndex));
                                break;
                            case "randomGroup":
                                flowResponseIndexes.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, flowResponse.flowIndex));
                                break;
                        }
                    }
                }
                // Stops at the first option flagged correct, so later correct options never
                // contribute; if no option is correct the list stays empty and the position check
                // below fails.
                break;
            }
        }

        //store current response indexes
        lessonVariable.setFlowResponseIndexes(flowResponseIndexes);

        //indexOutOfBounds validation
        if(lessonVariable.getCurrentFlowResponsePosition() >= flowResponseIndexes.size()) {
            listener.onFinishInit(false, "indexOutOfBounds on response - index: " + lessonVariable.getCurrentFlowResponsePosition() + " of size " + flowResponseIndexes.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
            lessonFragment.goNextAfterResponse();
            return;
        }

        //response sequence
        int responseId = flowResponseIndexes.get(lessonVariable.getCurrentFlowResponsePosition());

        //viewGroup data
        List<View> viewList = new ArrayList<>();
        List<String> contentValueList = new ArrayList<>();
        List<String[]> animationTypeList = new ArrayList<>();
        List<boolean[]> isAutoNextAnimationList = new ArrayList<>();

        //response contents
        List<LessonDataMaster.ResponseContent> contentList = comprehension.response.get(responseId).responseContentList;
        String viewGroupId = comprehension.response.get(responseId).viewGroupId;
        String media = comprehension.response.get(responseId).media;

        boolean isAutoNext = comprehension.response.get(responseId).isAutoNext;
        // A one-element array lets the anonymous listener in buildFlowResponse set the flag, since
        // a captured local must be effectively final.
        boolean[] hasShortMoviePlayed = {false};
        // Auto-next is tied to media: a response with isAutoNext true but media "" stores false.
        if(media.equals("")) isAutoNext = false;
        lessonVariable.setAutoNextMedia(isAutoNext);

        //is delay
        lessonVariable.setDelay(comprehension.response.get(responseId).isDelay);

        //get text and show in TextView
        if(comprehension.response.get(responseId).isThisText) {
            Log.d(getClass().getSimpleName(), "currentFlowPositionThatHasRepeat=" + lessonVariable.getCurrentFlowPositionThatHasRepeat() +
                    " | currentFlowResponsePosition=" + lessonVariable.getCurrentFlowResponsePosition()
            );
            lessonVariable.setThisText(true);
            lessonVariable.setCurrentText(comprehension.response.get(responseId).text);
            // Only responses marked as text update the question text view; otherwise the current
            // text is reset to "" and the view itself is not touched here.
            lessonFragment.setTextViewQuestionText(lessonVariable.getCurrentText());
        }
        else {
            lessonVariable.setThisText(false);
            lessonVariable.setCurrentText("");
        }

        //is repeat
        if(comprehension.response.get(responseId).isThisRepeat) {
            lessonVariable.setThisRepeat(true);
            lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowResponsePosition());
        }
        else {
            lessonVariable.setThisRepeat(false);
        }

        //point if has media and replay was not pressed
        boolean isPoint = comprehension.response.get(responseId).isPoint;
        int point = 0;
        // Points need media, zero replay presses and isPoint together; pressing replay even once
        // earns nothing for this response.
        if(!media.equals("") && lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0 && isPoint) {
            //calculate point you get
            point = AppUtil.calculatePointSystem(context, "type_pointsytem_response_sentence", studyProgressManager.getCurrentStep(), point);
            lessonFragment.setPointInDrawer();
            pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening()+point);
        }

        // View building and playback start only after every LessonVariable field above has been
        // set for this response.
        buildFlowResponse(viewGroupId, contentList, hasShortMoviePlayed, viewList, contentValueList, animationTypeList, isAutoNextAnimationList, media);
    }

    /**
     * Plays the response for a caller-supplied option; with a null option the indexes come from
     * each current response's correctResponseId instead. isProtectedAnswer true blocks the point
     * award.
     */
    public void runFlowResponse(LessonDataMaster.Option optionById, boolean isProtectedAnswer) {
        Log.d(getClass().getSimpleName(), "runFlowResponse()");
        listener.onStartInit();

        List<Integer> flowResponseIndexes = new ArrayList<>();
        // Stored even when null, so the current option is cleared for the fallback path.
        lessonVariable.setCurrentOption(optionById);
        if (optionById != null) {
            for(LessonDataMaster.FlowResponse flowResponse : optionById.flowResponseList) {
                String type = flowResponse.type;
                int randomItems = flowResponse.randomItems;
                if(flowResponse.flowIndex.length > 0) {
                    switch (type) {
                        case "sequence":
                            for(int i = 0; i < flowResponse.flowIndex[0].length; i++) {
                                flowResponseIndexes.add(flowResponse.flowIndex[0][i]);//0 is the first group of flowIndex
                            }
                            break;
                        case "random":
                            flowResponseIndexes.addAll(appUtil.getRandomIndexesFromArray(randomItems, flowResponse.flowIndex));
                            break;
                        case "randomGroup":
                            flowResponseIndexes.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, flowResponse.flowIndex));
                            break;
                    }
                }
            }

        }
        else {
            // One index per current response, in the order LessonVariable returns them.
            for (LessonDataMaster.Response response : lessonVariable.getCurrentResponses()) {
                flowResponseIndexes.add(response.correctResponseId);
            }
        }

        List<Integer> comprehensionIndexes = lessonVariable.getChosenPlaylistFlowIndexes();
        int comprehensionId = comprehensionIndexes.get(lessonVariable.getCurrentFlowPosition());
        // Here the comprehension is checked only after the indexes are built; on failure the new
        // list is not stored in lessonVariable.
        if(comprehensionId >= comprehensionList.size()) {
            listener.onFinishInit(false, "indexOutOfBounds - index: " + comprehensionId + " of size " + comprehensionList.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
            return;
        }

        lessonVariable.setFlowResponseIndexes(flowResponseIndexes);
        LessonDataMaster.Comprehension comprehension = comprehensionList.get(comprehensionId);
        if(lessonVariable.getCurrentFlowResponsePosition() >= flowResponseIndexes.size()) {
            listener.onFinishInit(false, "indexOutOfBounds on response - index: " + lessonVariable.getCurrentFlowResponsePosition() + " of size " + flowResponseIndexes.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
            lessonFragment.goNextAfterResponse();
            return;
        }

        int responseId = flowResponseIndexes.get(lessonVariable.getCurrentFlowResponsePosition());
        List<View> viewList = new ArrayList<>();
        List<String> contentValueList = new ArrayList<>();
        List<String[]> animationTypeList = new ArrayList<>();
        List<boolean[]> isAutoNextAnimationList = new ArrayList<>();
        List<LessonDataMaster.ResponseContent> contentList = comprehension.response.get(responseId).responseContentList;
        String viewGroupId = comprehension.response.get(responseId).viewGroupId;
        String media = comprehension.response.get(responseId).media;

        boolean isAutoNext = comprehension.response.get(responseId).isAutoNext;
        boolean[] hasShortMoviePlayed = {false};
        if(media.equals("")) isAutoNext = false;
        lessonVariable.setAutoNextMedia(isAutoNext);

        lessonVariable.setDelay(comprehension.response.get(responseId).isDelay);

        Log.d("runFlowResponse", "flowResponseIndex: " + responseId + " | isThisText: " + comprehension.response.get(responseId).isThisText);
        if(comprehension.response.get(responseId).isThisText) {
            Log.d(getClass().getSimpleName(), "currentFlowPositionThatHasRepeat=" + lessonVariable.getCurrentFlowPositionThatHasRepeat() +
                    " | currentFlowResponsePosition=" + lessonVariable.getCurrentFlowResponsePosition()
            );
            lessonVariable.setThisText(true);
            lessonVariable.setCurrentText(comprehension.response.get(responseId).text);
            lessonFragment.setTextViewQuestionText(lessonVariable.getCurrentText());
        }
        else {
            lessonVariable.setThisText(false);
            lessonVariable.setCurrentText("");
        }

        // For an "srAnswer" comprehension (case ignored) marked isSrResult, the trimmed response
        // text is shown and the question view made visible, whether or not the response is marked
        // as text.
        if(comprehension.type.equalsIgnoreCase("srAnswer") && comprehension.isSrResult) {
            lessonFragment.setTextViewQuestionText(comprehension.response.get(responseId).text.trim());
            lessonFragment.setShowTextViewQuestionText(View.VISIBLE);
        }

        if(comprehension.response.get(responseId).isThisRepeat) {
            lessonVariable.setThisRepeat(true);
            lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowResponsePosition());
        }
        else {
            lessonVariable.setThisRepeat(false);
        }

        boolean isPoint = comprehension.response.get(responseId).isPoint;
        int point = 0;
        if(!media.equals("") && lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0 && isPoint && !isProtectedAnswer) {
            // With a total step count of 1 or less, step 2 is passed to the point calculation
            // instead of the current study step.
            if(lessonVariable.getTOTAL_STEP() <= 1) {
                point = AppUtil.calculatePointSystem(context, "type_pointsytem_response_sentence", 2, point);
                pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening()+point);
            }else {
                point = AppUtil.calculatePointSystem(context, "type_pointsytem_response_sentence", studyProgressManager.getCurrentStep(), point);
                pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening()+point);
            }

            // The drawer is refreshed after the listening total has been updated in either branch.
            lessonFragment.setPointInDrawer();
        }

        buildFlowResponse(viewGroupId, contentList, hasShortMoviePlayed, viewList, contentValueList, animationTypeList, isAutoNextAnimationList, media);
    }

    /**
     * Plays a response after a wrong answer. For "singleAnswer" and "srAnswerAndSingleAnswer" it
     * uses the passed option, or the current responses when it is null; for any other type it
     * takes the first option not flagged correct, whatever option was passed.
     */
    public void runFlowResponseIncorrect(LessonDataMaster.Option optionById, boolean isProtectedAnswer) {
        //response indexes are collected differently depending on the comprehension type
        int comprehensionId = lessonVariable.getChosenPlaylistFlowIndexes().get(lessonVariable.getCurrentFlowPosition());
        // Checked before comprehension.type is read, since the type decides which branch runs.
        if (comprehensionId >= comprehensionList.size()) {
            listener.onFinishInit(false, "indexOutOfBounds - index: " + comprehensionId + " of size " + comprehensionList.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
            return;
        }
        LessonDataMaster.Comprehension comprehension = comprehensionList.get(comprehensionId);
        Log.d(getClass().getSimpleName(), "comprehension.type: " + comprehension.type);
        if(!comprehension.type.equals("singleAnswer") && !comprehension.type.equals("srAnswerAndSingleAnswer")) {
            Log.d(getClass().getSimpleName(), "runFlowResponseIncorrect()");
            // nowPlaying is set to "response_incorrect" in both branches before any index is
            // gathered.
            lessonVariable.setNowPlaying("response_incorrect");
            lessonVariable.setCurrentOption(optionById);

            if (comprehensionId >= comprehensionList.size()) {
                listener.onFinishInit(false, "indexOutOfBounds - index: " + comprehensionId + " of size " + comprehensionList.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
                return;
            }

            //iterate through all options, only take the one flagged isCorrect = false
            List<LessonDataMaster.Option> optionList = comprehension.options;
            List<Integer> flowResponseIndexes = new ArrayList<>();
            for (LessonDataMaster.Option option : optionList) {
                if(option.isCorrect) {
                    continue;
                }

                // Replaces the option set just above with the first incorrect option found; the
                // break after its flow responses keeps later incorrect options out.
                lessonVariable.setCurrentOption(option);
                for(LessonDataMaster.FlowResponse flowResponse : option.flowResponseList) {
                    String type = flowResponse.type;
                    int randomItems = flowResponse.randomItems;
                    // In this branch the empty-group guard covers only "sequence"; the random
                    // helpers receive flowIndex even when it has no groups.
                    switch (type) {
                        case "sequence":
                            if(flowResponse.flowIndex.length > 0)
                                for(int i = 0; i < flowResponse.flowIndex[0].length; i++) {
                                    flowResponseIndexes.add(flowResponse.flowIndex[0][i]);
                                }
                            break;
                        case "random":
                            flowResponseIndexes.addAll(appUtil.getRandomIndexesFromArray(randomItems, flowResponse.flowIndex));
                            break;
                        case "randomGroup":
                            flowResponseIndexes.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, flowResponse.flowIndex));
                            break;
                    }

                }
                break;
            }

            lessonVariable.setFlowResponseIndexes(flowResponseIndexes);
            if(lessonVariable.getCurrentFlowResponsePosition() >= flowResponseIndexes.size()) {
                listener.onFinishInit(false, "indexOutOfBounds on response - index: " + lessonVariable.getCurrentFlowResponsePosition() + " of size " + flowResponseIndexes.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
                // Instead of goNextAfterResponse, the incorrect path ends through the fragment's
                // audio listener, passing the current option, which here is the first incorrect
                // option.
                lessonFragment.audioListener().onAllAudioComplete(lessonVariable.getCurrentOption());
                return;
            }
            int responseId = flowResponseIndexes.get(lessonVariable.getCurrentFlowResponsePosition());
            List<View> viewList = new ArrayList<>();
            List<String> contentValueList = new ArrayList<>();
            List<String[]> animationTypeList = new ArrayList<>();
            List<boolean[]> isAutoNextAnimationList = new ArrayList<>();
            List<LessonDataMaster.ResponseContent> contentList = comprehension.response.get(responseId).responseContentList;
            String viewGroupId = comprehension.response.get(responseId).viewGroupId;
            String media = comprehension.response.get(responseId).media;

            boolean isAutoNext = comprehension.response.get(responseId).isAutoNext;
            boolean[] hasShortMoviePlayed = {false};
            if (media.equals("")) isAutoNext = false;
            lessonVariable.setAutoNextMedia(isAutoNext);

            lessonVariable.setDelay(comprehension.response.get(responseId).isDelay);

            if (comprehension.response.get(responseId).isThisText) {
                Log.d(getClass().getSimpleName(), "currentFlowPositionThatHasRepeat=" + lessonVariable.getCurrentFlowPositionThatHasRepeat() +
                        " | currentFlowResponsePosition=" + lessonVariable.getCurrentFlowResponsePosition()
                );
                lessonVariable.setThisText(true);
                lessonVariable.setCurrentText(comprehension.response.get(responseId).text);
                lessonFragment.setTextViewQuestionText(lessonVariable.getCurrentText());
            } else {
                lessonVariable.setThisText(false);
                lessonVariable.setCurrentText("");
            }

            if (comprehension.response.get(responseId).isThisRepeat) {
                lessonVariable.setThisRepeat(true);
                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowResponsePosition());
            } else {
                lessonVariable.setThisRepeat(false);
            }

            boolean isPoint = comprehension.response.get(responseId).isPoint;
            int point = 0;
            // This branch has no isProtectedAnswer check, so a protected answer can still earn
            // points here.
            if (!media.equals("") && lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0 && isPoint) {
                //calculate point you get
                point = AppUtil.calculatePointSystem(context, "type_pointsytem_response_sentence", studyProgressManager.getCurrentStep(), point);
                lessonFragment.setPointInDrawer();
                pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening()+point);
            }

            buildFlowResponse(viewGroupId, contentList, hasShortMoviePlayed, viewList, contentValueList, animationTypeList, isAutoNextAnimationList, media);
        }
        else {
            Log.d(getClass().getSimpleName(), "runFlowResponseIncorrect()");
            lessonVariable.setNowPlaying("response_incorrect");
            lessonVariable.setCurrentOption(optionById);
            // Only this branch of the method signals onStartInit.
            listener.onStartInit();

            List<Integer> flowResponseIndexes = new ArrayList<>();
            // Same index collection as runFlowResponse: option flow responses when an option is
            // given, otherwise one correctResponseId per current response.
            if (optionById != null) {
                for (LessonDataMaster.FlowResponse flowResponse : optionById.flowResponseList) {
                    String type = flowResponse.type;
                    int randomItems = flowResponse.randomItems;
                    if (flowResponse.flowIndex.length > 0) {
                        switch (type) {
                            case "sequence":
                                for (int i = 0; i < flowResponse.flowIndex[0].length; i++) {
                                    flowResponseIndexes.add(flowResponse.flowIndex[0][i]);//0 is the first group of flowIndex
                                }
                                break;
                            case "random":
                                flowResponseIndexes.addAll(appUtil.getRandomIndexesFromArray(randomItems, flowResponse.flowIndex));
                                break;
                            case "randomGroup":
                                flowResponseIndexes.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, flowResponse.flowIndex));
                                break;
                        }
                    }
                }

            } else {
                for (LessonDataMaster.Response response : lessonVariable.getCurrentResponses()) {
                    flowResponseIndexes.add(response.correctResponseId);
                }
            }

            if (comprehensionId >= comprehensionList.size()) {
                listener.onFinishInit(false, "indexOutOfBounds - index: " + comprehensionId + " of size " + comprehensionList.size(), lessonVariable, pointInteractivity, viewGeneratorManager);
                return;
            }

            //store current response indexes
            lessonVariable.setFlowResponseIndexes(flowResponseIndexes);

            //indexOutOfBounds validation
            if (lessonVariable.getCurrentFlowResponsePosition() >= flowResponseIndexes.size()) {
                String error = "indexOutOfBounds on response - index: " + lessonVariable.getCurrentFlowResponsePosition() + " of size " + flowResponseIndexes.size();
                Log.d(getClass().getSimpleName(), error);
                listener.onFinishInit(false, error, lessonVariable, pointInteractivity, viewGeneratorManager);
                // optionById is passed as given, so it is null when the indexes came from the
                // current responses.
                lessonFragment.audioListener().onAllAudioComplete(optionById);
                return;
            }

            //response sequence
            int responseId = flowResponseIndexes.get(lessonVariable.getCurrentFlowResponsePosition());

            //viewGroup data
            List<View> viewList = new ArrayList<>();
            List<String> contentValueList = new ArrayList<>();
            List<String[]> animationTypeList = new ArrayList<>();
            List<boolean[]> isAutoNextAnimationList = new ArrayList<>();

            //response contents
            List<LessonDataMaster.ResponseContent> contentList = comprehension.response.get(responseId).responseContentList;
            String viewGroupId = comprehension.response.get(responseId).viewGroupId;
            String media = comprehension.response.get(responseId).media;

            boolean isAutoNext = comprehension.response.get(responseId).isAutoNext;
            boolean[] hasShortMoviePlayed = {false};
            if (media.equals("")) isAutoNext = false;
            lessonVariable.setAutoNextMedia(isAutoNext);

            //is delay
            lessonVariable.setDelay(comprehension.response.get(responseId).isDelay);

            //get text and show in TextView
            if (comprehension.response.get(responseId).isThisText) {
                lessonVariable.setThisText(true);
                lessonVariable.setCurrentText(comprehension.response.get(responseId).text);
                lessonFragment.setTextViewQuestionText(lessonVariable.getCurrentText());
            } else {
                lessonVariable.setThisText(false);
                lessonVariable.setCurrentText("");
            }

            //is repeat
            if (comprehension.response.get(responseId).isThisRepeat) {
                lessonVariable.setThisRepeat(true);
                lessonVariable.setCurrentFlowPositionThatHasRepeat(lessonVariable.getCurrentFlowResponsePosition());
            } else {
                lessonVariable.setThisRepeat(false);
            }

            //point if has media and replay was not pressed
            boolean isPoint = comprehension.response.get(responseId).isPoint;
            int point = 0;
            if (!media.equals("") && lessonVariable.getAMOUNT_OF_PRESS_REPLAY() == 0 && isPoint && !isProtectedAnswer) {
                //calculate point you get
                point = AppUtil.calculatePointSystem(context, "type_pointsytem_response_sentence", studyProgressManager.getCurrentStep(), point);
                lessonFragment.setPointInDrawer();
                pointInteractivity.setPointsInteractivityListening(pointInteractivity.getPointsInteractivityListening()+point);
            }
            buildFlowResponse(viewGroupId, contentList, hasShortMoviePlayed, viewList, contentValueList, animationTypeList, isAutoNextAnimationList, media);
        }
    }

    /**
     * Fills the views of the chosen response. The four lists arrive empty and get one entry per
     * content item; media is both passed to each content view and, when non-empty, played as
     * audio. A new view group is generated only when its id differs from the stored one, and then
     * all content work waits for the generation callback.
     */
    private void buildFlowResponse(String viewGroupId, List<LessonDataMaster.ResponseContent> contentList,
                                   boolean[] hasShortMoviePlayed, List<View> viewList, List<String> contentValueList, List<String[]> animationTypeList, List<boolean[]> isAutoNextAnimationList,
                                   String media) {
        //check if its same viewGroupId, then no need to regenerate view
        if(!lessonVariable.getCurrentViewGroupId().equals(viewGroupId)) {
            // Stored before the lookup so findViewGroupById reads the new id.
            lessonVariable.setCurrentViewGroupId(viewGroupId);
            LessonDataMaster.ViewGroup viewGroup = appUtil.findViewGroupById(lessonDataMaster, lessonVariable.getCurrentViewGroupId());
            // Built from the found view group, the screen mode and the vertical button width,
            // which getDimension returns in pixels as a float.
            viewGeneratorManager = new ViewGeneratorManager(context, viewMaster, viewContent, viewFragment, viewGroup, viewListener, lessonDataMaster.screenMode, context.getResources().getDimension(R.dimen.layout_button_vertical_width));
            viewGeneratorManager.setViewListener(new ViewListener() {
                @Override
                public void onViewGeneratedOnce() {
                    //manage each viewId, and collect the generated views into viewList
                    for(int i = 0; i < contentList.size(); i ++) {
                        LessonDataMaster.ResponseContent responseContent = contentList.get(i);
                        String viewId = responseContent.viewId;
                        String content = responseContent.content;
                        String type = responseContent.type;

                        // textInput items only set the expected answer text; other types go to
                        // manageContentView, whose true result marks that a short movie played.
                        if(type.equals("textInput")) {
                            viewGeneratorManager.setInputAnswerCorrect(viewId, content);
                        }
                        else {
                            boolean isPlayedMovie = viewGeneratorManager.manageContentView(viewId, type, content, media);
                            if(isPlayedMovie)
                                hasShortMoviePlayed[0] = true;
                        }

                        String[] animationTypeStringArray = responseContent.animations;
                        //store autoNextAnimation flags
                        boolean[] isAutoNextAnimation = responseContent.isAutoNext;

                        // The view is looked up by viewId after its content has been applied,
                        // including for textInput items.
                        View view = viewGeneratorManager.getGeneratedView(viewId);
                        viewList.add(view);
                        // contentValueList receives the content string, not the viewId. All four lists
                        // get one entry per content item in the same order, so index i refers to
                        // the same item in each list passed to setAnimation.
                        contentValueList.add(content);
                        animationTypeList.add(animationTypeStringArray);
                        isAutoNextAnimationList.add(isAutoNextAnimation);
                    }

                    // A single setAnimation call receives all four aligned lists, and call() is
                    // invoked on its result at once.
                    animationManager.setAnimation(viewList, contentValueList, animationTypeList, isAutoNextAnimationList).call();

                    //set audio list to AudioManager and play
                    if(!media.equals("")) {
                        List<String> audioPlaylist = new ArrayList<>();
                        audioPlaylist.add(audioDirectory + File.separator + media);
                        audioManager.setAudioFiles(audioPlaylist).setMute(hasShortMoviePlayed[0]).play();
                    }
                }

                @Override
                public void onViewGenerated() {
                    // Finds the lowest bottom edge among the content children: children at y 0
                    // with height 200 and y 150 with height 300 give 450.
                    float currentHeight = 0;
                    for(int i = 0; i < viewContent.getChildCount(); i++) {
                        float childY = viewContent.getChildAt(i).getY();
                        int childHeight = viewContent.getChildAt(i).getMeasuredHeight();

                        float tallest = childY + childHeight;
                        Log.d("onViewGenerated", "y: " + childY + " | height: " + childHeight + " | tallest: " + tallest + " | currentHeight: " + currentHeight);
                        if(tallest > currentHeight)
                            currentHeight = tallest;
                    }

                    //validate the height
                    if(currentHeight > 0 && currentHeight < ViewUtil.getHeightScreen()) {
                        //move textviewquestion below the lowest child
                        TextView textViewQuestion = viewFragment.findViewById(R.id.textview_question);
                        textViewQuestion.setY(currentHeight);
                    }
                }

                // Clicks on response views are ignored by this listener.
                @Override
                public void onViewClicked(View view, LessonDataMaster.ClickAction clickAction) {

                }

                @Override
                public void onViewClicked(View view, LessonDataMaster.Option option) {

                }
            });
            // Starts generation; the content loop for a new group runs from onViewGeneratedOnce
            // rather than after this call.
            viewGeneratorManager.generateView();
        }
        else {
            //manage each viewId, and collect the generated views into viewList
            for(int i = 0; i < contentList.size(); i ++) {
                LessonDataMaster.ResponseContent responseContent = contentList.get(i);
                String viewId = responseContent.viewId;
                String content = responseContent.content;
                String type = responseContent.type;

                if(type.equals("textInput")) {
                    viewGeneratorManager.setInputAnswerCorrect(viewId, content);
                }
                else {
                    boolean isPlayedMovie = viewGeneratorManager.manageContentView(viewId,  type, content, media);
                    if(isPlayedMovie)
                        hasShortMoviePlayed[0] = true;
                }

                String[] animationTypeStringArray = responseContent.animations;
                //store autoNextAnimation flags
                boolean[] isAutoNextAnimation = responseContent.isAutoNext;

                View view = viewGeneratorManager.getGeneratedView(viewId);
                viewList.add(view);
                contentValueList.add(content);
                animationTypeList.add(animationTypeStringArray);
                isAutoNextAnimationList.add(isAutoNextAnimation);
            }

            animationManager.setAnimation(viewList, contentValueList, animationTypeList, isAutoNextAnimationList).call();

            //set audio list to AudioManager and play
            if(!media.equals("")) {
                List<String> audioPlaylist = new ArrayList<>();
                audioPlaylist.add(audioDirectory + File.separator + media);
                // Same mute rule as the generation callback: any played movie mutes the response
                // audio.
                audioManager.setAudioFiles(audioPlaylist).setMute(hasShortMoviePlayed[0]).play();
            }

        }


    }
}
