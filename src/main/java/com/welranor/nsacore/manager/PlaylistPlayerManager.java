/*
 * Picks the playlist at the current position of a flow lesson, works out which flow indexes it
 * will play and how many answer attempts it allows, and hands the result to the listener as a
 * PlaylistData. Callers chain init, which stores the inputs and fires onStartInit, with run, which
 * builds the data and ends by calling onFinishInit. A null lesson yields data with no lesson, and
 * a position past the last playlist marks the data as the last one. A level that fails the
 * shuffler check returns data flagged as not matching, with no indexes or progress set.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.util.Log;

import com.welranor.nsacore.listener.PlaylistPlayerListener;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.PlaylistData;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistPlayerManager {
    private static final int ARRAY_TWO_DIMENS = 2;
    private static final int ARRAY_THREE_DIMENS = 3;

    private Context context;
    private LessonDataMaster.FlowLesson flowLesson;
    private int currentPlaylistPosition = 0;
    private String currentLevel = "0";
    private PlaylistPlayerListener listener;
    private List<LessonDataMaster.Presentation> presentationList;
    private List<LessonDataMaster.Comprehension> comprehensionList;

    public PlaylistPlayerManager(Context context) {
        this.context = context;
    }

    /**
     * Only stores references, so the lists are shared with the caller. The listener must be
     * non-null because onStartInit is called on it at once, and returning this lets run be
     * chained.
     */
    public PlaylistPlayerManager init(int playlistPosition, String currentLevel, LessonDataMaster.FlowLesson flowLesson, List<LessonDataMaster.Presentation> presentationList, List<LessonDataMaster.Comprehension> comprehensionList, PlaylistPlayerListener listener) {
        currentPlaylistPosition = playlistPosition;
        this.currentLevel = currentLevel;
        this.flowLesson = flowLesson;
        this.listener = listener;
        this.presentationList = presentationList;
        this.comprehensionList = comprehensionList;

        this.listener.onStartInit();
        return this;
    }

    public void run() {
        PlaylistData playlistData = new PlaylistData();
        List<Integer> chosenPlaylistFlowIndexes = new ArrayList<>();
        AppUtil appUtil = new AppUtil();
        LessonDataMaster.Playlist playlist;

        if (flowLesson == null) {
            playlistData.setFlowLesson(null);
            listener.onFinishInit(playlistData);
            return;
        }
        // Positions 0 to size-1 select a playlist; any higher position, e.g. 3 in a lesson with
        // three playlists, skips all selection and sends data marked as the last playlist.
        if (currentPlaylistPosition < flowLesson.playlistList.size()) {
            playlist = flowLesson.playlistList.get(currentPlaylistPosition);
            Log.d(getClass().getSimpleName(), "runPlaylist: " + currentPlaylistPosition);

            // The default attempt count is replaced only when the playlist is marked SR and has a
            // positive srAttempts; e.g. isSr true with srAttempts 3 gives 3, while srAttempts 0 or
            // isSr false keeps the constant.
            int MAX_ATTEMPTS_ANSWER = Constant.MAX_ATTEMPT_ANSWER_VALUE;
            if (playlist.srAttempts != null && playlist.isSr) {
                if (playlist.srAttempts > 0) {
                    MAX_ATTEMPTS_ANSWER = playlist.srAttempts;
                }
            }
            playlistData.setMaxAttemptAnswer(MAX_ATTEMPTS_ANSWER);
            Log.d("SR_VALUES", "MAX_ATTEMPTS_ANSWER: " + MAX_ATTEMPTS_ANSWER);

            ArrayList<Object> levelOneList;
            ArrayList<List<Integer>> levelTwoList = new ArrayList<>();

            // getting PlaylistFlowIndexes
            levelOneList = playlist.flowIndex;
            Gson gson = new Gson();
            Type integerListType = new TypeToken<ArrayList<Integer>>() {
            }.getType();

            // Each flowIndex entry is turned back into text and parsed by Gson as an integer list,
            // so an entry whose text is like [1, 2] becomes one group; text that is not an integer
            // array makes fromJson throw.
            for (int a = 0; a < levelOneList.size(); a++) {
                levelTwoList.add(gson.fromJson(levelOneList.get(a).toString(), integerListType));
            }
            boolean isMatch = appUtil.checkShufflerLevel(playlist.shufflerLevel, currentLevel);
            if (isMatch) {
                // Read before the switch for every type, so flowIndex must hold at least one entry
                // whenever the level matches; only the sequence case uses it, playing the first
                // group in its stored order.
                List<Integer> sequenceIndexes = levelTwoList.get(0);

                int progressBarRandomValue = 0;
                // A type other than the three cases leaves the chosen list empty, and a null type
                // makes the switch throw.
                switch (playlist.type) {
                    case "sequence":
                        chosenPlaylistFlowIndexes.addAll(sequenceIndexes);
                        break;
                    case "random":
                        int randomAmount = playlist.randomItems;
                        // Asking for more items than there are groups takes every group once.
                        if (randomAmount <= levelTwoList.size()) {
                            chosenPlaylistFlowIndexes = appUtil.getRandomIndexesFromListObjectTwoDimens(randomAmount, levelTwoList);
                        } else {
                            chosenPlaylistFlowIndexes = appUtil.getRandomIndexesFromListObjectTwoDimens(levelTwoList.size(), levelTwoList);
                        }
                        break;
                    case "randomGroup":
                        // As with random, asking for more groups than there are takes each once.
                        chosenPlaylistFlowIndexes = appUtil.getRandomGroupIndexesFromListObjectTwoDimens(Math.min(playlist.randomItems, levelTwoList.size()), levelTwoList);
                        // Only randomGroup raises the progress maximum, by the number of indexes
                        // it returned.
                        progressBarRandomValue = chosenPlaylistFlowIndexes.size();
                        break;
                }
                Log.d(getClass().getSimpleName(), "chosenPlaylistFlowIndexes: " + chosenPlaylistFlowIndexes.toString());

                // The base maximum comes from the whole lesson, level and content lists; the
                // randomGroup count is then added on top.
                int maxProgressBar = appUtil.calculateMaxProgressBar(ARRAY_TWO_DIMENS, flowLesson, currentLevel, presentationList, comprehensionList);
                maxProgressBar += progressBarRandomValue;
                playlistData.setMaxProgress(maxProgressBar);
                Log.d("progressBar", "amount progress of random items in " + playlist.type + ": " + progressBarRandomValue);
                Log.d("progressBar", "maximum progress bar: " + maxProgressBar);

                playlistData.setPlaylist(playlist);
                playlistData.setChosenPlaylistFlowIndexes(chosenPlaylistFlowIndexes);
                playlistData.setMatchShufflerLevel(true);
            } else {
                playlistData.setMatchShufflerLevel(false);
            }
            // Reached on both match and mismatch, so only an out-of-range position sets the
            // last-playlist flag.
            playlistData.setLastPlaylist(false);
        } else {
            playlistData.setLastPlaylist(true);
        }

        // Set on every path with a non-null lesson, including the last-playlist case.
        playlistData.setFlowLesson(flowLesson);
        listener.onFinishInit(playlistData);
    }
}
