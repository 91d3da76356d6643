/*
 * Prepares and shows one comprehension question. init copies lesson progress from LessonVariable
 * and stores the collaborators, and it must be called before run, which reads only these fields.
 * run chooses the comprehension at the current flow position and expands its flow-question rules
 * into question indexes. It takes the question at the current flow-question position, rebuilds the
 * screen only when that question's view group differs, registers clickable options and reports the
 * result through onFinishInit. Only after that does it fill the content views, start the
 * animations and play the question audio. Bad indexes end run early through onFinishInit(false,
 * ...).
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.ComprehensionPlayerListener;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.ComprehensionData;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.LessonVariable;
import com.welranor.nsacore.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComprehensionPlayerManager {

    private Context context;
    private AudioManager audioManager;
    private AnimationManager animationManager;
    private ViewGeneratorManager viewGenerateManager;
    private ComprehensionPlayerListener listener;
    private LessonVariable lessonVariable;
    private ViewListener viewListener;
    private RelativeLayout viewContent;
    private RelativeLayout viewMaster;

    private Handler myHandler;

    /**
     * Position into chosenPlaylistFlowIndexes, not into comprehensionList; run converts it in two
     * steps.
     */
    private int currentFlowPosition;
    private int currentFlowQuestionPosition;
    private int AMOUNT_OF_PRESS_REPLAY;
    private String currentLevel = "0";
    /**
     * View group on screen; run compares each question's viewGroupId with it to decide whether to
     * rebuild the layout, and stores the new id.
     */
    private String currentViewGroupId;

    private List<Integer> chosenPlaylistFlowIndexes;
    /**
     * Question indexes into the current comprehension's questions list, rebuilt from scratch on
     * every run and handed to the listener in ComprehensionData.
     */
    private List<Integer> chosenFlowQuestionIndexes;
    private LessonDataMaster lessonDataMaster;

    List<LessonDataMaster.Comprehension> comprehensionList;


    public ComprehensionPlayerManager(Context context){
        this.context = context;
    }

    /**
     * Returns this, so a caller can write init(...).run(). onStartInit fires only after every
     * field is assigned.
     */
    public ComprehensionPlayerManager init(
            LessonVariable lessonVariable,
            List<LessonDataMaster.Comprehension> comprehensionList,
            String currentLevel,
            Handler myHandler,
            RelativeLayout viewMaster,
            RelativeLayout viewContent,
            LessonDataMaster lessonDataMaster,
            ViewListener viewListener,
            AnimationManager animationManager,
            AudioManager audioManager,
            ComprehensionPlayerListener listener){
        this.lessonVariable = lessonVariable;
        this.chosenPlaylistFlowIndexes = lessonVariable.getChosenPlaylistFlowIndexes();
        this.comprehensionList = comprehensionList;
        this.currentFlowPosition = lessonVariable.getCurrentFlowPosition();
        this.currentFlowQuestionPosition = lessonVariable.getCurrentFlowQuestionPosition();
        this.currentLevel = currentLevel;
        this.currentViewGroupId = lessonVariable.getCurrentViewGroupId();
        this.myHandler = myHandler;
        this.AMOUNT_OF_PRESS_REPLAY = lessonVariable.getAMOUNT_OF_PRESS_REPLAY();
        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
        this.lessonDataMaster = lessonDataMaster;
        this.viewListener = viewListener;
        this.animationManager = animationManager;
        this.audioManager = audioManager;
        this.listener = listener;

        listener.onStartInit();

        return this;
    }


    /**
     * Reports success through onFinishInit before the content views are filled and audio starts,
     * so the listener sees the generator before its content is set.
     */
    public void run(){
        AppUtil appUtil = new AppUtil();
        String lessonPath = StudyPathManager.getCurrentLessonDirectory(context);
        boolean isVideoPlay = false;
        ComprehensionData data = new ComprehensionData();

        // Example: with chosenPlaylistFlowIndexes [2, 0] and currentFlowPosition 0, currentIndex
        // is 2, so comprehension 2 is shown. Only the upper bound against comprehensionList is
        // checked here.
        final int currentIndex = chosenPlaylistFlowIndexes.get(currentFlowPosition);
        if (currentIndex >= comprehensionList.size()){
            listener.onFinishInit(false, "index out of bounds", null, null, lessonVariable);
            return;
        }

        final LessonDataMaster.Comprehension itemComprehension = comprehensionList.get(currentIndex);

        final List<LessonDataMaster.FlowQuestion> flowQuestionList = itemComprehension.flowQuestionList;
        // Counts the options marked correct, which is how many answers the question needs; four
        // options with two correct gives 2.
        int numbersOfQuestionToAnswer = 0;

        chosenFlowQuestionIndexes = new ArrayList<>();

        // Point and duration override the lesson values only when the comprehension sets them;
        // duration is in seconds, so 30 becomes a 30000 ms timeout.
        if (itemComprehension.point != null)
            lessonVariable.setCorrectPointMT(itemComprehension.point);

        if (itemComprehension.duration != null) {
            Log.d("timerTimeout", "timerTimeout: " + itemComprehension.duration);
            lessonVariable.setTIMEOUT_MILLIS(itemComprehension.duration * 1000);
        }


        List<LessonDataMaster.Option> options = itemComprehension.options;
        for (LessonDataMaster.Option optionsItem : options) {
            if (optionsItem.isCorrect){
                numbersOfQuestionToAnswer++;
            }
        }

        // Rules append in their listed order. "sequence" copies only the first row, flowIndex[0].
        // "random" and "randomGroup" delegate the pick of randomItems entries to AppUtil, and
        // unknown types add nothing. Example: a sequence rule [[0, 1]] followed by a random rule
        // gives [0, 1, ...picked].
        for (int j = 0; j < flowQuestionList.size(); j++) {
            LessonDataMaster.FlowQuestion itemFlowQuestion = flowQuestionList.get(j);
            final String type = itemFlowQuestion.type;
            final int randomItems = itemFlowQuestion.randomItems;

            switch (type) {
                case "sequence":
                    for (int k = 0; k < itemFlowQuestion.flowIndex[0].length; k++) {
                        chosenFlowQuestionIndexes.add(itemFlowQuestion.flowIndex[0][k]);
                    }
                    break;

                case "random":
                    chosenFlowQuestionIndexes.addAll(appUtil.getRandomIndexesFromArray(randomItems, itemFlowQuestion.flowIndex));
                    break;

                case "randomGroup":
                    chosenFlowQuestionIndexes.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, itemFlowQuestion.flowIndex));
                    break;

                default:
                    break;
            }
        }

        // The saved position must fall inside the freshly built list; a lesson JSON with fewer
        // question indexes than positions stops here.
        if (currentFlowQuestionPosition >= chosenFlowQuestionIndexes.size()){
            listener.onFinishInit(false, "indexOutOfBounds in comprehension - currentFlowQuestionPosition" + currentFlowQuestionPosition +" chosenFlowQuestionIndexes.size(): " + chosenFlowQuestionIndexes.size() +". Please fix your JSON", null, null, lessonVariable);
            return;
        }

        int chosenQuestionIndex = chosenFlowQuestionIndexes.get(currentFlowQuestionPosition);

        final LessonDataMaster.Question itemQuestion = itemComprehension.questions.get(chosenQuestionIndex);
        final String viewGroupId = itemQuestion.viewGroupId;


        Log.d(this.getClass().getSimpleName(),"runFlowComprehension - currentViewGroupId: "+ this.currentViewGroupId + " vs " + viewGroupId);
        
        // When the ids match, no new generator is built and the one kept from an earlier run of
        // this instance is reused for the option and content calls below.
        if (!this.currentViewGroupId.equals(viewGroupId)) {
            this.currentViewGroupId = viewGroupId;
            final LessonDataMaster.ViewGroup viewGroup = appUtil.findViewGroupById(lessonDataMaster, this.currentViewGroupId);

            if (viewGroup != null)

                viewGenerateManager = new ViewGeneratorManager(
                        context,
                        viewMaster,
                        viewContent,
                        viewGroup,
                        viewListener,
                        lessonDataMaster.screenMode,
                        context.getResources().getDimension(R.dimen.layout_button_vertical_width));

            // The view is generated only here, once per view-group change.
            viewGenerateManager.generateView();
        }

        final List<LessonDataMaster.QContent> QContentList = itemQuestion.QContentList;
        final List<View> allGeneratedView = new ArrayList<>();
        final List<String> contentValueList = new ArrayList<>();
        final List<String[]> animations = new ArrayList<>();
        final List<boolean[]> autoNext = new ArrayList<>();
        final String mediaFileName = itemQuestion.media;

        // Option flows whose shufflerLevel does not match currentLevel are skipped entirely; the
        // rest append option indexes in order, using the same rule types as the question flows.
        List<Integer> finalFlowIndexList = new ArrayList<>();
        for (int j = 0; j < itemComprehension.flowOptionList.size(); j++) {
            float[] shufflerLevel = itemComprehension.flowOptionList.get(j).shufflerLevel;
            int randomItems = itemComprehension.flowOptionList.get(j).randomItems;

            if (appUtil.checkShufflerLevel(shufflerLevel, currentLevel)) {
                String type = itemComprehension.flowOptionList.get(j).type;

                switch (type) {
                    case "sequence":
                        try {
                            for (int k = 0; k < itemComprehension.flowOptionList.get(j).flowIndex[0].length; k++) {
                                finalFlowIndexList.add(itemComprehension.flowOptionList.get(j).flowIndex[0][k]);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            Log.e(getClass().getSimpleName(), "runFlowComprehension: " + e.getCause() + " " + e.getMessage());
                        }
                        break;

                    case "random":
                        finalFlowIndexList.addAll(appUtil.getRandomIndexesFromArray(randomItems, itemComprehension.flowOptionList.get(j).flowIndex));

                        break;

                    case "randomGroup":
                        finalFlowIndexList.addAll(appUtil.getRandomGroupIndexesFromArray(randomItems, itemComprehension.flowOptionList.get(j).flowIndex));

                        break;

                    default:
                        break;
                }
            }
        }

        // Each selected index is looked up in the comprehension's options and registered as
        // clickable, in the order the flows produced them.
        for (int j = 0; j < finalFlowIndexList.size(); j++) {
            LessonDataMaster.Option optionItem = itemComprehension.options.get(finalFlowIndexList.get(j));

            viewGenerateManager.setContentClick(optionItem);
        }

        data.setComprehension(itemComprehension);
        data.setQuestion(itemQuestion);
        data.setNumbersOfQuestionToAnswer(numbersOfQuestionToAnswer);
        data.setChosenFlowQuestionIndexes(chosenFlowQuestionIndexes);
        data.setCurrentViewGroupId(currentViewGroupId);




        listener.onFinishInit(true, "success", data, viewGenerateManager, lessonVariable);



        // If any content view reports a started video, the question audio below is muted.
        for (int j = 0; j < QContentList.size(); j++) {

            final LessonDataMaster.QContent QContentItem = QContentList.get(j);
            final String viewId = QContentItem.viewId;
            final String content = QContentItem.content;

            final String type = QContentItem.type;

            if (viewGenerateManager.manageContentView(viewId, type, content, mediaFileName)) {
                isVideoPlay = true;
            }

            final String[] animationArray = QContentItem.animations;
            final boolean[] autoNextArray = QContentItem.isAutoNext;

            allGeneratedView.add(viewGenerateManager.getGeneratedView(viewId));
            contentValueList.add(content);
            Log.d(getClass().getSimpleName(), "contentNames: " + content);
            animations.add(animationArray);
            autoNext.add(autoNextArray);
        }

        // call() runs the animations configured on the line before.
        animationManager.setAnimation(allGeneratedView, contentValueList, animations, autoNext).call();

        // An empty media name means the question has no audio. Otherwise the file is lessonPath
        // plus separator plus the media name, played muted whenever a video started above.
        if (!mediaFileName.equals("")) {
            List<String> audioFileList = new ArrayList<>();
            audioFileList.add(lessonPath + File.separator + mediaFileName);

            audioManager
                    .setAudioFiles(audioFileList)
                    .setMute(isVideoPlay)
                    .play();
        }

    }
}
