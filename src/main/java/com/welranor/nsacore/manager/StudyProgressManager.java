/*
 * Stores progress for the current lesson in TinyDB: step, points, lesson JSON name, download zip
 * URL, level and an MT flag, each under its own key. Getters re-read storage on every call, and
 * setters write storage before updating the cached field. The four-argument init writes four of
 * these values at once, and the five-argument form also writes the MT flag. The level is written
 * only by setCurrentLevel or by its getter's default.
 */
package com.welranor.nsacore.manager;

import android.content.Context;

import com.welranor.nsacore.util.TinyDB;

public class StudyProgressManager {

	/**
	 * The "study_progress_" prefix keeps these keys apart from StudyPathManager's "current_step"
	 * and "current_lesson_json". IS_MT has no prefix.
	 */
	private static final String CURRENT_STEP			= "study_progress_current_step";
	private static final String CURRENT_LESSON_JSON		= "study_progress_current_lesson_json";
	private static final String CURRENT_LEVEL			= "study_progress_current_level";
	private static final String POINTS					= "study_progress_points";
	private static final String URL_DOWNLOAD_ZIP		= "study_progress_url_download_zip";
	private static final String IS_MT					= "is_mt";
	private TinyDB tinyDB;

	private int currentStep;
	private String currentLessonJson;
	private String currentLevel;
	private int points;
	private String urlDownloadZip;
	private boolean isMT;

	public StudyProgressManager(Context mContext) {
		tinyDB			= new TinyDB(mContext);
	}

	/**
	 * Leaves the MT flag and the level as they are currently stored.
	 */
	public void init(int mStep, int mPoints, String mCurrentLessonJson, String mURLDownloadZip) {
		setCurrentStep				(mStep);
		setPoints					(mPoints);
		setCurrentLessonJson		(mCurrentLessonJson);
		setUrlDownloadZip			(mURLDownloadZip);
	}

	public void init(int mStep, int mPoints, String mCurrentLessonJson, String mURLDownloadZip, boolean mIsMT) {
		setCurrentStep				(mStep);
		setPoints					(mPoints);
		setCurrentLessonJson		(mCurrentLessonJson);
		setUrlDownloadZip			(mURLDownloadZip);

		setMT(mIsMT);
	}

	/**
	 * Overwrites step, points, lesson JSON and zip URL with fixed values through the five-argument
	 * init, and sets the MT flag to false.
	 */
	public void setDummyValue() {
		init(4, 0, "027_feu1_listening_fourpeople", "http://content.example/zip/027_feu1_listening_fourpeople.zip", false);
	}

	public int getCurrentStep() {
		currentStep = tinyDB.getInt(CURRENT_STEP);
		return currentStep;
	}

	public void setCurrentStep(int step) {
		tinyDB.putInt(CURRENT_STEP, step);
		this.currentStep = step;
	}

	public String getCurrentLessonJson() {
		currentLessonJson = tinyDB.getString(CURRENT_LESSON_JSON);
		return currentLessonJson;
	}

	/**
	 * Reads the same key as the instance getter but needs no instance.
	 * StudyPathManager.getCurrentLessonDirectory uses it.
	 */
	public static String getCurrentLessonJson(Context context) {
		TinyDB tinyDB = new TinyDB(context);
		return tinyDB.getString(CURRENT_LESSON_JSON);
	}

	public void setCurrentLessonJson(String currentLessonJson) {
		tinyDB.putString(CURRENT_LESSON_JSON, currentLessonJson);
		this.currentLessonJson = currentLessonJson;
	}

	public String getUrlDownloadZip() {
		urlDownloadZip = tinyDB.getString(URL_DOWNLOAD_ZIP);
		return urlDownloadZip;
	}

	public void setUrlDownloadZip(String urlDownloadZip) {
		tinyDB.putString(URL_DOWNLOAD_ZIP, urlDownloadZip);
		this.urlDownloadZip = urlDownloadZip;
	}

	public int getPoints() {
		points = tinyDB.getInt(POINTS);
		return points;
	}

	public void setPoints(int points) {
		tinyDB.putInt(POINTS, points);
		this.points = points;
	}

	/**
	 * An empty stored string becomes "0" and is written back, so later reads find "0" directly.
	 * Any other stored value is returned unchanged.
	 */
	public String getCurrentLevel() {
		currentLevel = tinyDB.getString(CURRENT_LEVEL);
		if(currentLevel.equals("")) {
			currentLevel = "0"; // default is 0
			setCurrentLevel(currentLevel);
		}
		return currentLevel;
	}

	public void setCurrentLevel(String level) {
		tinyDB.putString(CURRENT_LEVEL, level);
		this.currentLevel = level;
	}

	public boolean isMT() {
		isMT = tinyDB.getBoolean(IS_MT);
		return isMT;
	}

	public void setMT(boolean MT) {
		tinyDB.putBoolean(IS_MT, MT);
		isMT = MT;
	}
}
