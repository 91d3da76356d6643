/*
 * Shows one presentation step of a lesson: it takes the presentation named by the chosen flow
 * index at the current position, rebuilds the on-screen view group when that step needs a
 * different one, fills each content view, then starts the animations and the step's audio. init
 * stores the inputs and fires onStartInit; run reports through onFinishInit, with false and a
 * message when the index is too large or the view group is missing, and with true plus the data
 * and view generator otherwise. The ViewGeneratorManager is kept on the instance between runs and
 * reused while the group id stays the same.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.welranor.nsacore.R;
import com.welranor.nsacore.listener.PresentationPlayerListener;
import com.welranor.nsacore.listener.ViewListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.PresentationData;
import com.welranor.nsacore.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresentationPlayerManager {
    private Context context;
    private List<Integer> chosenPlaylistFlowIndexes;
    private List<LessonDataMaster.Presentation> presentationList;
    private int currentFlowPosition;
    private String currentViewGroupId;
    private Handler myHandler;
    private RelativeLayout viewMaster;
    private RelativeLayout viewContent;
    private LessonDataMaster lessonDataMaster;
    private ViewListener viewListener;
    private AnimationManager animationManager;
    private AudioManager audioManager;
    private ViewGeneratorManager viewGenerateManager;
    private String currentVideoViewId;
    private PresentationPlayerListener listener;

    public PresentationPlayerManager(Context context) {
        this.context = context;
    }

    /**
     * Stores references only and resets nothing else, so a viewGenerateManager built by an earlier
     * run on this instance stays in use.
     */
    public PresentationPlayerManager init(List<Integer> chosenPlaylistFlowIndexes, List<LessonDataMaster.Presentation> presentationList, int currentFlowPosition, String currentViewGroupId,
                                          Handler myHandler, RelativeLayout viewMaster, RelativeLayout viewContent, LessonDataMaster lessonDataMaster, ViewListener viewListener,
                                          AnimationManager animationManager, AudioManager audioManager, PresentationPlayerListener listener) {
        this.chosenPlaylistFlowIndexes = chosenPlaylistFlowIndexes;
        this.presentationList = presentationList;
        this.currentFlowPosition = currentFlowPosition;
        this.currentViewGroupId = currentViewGroupId;
        this.myHandler = myHandler;
        this.viewMaster = viewMaster;
        this.viewContent = viewContent;
        this.lessonDataMaster = lessonDataMaster;
        this.viewListener = viewListener;
        this.animationManager = animationManager;
        this.audioManager = audioManager;
        this.listener = listener;

        this.listener.onStartInit();
        return this;
    }

    public void run() {
        AppUtil appUtil = new AppUtil();
        String lessonDirectory = StudyPathManager.getCurrentLessonDirectory(context);
        PresentationData presentationData = new PresentationData();

        // Only the upper bound is checked; the looked-up value is the index into presentationList,
        // e.g. chosen indexes [4, 7] at position 1 need at least 8 presentations.
        if (chosenPlaylistFlowIndexes.get(currentFlowPosition) >= presentationList.size()) {
            listener.onFinishInit(false, "index out of bounds", null, null);
            return;
        }
        LessonDataMaster.Presentation presentation = presentationList.get(chosenPlaylistFlowIndexes.get(currentFlowPosition));
        // The view generator is created only in this branch, so the first run on an instance needs
        // currentViewGroupId to differ from the presentation's group id.
        if (!currentViewGroupId.equals(presentation.viewGroupId)) {
            currentViewGroupId = presentation.viewGroupId;
            LessonDataMaster.ViewGroup viewGroup = appUtil.findViewGroupById(lessonDataMaster, currentViewGroupId);
            if (viewGroup == null) {
                // The generator passed back here is the one from an earlier run, or null if none
                // has been built yet.
                listener.onFinishInit(false, "JSON Error | View group id [" + currentViewGroupId + "] not found", null, viewGenerateManager);
                return;
            }
            float layoutButtonVerticalWidth = context.getResources().getDimension(R.dimen.layout_button_vertical_width);
            viewGenerateManager = new ViewGeneratorManager(context, viewMaster, viewContent, viewGroup, viewListener, lessonDataMaster.screenMode, layoutButtonVerticalWidth);
            viewGenerateManager.generateView();
        }

        List<LessonDataMaster.PContent> pContentList = presentation.PContentList;
        List<View> viewList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        List<String[]> animationList = new ArrayList<>();
        List<boolean[]> autoSlideList = new ArrayList<>();
        boolean isVideoPlay = false;
        currentVideoViewId = "";
        String mediaFileName = presentation.media;
        // The four lists are filled in step, so position i in each belongs to the i-th content
        // entry, which is the pairing setAnimation receives.
        for (int a = 0; a < pContentList.size(); a++) {
            LessonDataMaster.PContent pContent = pContentList.get(a);
            String viewId = pContent.viewId;
            String content = pContent.content;
            String type = pContent.type;
            Log.d(getClass().getSimpleName(), "pContent.viewId: " + viewId + " - content: " + content);
            // A true result marks the view as a video view; with several such entries, the last
            // one becomes currentVideoViewId.
            if (viewGenerateManager.manageContentView(viewId, type, content, mediaFileName)) {
                currentVideoViewId = viewId;
                isVideoPlay = true;
            }
            String[] animations = pContent.animations;
            boolean[] autoNext = pContent.isAutoNext;
            viewList.add(viewGenerateManager.getGeneratedView(viewId));
            contentList.add(content);
            animationList.add(animations);
            autoSlideList.add(autoNext);
            // clickActionList must be non-null for every entry, since isEmpty is called on it.
            if (!pContent.clickActionList.isEmpty()) {
                viewGenerateManager.setContentClick(pContent.viewId, pContent.clickActionList);
            }
        }
        presentationData.setPresentation(presentation);
        presentationData.setCurrentVideoViewId(currentVideoViewId);
        presentationData.setCurrentViewGroupId(currentViewGroupId);
        // The listener hears of success before the animations and audio start.
        listener.onFinishInit(true, "success", presentationData, viewGenerateManager);
        animationManager.setAnimation(viewList, contentList, animationList, autoSlideList).call();

        // media must be non-null because equals is called on it, and an empty name skips audio.
        // All pending handler callbacks and messages are removed before playback, and the audio is
        // muted when any content entry reported a video.
        if (!mediaFileName.equals("")) {
            List<String> audioFileList = new ArrayList<>();
            // The audio path joins the lesson directory and the media name, e.g. lessons/x and
            // a.mp3 give lessons/x/a.mp3.
            String audioFilePath = lessonDirectory + File.separator + mediaFileName;
            audioFileList.add(audioFilePath);
            myHandler.removeCallbacksAndMessages(null);
            audioManager.setAudioFiles(audioFileList).setMute(isVideoPlay).play();
        }
    }
}
