/*
 * Keeps session and study state in TinyDB under fixed string keys: the auth token, the current
 * study record, the chosen level and unit with their names and list positions, asset tags, a
 * mastery-test flag and message, a duration and the profile. The study record is stored whole
 * under DATA_STUDY. Each getter derived from it reads and deserializes it again, so those getters
 * depend on saveDataStudy having run first.
 */
package com.welranor.webineoandroid.utils;

import android.content.Context;

import com.welranor.webineoandroid.models.Lesson;
import com.welranor.webineoandroid.models.Profile;
import com.welranor.webineoandroid.models.Study;
import com.welranor.webineoandroid.models.Token;
import com.google.gson.JsonElement;

public class DataPreferenceUtil {
    private TinyDB tinyDB;

    public DataPreferenceUtil(Context context) {
        this.tinyDB = new TinyDB(context);
    }

    /**
     * The raw JSON element is stored, but getToken reads it back as a Token, so the saved JSON
     * must match Token's fields.
     */
    public void saveToken(JsonElement token) {
        tinyDB.putObject("AUTHORIZATION_TOKEN", token);
    }

    public Token getToken() {
        return tinyDB.getObject("AUTHORIZATION_TOKEN", Token.class);
    }

    public void deleteToken() {
        tinyDB.remove("AUTHORIZATION_TOKEN");
    }

    public void saveDataStudy(Study.DataStudy dataStudy) {
        tinyDB.putObject("DATA_STUDY", dataStudy);
    }

    public Study.DataStudy getDataStudy() {
        return tinyDB.getObject("DATA_STUDY", Study.DataStudy.class);
    }

    /**
     * Walks from the study record to its lesson data. The code, name and description getters below
     * each repeat this full read.
     */
    public Lesson.DataLesson getDataLesson() {
        return tinyDB.getObject("DATA_STUDY", Study.DataStudy.class).getLesson().getDataLessons();
    }

    public int getCurrentStep() {
        return tinyDB.getObject("DATA_STUDY", Study.DataStudy.class).getStep();
    }

    public String getCurrentLessonJson() {
        return getDataLesson().getCode();
    }

    public String getTextLessonName() {
        return getDataLesson().getName();
    }

    public String getTextLessonDescription() {
        return getDataLesson().getDescription();
    }

    public String getLessonMode() {
        return tinyDB.getObject("DATA_STUDY", Study.DataStudy.class).getMode();
    }

    public String getShufflerLevel() {
        return String.valueOf(tinyDB.getObject("DATA_STUDY", Study.DataStudy.class).getMe().getDataMe().getShuffler());
    }

    public void saveCurrentLevel(int levelId) {
        tinyDB.putInt("CURRENT_LEVEL", levelId);
    }

    public int getCurrentLevel() {
        return tinyDB.getInt("CURRENT_LEVEL");
    }

    public void saveCurrentLevelName(String levelName) {
        tinyDB.putString("CURRENT_LEVEL_NAME", levelName);
    }

    public String getCurrentLevelName() {
        return tinyDB.getString("CURRENT_LEVEL_NAME");
    }

    public void saveCurrentUnit(int unitId) {
        tinyDB.putInt("CURRENT_UNIT", unitId);
    }

    public int getCurrentUnit() {
        return tinyDB.getInt("CURRENT_UNIT");
    }

    public void saveCurrentUnitName(String unitName) {
        tinyDB.putString("CURRENT_UNIT_NAME", unitName);
    }

    public String getCurrentUnitName() {
        return tinyDB.getString("CURRENT_UNIT_NAME");
    }

    public boolean getRepeated() {
        return getDataStudy().getMe().getDataMe().getRepeated();
    }

    public int getPathId() {
        return getDataStudy().getId();
    }

    /**
     * Stored as an object rather than an int, unlike the unit position, and read back through
     * getNullableObject.
     */
    public void saveLevelPosition(Integer position) {
        tinyDB.putObject("LEVEL_POSITION", position);
    }

    public Integer getLevelPosition() {
        return tinyDB.getNullableObject("LEVEL_POSITION", Integer.class);
    }

    public void saveUnitPosition(int position) {
        tinyDB.putInt("UNIT_POSITION", position);
    }

    public int getUnitPosition() {
        return tinyDB.getInt("UNIT_POSITION");
    }

    private void saveAssetTag(String key, String tag) {
        tinyDB.putString(key, tag);
    }

    /**
     * Returns true when the stored tag for key equals tag, ignoring case; otherwise it stores tag
     * and returns false, so a second call with the same tag returns true. E.g. with "v1" stored,
     * "V1" gives true, while "v2" gives false and stores "v2".
     */
    public boolean compareAssetTag(String key, String tag) {
        String savedTag = tinyDB.getString(key);
        if (savedTag.equalsIgnoreCase(tag)) {
            return true;
        } else {
            saveAssetTag(key, tag);
            return false;
        }
    }

    public void saveIsMt(boolean isMtAvailable) {
        tinyDB.putBoolean("MASTERY_TEST_AVAILABLE", isMtAvailable);
    }

    public boolean getIsMt() {
        return tinyDB.getBoolean("MASTERY_TEST_AVAILABLE");
    }

    /**
     * A null message is stored as an empty string, so after a save getMtMessage gives "" and not
     * null.
     */
    public void saveMtMessage(String message) {
        if (message != null) {
            tinyDB.putString("MASTERY_TEST_MESSAGE", message);
        } else {
            tinyDB.putString("MASTERY_TEST_MESSAGE", "");
        }
    }

    public String getMtMessage() {
        return tinyDB.getString("MASTERY_TEST_MESSAGE");
    }

    public void saveDurations(long duration) {
        tinyDB.putLong("DURATION", duration);
    }

    public long getDurations() {
        return tinyDB.getLong("DURATION", 0);
    }

    public void saveProfile(Profile profile) {
        tinyDB.putObject("PROFILE", profile);
    }

    public Profile getProfile() {
        return tinyDB.getNullableObject("PROFILE", Profile.class);
    }
}
