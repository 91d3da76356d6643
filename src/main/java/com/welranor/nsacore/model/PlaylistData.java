/*
 * Groups a playlist and its flow lesson with a progress maximum, an attempt limit, two flags and a
 * list of chosen flow indexes. Every field is set and read through plain accessors with no checks.
 * Unset fields keep Java defaults: null for references, 0 for the ints and false for the flags.
 */
package com.welranor.nsacore.model;

import java.util.List;

/**
 * Used to store the data of current playlist.
 */

public class PlaylistData {
    private LessonDataMaster.Playlist playlist;
    private int maxProgress;
    /**
     * Stored as given; nothing here ties it to LessonVariable's MAX_ATTEMPT_ANSWER.
     */
    private int maxAttemptAnswer;
    private boolean isMatchShufflerLevel;
    private boolean isLastPlaylist;
    private LessonDataMaster.FlowLesson flowLesson;
    /**
     * Package-private, unlike the other fields. The setter keeps the caller's list reference
     * rather than a copy.
     */
    List<Integer> chosenPlaylistFlowIndexes;

    public LessonDataMaster.FlowLesson getFlowLesson() {
        return flowLesson;
    }

    public void setFlowLesson(LessonDataMaster.FlowLesson flowLesson) {
        this.flowLesson = flowLesson;
    }

    public LessonDataMaster.Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(LessonDataMaster.Playlist playlist) {
        this.playlist = playlist;
    }

    public List<Integer> getChosenPlaylistFlowIndexes() {
        return chosenPlaylistFlowIndexes;
    }

    public void setChosenPlaylistFlowIndexes(List<Integer> chosenPlaylistFlowIndexes) {
        this.chosenPlaylistFlowIndexes = chosenPlaylistFlowIndexes;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxAttemptAnswer() {
        return maxAttemptAnswer;
    }

    public void setMaxAttemptAnswer(int maxAttemptAnswer) {
        this.maxAttemptAnswer = maxAttemptAnswer;
    }

    public boolean isMatchShufflerLevel() {
        return isMatchShufflerLevel;
    }

    public void setMatchShufflerLevel(boolean matchShufflerLevel) {
        isMatchShufflerLevel = matchShufflerLevel;
    }

    public boolean isLastPlaylist() {
        return isLastPlaylist;
    }

    public void setLastPlaylist(boolean lastPlaylist) {
        isLastPlaylist = lastPlaylist;
    }
}
