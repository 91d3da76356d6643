/*
 * Tracks where a learner is in a study path and stores that position with TinyDB. The constructor
 * picks the source: one reads a JSON file from the app assets, the other from the download folder.
 * Gson parses it into a StudyPathDataMaster, whose contents each hold a unit and a list of study
 * paths. The position is a content index plus a study path index. checkNowLesson, setNextLesson,
 * resetLesson and setCurrentLesson copy the fields of the selected entry (plan, unit, lesson JSON,
 * names, description, mode, step) into stored keys. Every getter re-reads TinyDB, so separate
 * instances and the static Context helpers share one stored state.
 */
package com.welranor.nsacore.manager;

import android.content.Context;
import android.util.Log;

import com.welranor.nsacore.model.DsaFlowDataMaster;
import com.welranor.nsacore.model.StudyPathDataMaster;
import com.welranor.nsacore.util.AppUtil;
import com.welranor.nsacore.util.TinyDB;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class StudyPathManager {

    /**
     * Keys for the persisted position and lesson fields. The static Context helpers below use
     * CURRENT_STUDY_PATH_INDEX and CURRENT_CONTENT_INDEX too, so they read and write the same
     * stored indices as the instance methods.
     */
    private static
    final String CURRENT_CERTIFICATION_PLAN	= "current_certification_plan";
    private static
    final String CURRENT_COURSE_TYPE		= "current_course_type";
    private static
    final String CURRENT_UNIT				= "current_unit";
    private static
    final String CURRENT_JSON_STEP			= "current_json_step";
    private static
    final String CURRENT_STEP				= "current_step";

    private static
    final String CURRENT_STUDY_PATH_INDEX	= "current_study_path_index";
    private static
    final String CURRENT_CONTENT_INDEX		= "current_content_index";
    private static
    final String CURRENT_LESSON_MODE		= "current_lesson_mode";

    private static
    final String CURRENT_LESSON_JSON		= "current_lesson_json";
    private static
    final String CURRENT_TITLE_NAME			= "current_title_name";
    private static
    final String CURRENT_LESSON_NAME		= "current_lesson_name";
    private static
    final String CURRENT_LESSON_DESCRIPTION	= "current_lesson_description";

    private static
    final String STUDYPATH_FLOW_INDEX		= "study_path_flow_index";

    private Context mContext;
    private TinyDB tinyDB;
    /**
     * Parsed study path that every navigation method walks. If the text Gson receives is null or
     * empty, fromJson returns null and leaves it null, so any access to contents then throws
     * NullPointerException.
     */
    private StudyPathDataMaster studyPathDataMaster;
    private List<String> images;

    /**
     * Cached copies of the stored values. Each getter overwrites its field from TinyDB before
     * returning it, and each setter writes TinyDB first and then the field.
     */
    private String currentCertificationPlan;
    private String currentCourseType;
    private int currentUnit;
    private int currentJsonStep;
    private int currentStep;

    private int currentStudyPathIndex;
    private int currentContentIndex;

    private String currentLessonMode;
    private String currentLessonJson;

    private String currentTitleName;
    private String currentLessonName;
    private String currentLessonDescription;

    /**
     * Asset file read by the one-argument constructor; the two-argument constructor replaces it
     * with its own file name and reads from the download folder instead.
     */
    private String jsonFileName = "fe_studypath.json";

    /**
     * Loads the default file from assets and then brings the stored lesson fields in line with it.
     * Unlike the other constructor, a failed parse is not caught here, so checkNowLesson's
     * NullPointerException reaches the caller.
     */
    public StudyPathManager(Context context) {
        mContext	= context;
        tinyDB		= new TinyDB(context);

        initStudyPathDataMaster();

        checkNowLesson();
    }

    /**
     * Loads the named file from the download folder and reconciles the stored fields with it. The
     * name is kept only in jsonFileName; it is not written to the "currentStudyPath" key used by
     * the static helpers.
     */
    public StudyPathManager(Context context, String studyPath) {
        mContext	= context;
        tinyDB		= new TinyDB(context);
        jsonFileName = studyPath;

        initStudyPathDataMaster(jsonFileName);
        // checkNowLesson reads studyPathDataMaster.contents, so a missing or unparsed file shows
        // up here as a NullPointerException. It is logged, and nothing has been written yet
        // because the logging before the failing access only calls getters.
        try {
            checkNowLesson();
        } catch (NullPointerException e) {
            Log.d("StudyPathManager", "JSON not found | probably not downloaded yet");
        }

        Log.d("StudyPathManager", "current study path: "+ studyPath);
    }

    /**
     * Reads jsonFileName from FileManager's download folder through AppUtil and parses it,
     * replacing any previously held studyPathDataMaster.
     */
    private void initStudyPathDataMaster(String jsonFileName) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        studyPathDataMaster = gson.fromJson(new AppUtil().readTextFileFromStorage(FileManager.getDownloadFolder(mContext), jsonFileName), StudyPathDataMaster.class);
    }

    /**
     * As with every instance getter here, the value is read from storage on each call rather than
     * taken from the cached field. This lets the getter see changes made by another instance or by
     * a static helper.
     */
    public String getCurrentCertificationPlan() {
        currentCertificationPlan = tinyDB.getString(CURRENT_CERTIFICATION_PLAN);
        return currentCertificationPlan;
    }

    public void setCurrentCertificationPlan(String certificationPlan) {
        tinyDB.putString(CURRENT_CERTIFICATION_PLAN, certificationPlan);
        this.currentCertificationPlan = certificationPlan;
    }

    public String getCurrentCourseType() {
        currentCourseType = tinyDB.getString(CURRENT_COURSE_TYPE);
        return currentCourseType;
    }

    public void setCurrentCourseType(String courseType) {
        tinyDB.putString(CURRENT_COURSE_TYPE, courseType);
        this.currentCourseType = courseType;
    }

    public int getCurrentUnit() {
        currentUnit = tinyDB.getInt(CURRENT_UNIT);
        return currentUnit;
    }

    public void setCurrentUnit(int unit) {
        tinyDB.putInt(CURRENT_UNIT, unit);
        this.currentUnit = unit;
    }

    public int getCurrentStep() {
        currentStep = tinyDB.getInt(CURRENT_STEP);
        return currentStep;
    }

    public void setCurrentStep(int step) {
        tinyDB.putInt(CURRENT_STEP, step);
        this.currentStep = step;
    }

    // JSON STEP
    public int getCurrentJsonStep() {
        currentJsonStep = tinyDB.getInt(CURRENT_JSON_STEP);
        return currentJsonStep;
    }

    /**
     * Each lesson-selecting method sets this to the same entry step it passes to setCurrentStep.
     * checkNowLesson never compares it, so apart from this setter it changes only when those
     * methods rewrite the whole field set.
     */
    public void setCurrentJsonStep(int step) {
        tinyDB.putInt(CURRENT_JSON_STEP, step);
        this.currentJsonStep = step;
    }

    public int getCurrentStudyPathIndex() {
        currentStudyPathIndex = tinyDB.getInt(CURRENT_STUDY_PATH_INDEX);
        return currentStudyPathIndex;
    }

    public void setCurrentStudyPathIndex(int index) {
        tinyDB.putInt(CURRENT_STUDY_PATH_INDEX, index);
        this.currentStudyPathIndex = index;
    }

    public int getCurrentContentIndex() {
        currentContentIndex = tinyDB.getInt(CURRENT_CONTENT_INDEX);
        return currentContentIndex;
    }

    public void setCurrentContentIndex(int index) {
        tinyDB.putInt(CURRENT_CONTENT_INDEX, index);
        this.currentContentIndex = index;
    }

    public String getCurrentLessonMode() {
        currentLessonMode = tinyDB.getString(CURRENT_LESSON_MODE);
        return currentLessonMode;
    }

    public void setCurrentLessonMode(String mode) {
        tinyDB.putString(CURRENT_LESSON_MODE, mode);
        this.currentLessonMode = mode;
    }

    public String getCurrentLessonJson() {
        currentLessonJson = tinyDB.getString(CURRENT_LESSON_JSON);
        return currentLessonJson;
    }

    /**
     * Reads StudyProgressManager's "study_progress_current_lesson_json" key, not this class's
     * CURRENT_LESSON_JSON. The two stored lesson names are independent and are set by different
     * managers.
     */
    public static String getCurrentLessonDirectory(Context context) {
        return StudyProgressManager.getCurrentLessonJson(context);
    }

    public void setCurrentLessonJson(String lesson) {
        tinyDB.putString(CURRENT_LESSON_JSON, lesson);
        this.currentLessonJson = lesson;
    }

    public String getCurrentTitleName() {
        currentTitleName = tinyDB.getString(CURRENT_TITLE_NAME);
        return currentTitleName;
    }

    public void setCurrentTitleName(String title) {
        tinyDB.putString(CURRENT_TITLE_NAME, title);
        this.currentTitleName = title;
    }

    public String getCurrentLessonName() {
        currentLessonName = tinyDB.getString(CURRENT_LESSON_NAME);
        return currentLessonName;
    }

    public void setCurrentLessonName(String lessonName) {
        tinyDB.putString(CURRENT_LESSON_NAME, lessonName);
        this.currentLessonName = lessonName;
    }

    public String getCurrentLessonDescription() {
        currentLessonDescription = tinyDB.getString(CURRENT_LESSON_DESCRIPTION);
        return currentLessonDescription;
    }

    public void setCurrentLessonDescription(String description) {
        tinyDB.putString(CURRENT_LESSON_DESCRIPTION, description);
        this.currentLessonDescription = description;
    }

    /**
     * Reconciles the stored lesson fields with the parsed JSON at the stored indices. If the
     * content index is past the last content, everything resets to the first entry. If the study
     * path index lies within that content's list and any compared field differs, all fields are
     * copied from the entry. A study path index past the end of the list matches neither branch,
     * so nothing is written.
     */
    public void checkNowLesson() {
        Log.d(getClass().getSimpleName(),	"certificationPlan: "	+ getCurrentCertificationPlan() +"\n"
                +" currentUnit: "				+ getCurrentUnit()				+"\n"
                +" currentStudyPathIndex: "		+ getCurrentStudyPathIndex()	+"\n"
                +" currentLessonJson: "			+ getCurrentLessonJson()		+"\n"
                +" currentTitleName: "			+ getCurrentTitleName()			+"\n"
                +" currentLessonName: "			+ getCurrentLessonName()		+"\n"
                +" currentLessonDescription: "	+ getCurrentLessonDescription()	+"\n"
                +" currentLessonMode: "			+ getCurrentLessonMode()		+"\n"
                +" currentStep: "				+ getCurrentStep());

        // With 3 contents the last valid index is 2, so a stored content index of 3 triggers
        // resetLesson. A fresh install with both indices stored as 0 passes this check whenever at
        // least one content exists.
        if(getCurrentContentIndex() > studyPathDataMaster.contents.size() -1 ) {
            resetLesson();
        }
        else if((getCurrentStudyPathIndex() <= studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.size() -1) && (
                !getCurrentCertificationPlan()		.equals(studyPathDataMaster.certificationPlan)													||
                !getCurrentLessonJson()				.equals(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonJson)		||
                !getCurrentTitleName()				.equals(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).titleName)		||
                !getCurrentLessonName()				.equals(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonName)		||
                !getCurrentLessonDescription()		.equals(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonDescription)||
                !getCurrentLessonMode()				.equals(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonMode)		||
                getCurrentStep()!= studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).step
                ))
        {
            // Unit and JSON step are not in the comparison above. They are rewritten here together
            // with the compared fields, so they match the entry whenever any compared field
            // differed.
            setCurrentCertificationPlan	(studyPathDataMaster.certificationPlan);
            setCurrentUnit				(studyPathDataMaster.contents.get(getCurrentContentIndex()).unit);
            setCurrentLessonJson		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonJson);
            setCurrentTitleName			(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).titleName);
            setCurrentLessonName		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonName);
            setCurrentLessonDescription	(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonDescription);
            setCurrentLessonMode		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonMode);
            setCurrentStep				(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).step);
            setCurrentJsonStep			(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).step);
        }

        Log.d(getClass().getSimpleName(),	"AFTER SET | certificationPlan: "	+ getCurrentCertificationPlan()	+"\n"
                +" currentUnit: "				+ getCurrentUnit()				+"\n"
                +" currentStudyPathIndex: "		+ getCurrentStudyPathIndex()	+"\n"
                +" currentLessonJson: "			+ getCurrentLessonJson()		+"\n"
                +" currentTitleName: "			+ getCurrentTitleName()			+"\n"
                +" currentLessonName: "			+ getCurrentLessonName()		+"\n"
                +" currentLessonDescription: "	+ getCurrentLessonDescription()	+"\n"
                +" currentLessonMode: "			+ getCurrentLessonMode()		+"\n"
                +" currentStep: "				+ getCurrentStep()				+"\n"
                +" currentJsonStep: "			+ getCurrentJsonStep());
    }

    /**
     * Moves to the next study path in the current content, or to the first study path of the next
     * content, and then copies that entry's fields into storage. For example, with 2 contents and
     * content 0 holding 4 paths, position (0,3) becomes (1,0), because 3 < 3 fails and 0 < 1
     * holds.
     */
    public void setNextLesson() {

        // Counted in the current content only, because each content has its own study path list.
        int studyPathCount = studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.size();
        if(getCurrentStudyPathIndex() < (studyPathCount - 1)) {
            setCurrentStudyPathIndex(getCurrentStudyPathIndex() + 1);
        }
        else {
            int contentCount = studyPathDataMaster.contents.size();
            if(getCurrentContentIndex() < (contentCount - 1)) {
                setCurrentContentIndex(getCurrentContentIndex() + 1);
                // The old path index belongs to the previous content's list and could be past the
                // end of the new one, so it must restart at 0 before the entry lookups below.
                setCurrentStudyPathIndex(0);
            }
            else {
                // Both indices stay at the final entry, so the copy below simply reloads that same
                // last lesson.
                Log.d(getClass().getSimpleName(), "NO MORE CONTENT NOR STUDYPATH. ALL FINISHED");
            }
        }

        // Runs in all three branches, so the stored fields always describe the entry at the
        // indices as they stand after the move.
        setCurrentCertificationPlan	(studyPathDataMaster.certificationPlan);
        setCurrentUnit				(studyPathDataMaster.contents.get(getCurrentContentIndex()).unit);
        setCurrentLessonJson		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonJson);
        setCurrentTitleName			(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).titleName);
        setCurrentLessonName		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonName);
        setCurrentLessonDescription	(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonDescription);
        setCurrentLessonMode		(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).lessonMode);
        setCurrentStep				(studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).step);
        setCurrentJsonStep          (studyPathDataMaster.contents.get(getCurrentContentIndex()).studyPaths.get(getCurrentStudyPathIndex()).step);

        Log.d(getClass().getSimpleName(),	"AFTER SET NEXT LESSON | certificationPlan: "	+ getCurrentCertificationPlan() +"\n"
                +" currentUnit: "				+ getCurrentUnit()				+"\n"
                +" currentStudyPathIndex: "		+ getCurrentStudyPathIndex()	+"\n"
                +" currentLessonJson: "			+ getCurrentLessonJson()		+"\n"
                +" currentTitleName: "			+ getCurrentTitleName()			+"\n"
                +" currentLessonName: "			+ getCurrentLessonName()		+"\n"
                +" currentLessonDescription: "	+ getCurrentLessonDescription()	+"\n"
                +" currentLessonMode: "			+ getCurrentLessonMode()		+"\n"
                +" currentStep: "				+ getCurrentStep()				+"\n"
                +" currentJsonStep: "			+ getCurrentJsonStep());
    }

    /**
     * Moves the position to content 0, study path 0 and copies that entry. It needs at least one
     * content whose study path list is non-empty; otherwise get(0) throws
     * IndexOutOfBoundsException after both indices have already been written as 0.
     */
    public void resetLesson() {
        Log.d(getClass().getSimpleName(), "Setting the default value json");
        setCurrentStudyPathIndex	(0);
        setCurrentContentIndex		(0);

        setCurrentCertificationPlan	(studyPathDataMaster.certificationPlan);
        setCurrentUnit				(studyPathDataMaster.contents.get(0).unit);
        setCurrentLessonJson		(studyPathDataMaster.contents.get(0).studyPaths.get(0).lessonJson);
        setCurrentTitleName			(studyPathDataMaster.contents.get(0).studyPaths.get(0).titleName);
        setCurrentLessonName		(studyPathDataMaster.contents.get(0).studyPaths.get(0).lessonName);
        setCurrentLessonDescription	(studyPathDataMaster.contents.get(0).studyPaths.get(0).lessonDescription);
        setCurrentLessonMode		(studyPathDataMaster.contents.get(0).studyPaths.get(0).lessonMode);
        setCurrentStep				(studyPathDataMaster.contents.get(0).studyPaths.get(0).step);
        setCurrentJsonStep          (studyPathDataMaster.contents.get(0).studyPaths.get(0).step);
    }

    /**
     * Used only by the one-argument constructor; it reads jsonFileName through AppUtil from the
     * app assets instead of the download folder.
     */
    private void initStudyPathDataMaster() {
        Gson gson = new GsonBuilder().serializeNulls().create();
        studyPathDataMaster	= gson.fromJson(new AppUtil().readTextFileFromAssets(mContext, jsonFileName), StudyPathDataMaster.class);
    }

    /**
     * Jumps straight to a chosen lesson. Both indices are persisted before any list lookup runs,
     * so the caller must pass a content index valid for contents and a study path index valid for
     * that content's list.
     */
    public void setCurrentLesson(int mContentIndex, int mStudyPathIndex) {
        this.setCurrentStudyPathIndex(mStudyPathIndex);
        this.setCurrentContentIndex(mContentIndex);

        this.setCurrentCertificationPlan	(studyPathDataMaster.certificationPlan);
        this.setCurrentUnit					(studyPathDataMaster.contents.get(mContentIndex).unit);
        this.setCurrentLessonJson			(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).lessonJson);
        this.setCurrentTitleName			(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).titleName);
        this.setCurrentLessonName			(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).lessonName);
        this.setCurrentLessonDescription	(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).lessonDescription);
        this.setCurrentLessonMode			(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).lessonMode);
        this.setCurrentStep					(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).step);
        this.setCurrentJsonStep				(studyPathDataMaster.contents.get(mContentIndex).studyPaths.get(mStudyPathIndex).step);
    }

    /**
     * Stores a mastery test as the current lesson, taking every field except plan and unit from
     * mMasteryTestData. mStudyPathIndex is not used, and the stored indices are not changed. A
     * later checkNowLesson, for example from a new StudyPathManager, compares these fields with
     * the study path entry at the stored indices and rewrites them if any differ.
     */
    public void setCurrentLessonMT(DsaFlowDataMaster.MasteryTest mMasteryTestData, int mContentIndex, int mStudyPathIndex) {
        this.setCurrentCertificationPlan	(studyPathDataMaster.certificationPlan);
        this.setCurrentUnit					(studyPathDataMaster.contents.get(mContentIndex).unit);
        this.setCurrentLessonJson			(mMasteryTestData.lessonJson);
        this.setCurrentTitleName			(mMasteryTestData.titleName);
        this.setCurrentLessonName			(mMasteryTestData.lessonName);
        this.setCurrentLessonDescription	(mMasteryTestData.lessonDescription);
        this.setCurrentLessonMode			(mMasteryTestData.lessonMode);
        this.setCurrentStep					(mMasteryTestData.step);
        this.setCurrentJsonStep				(mMasteryTestData.step);
    }

    /**
     * Returns the parsed list itself, so changes made by the caller alter the data this manager
     * navigates.
     */
    public List<StudyPathDataMaster.Content> getUnitList() {
        return studyPathDataMaster.contents;
    }

    /**
     * unitIndex is a position in contents, the same index space as the stored content index.
     */
    public List<StudyPathDataMaster.StudyPath> getLessonList(int unitIndex) {
        return studyPathDataMaster.contents.get(unitIndex).studyPaths;
    }

    public StudyPathDataMaster getStudyPathDataMaster() {
        return studyPathDataMaster;
    }

    /**
     * Uses the literal key "currentStudyPath", which is outside the constants above, and opens a
     * new TinyDB on each call.
     */
    public static String getCurrentStudyPath(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getString("currentStudyPath");
    }

    public static void setCurrentStudyPath(Context context, String currentStudyPath) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putString("currentStudyPath", currentStudyPath);
    }

    /**
     * These static helpers move the stored indices without loading JSON. The lesson fields stay as
     * they were until checkNowLesson, setCurrentLesson or a similar method copies the entry at the
     * new indices.
     */
    public static int getCurrentStudyPathIndex(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getInt(CURRENT_STUDY_PATH_INDEX);
    }

    public static void setCurrentStudyPathIndex(Context context, int mStudyPathIndex) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt(CURRENT_STUDY_PATH_INDEX, mStudyPathIndex);
    }

    public static int getCurrentContentIndex(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getInt(CURRENT_CONTENT_INDEX);
    }

    public static void setCurrentContentIndex(Context context, int mContentIndex) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt(CURRENT_CONTENT_INDEX, mContentIndex);
    }

    /**
     * STUDYPATH_FLOW_INDEX is read and written only by this pair; no instance method touches it.
     */
    public static int getStudyPathFlowIndex(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getInt(STUDYPATH_FLOW_INDEX);
    }

    public static void setStudypathFlowIndex(Context context, int index) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt(STUDYPATH_FLOW_INDEX, index);
    }
}
