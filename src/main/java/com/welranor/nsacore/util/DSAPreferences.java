/*
 * Keeps the learning app's progress, scores, session flags, login fields and cached JSON models
 * between launches. Instance methods read and write one private SharedPreferences file opened by
 * getInstance and use a shared Gson for JSON; static methods take a Context and build a new TinyDB
 * on every call. getInstance must run before any instance method, because the static preference
 * handle and Gson are only set there. The current-point setters also feed running totals: only
 * rises in current points are added to the total, so totals keep growing across resets.
 */
package com.welranor.nsacore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welranor.nsacore.model.CertMenuData;
import com.welranor.nsacore.model.DsaChecksumInfo;
import com.welranor.nsacore.model.DsaFlowDataMaster;
import com.welranor.nsacore.model.StudyProgressData;
import com.welranor.nsacore.model.DsaStudyRecord;
import com.welranor.nsacore.model.DsaUserData;
import com.welranor.nsacore.model.LessonDataMaster;
import com.welranor.nsacore.model.ReviewLessonSaved;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DSAPreferences {

    /**
     * Name of the SharedPreferences file that every instance method reads and writes.
     */
    private static final String prefName = "DSAPreferences";
    private static final String CURRENT_POINT = "current_point";
    private static final String CURRENT_POINT_MT = "current_point_mastery_test";
    private static final String CUSTOM_POINTS = "custom_point";
    private static final String INTERACTIVITY_POINT = "interactivity_point";
    private static final String SUMMARY_POINT = "summary_point";
    private static final String SHUFFLER_LEVEL = "shuffler_level";
    private static final String CURRENT_SECTION = "current_section";
    private static final String CURRENT_QUESTION_INDEX = "current_question_index";
    private static final String CURRENT_LEVEL = "current_level";
    private static final String CURRENT_STEP = "current_step";
    private static final String ACQUIRED_STEP = "acquired_step";
    private static final String STUDY_STEP = "study_step";
    public static final String TOTAL_POINTS = "total_points";
    public static final String TOTAL_POINTS_MT = "total_points_mastery_test";
    public static final String UNIT_POINTS = "unit_points";
    private static final String LISTENING_PRESENTATIONS = "listening_presentations";
    private static final String LISTENING_COMPREHENSION = "listening_comprehension";

    private static final String LISTENING_CORRECT = "listening_correct";
    private static final String LISTENING_UNCORRECT = "listening_uncorrect";
    private static final String LISTENING_OTHER = "listening_other";
    private static final String EBTN_QUIZ = "etbn_quiz";
    private static final String EBTN_PRESENTATIONS = "etbn_presentations";
    private static final String IS_FIRST_TIME_INSTALLED = "IS_FIRST_TIME_INSTALLED";

    private static final String EBTN_CORRECT = "etbn_correct";
    private static final String EBTN_UNCORRECT = "etbn_uncorrect";
    private static final String EBTN_OTHER = "etbn_other";

    /**
     * These three statics are set together on the first getInstance call and shared by every later
     * caller.
     */
    private static DSAPreferences instance;
    private static SharedPreferences DSAPref;
    private static Gson gSon;

    /**
     * Creates the singleton lazily. Only the Context from the first call opens the preferences;
     * later calls return the same object and ignore their context.
     */
    public static DSAPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DSAPreferences();
            DSAPref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            gSon = new Gson();
        }

        return instance;
    }

    /**
     * Returns 0 when no step has been saved yet, as the other int getters here do.
     */
    public int getCurrentStep() {
        return DSAPref.getInt(CURRENT_STEP, 0);
    }

    /**
     * commit writes before returning and its result is ignored. The step, section, question index
     * and level setters use commit, while the point setters use apply, which writes in the
     * background.
     */
    public void setCurrentStep(int currentStep) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CURRENT_STEP, currentStep);
        editor.commit();
    }

    public int getAcquiredStep() {
        return DSAPref.getInt(ACQUIRED_STEP, 0);
    }

    public void setAcquiredStep(int acquiredStep) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(ACQUIRED_STEP, acquiredStep);
        editor.commit();
    }

    public int getCurrentSection() {
        return DSAPref.getInt(CURRENT_SECTION, 0);
    }

    public void setCurrentSection(int currentSection) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CURRENT_SECTION, currentSection);
        editor.commit();
    }

    public int getCurrentQuestionIndex() {
        return DSAPref.getInt(CURRENT_QUESTION_INDEX, 0);
    }

    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CURRENT_QUESTION_INDEX, currentQuestionIndex);
        editor.commit();
    }

    /**
     * The level is stored as a String, so an unsaved level reads as the text "0", not a number.
     */
    public String getCurrentLevel() {
        return DSAPref.getString(CURRENT_LEVEL, "0");
    }

    public void setCurrentLevel(String currentLevel) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putString(CURRENT_LEVEL, currentLevel);
        editor.commit();
    }

    /**
     * Parses the stored JSON array with Gson. When nothing has been saved, the stored string is
     * empty and Gson returns null, so callers get null rather than an empty list.
     */
    public List<LessonDataMaster.Presentation> getListeningPresentations() {
        Type type = new TypeToken<ArrayList<LessonDataMaster.Presentation>>() {
        }.getType();
        return gSon.fromJson(DSAPref.getString(LISTENING_PRESENTATIONS, ""), type);
    }

    /**
     * Takes already serialized JSON; it must be an array of Presentation objects for the getter to
     * parse it back.
     */
    public void setListeningPresentations(String presentations) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putString(LISTENING_PRESENTATIONS, presentations);
        editor.commit();
    }

    /**
     * Like the presentations getter, this returns null when nothing has been stored.
     */
    public List<LessonDataMaster.Comprehension> getListeningComprehension() {
        Type type = new TypeToken<ArrayList<LessonDataMaster.Comprehension>>() {
        }.getType();
        return gSon.fromJson(DSAPref.getString(LISTENING_COMPREHENSION, ""), type);
    }

    /**
     * Expects a JSON array of Comprehension objects, since the getter parses it with that type.
     */
    public void setListeningComprehension(String comprehensions) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putString(LISTENING_COMPREHENSION, comprehensions);
        editor.commit();
    }

    /**
     * Custom points are kept apart and never change any total.
     */
    public int getCustomPoints() {
        return DSAPref.getInt(CUSTOM_POINTS, 0);
    }

    public void setCustomPoints(int customPoints) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CUSTOM_POINTS, customPoints);
        editor.apply();
    }

    public int getCurrentPoints() {
        return DSAPref.getInt(CURRENT_POINT, 0);
    }

    public void setCurrentPoint(int point) {
        // Example: total 50, current 10, setCurrentPoint(25) gives total 65 and current 25; a
        // later setCurrentPoint(0) leaves the total at 65. The total is read and updated before
        // the new current value is written, so the difference is taken against the old current.
        int total_points = getTotalPoints();
        // Only a rise of the current points adds to the total; a reset to 0 takes nothing off
        total_points += Math.max(0, point - getCurrentPoints());
        setTotalPoints(total_points);
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CURRENT_POINT, point);
        editor.apply();
    }

    public int getCurrentPointsMT() {
        return DSAPref.getInt(CURRENT_POINT_MT, 0);
    }

    /**
     * Same rule as setCurrentPoint, but on the separate mastery-test keys, so mastery-test scoring
     * never moves the main total.
     */
    public void setCurrentPointMT(int point) {
        int total_points = getTotalPointsMT();
        // Only a rise of the current points adds to the total; a reset to 0 takes nothing off
        total_points += Math.max(0, point - getCurrentPointsMT());
        setTotalPointsMT(total_points);
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(CURRENT_POINT_MT, point);
        editor.apply();
    }

    public int getInteractivityPoints() {
        return DSAPref.getInt(INTERACTIVITY_POINT, 0);
    }

    /**
     * Interactivity points are stored alone and do not feed any total.
     */
    public void setInteractivityPoint(int point) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(INTERACTIVITY_POINT, point);
        editor.apply();
    }

    public int getSummaryPoints() {
        return DSAPref.getInt(SUMMARY_POINT, 0);
    }

    public void setSummaryPoint(int point) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(SUMMARY_POINT, point);
        editor.apply();
    }

    /**
     * Writes the total directly with no check; setCurrentPoint calls this to store its accumulated
     * total.
     */
    public void setTotalPoints(int point) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(TOTAL_POINTS, point);
        editor.apply();
    }

    public int getTotalPoints() {
        return DSAPref.getInt(TOTAL_POINTS, 0);
    }

    public void setTotalPointsMT(int point) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(TOTAL_POINTS_MT, point);
        editor.apply();
    }

    public int getTotalPointsMT() {
        return DSAPref.getInt(TOTAL_POINTS_MT, 0);
    }

    public void setUnitPoints(int point) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putInt(UNIT_POINTS, point);
        editor.apply();
    }

    public int getUnitPoints() {
        return DSAPref.getInt(UNIT_POINTS, 0);
    }

    /**
     * Goes through setCurrentPoint, so a positive amount also raises the total. Example: current
     * 10, addPoint(5) gives current 15 and total +5; addPoint(-3) lowers current only.
     */
    public void addPoint(int point) {
        int current = getCurrentPoints();
        current += point;
        setCurrentPoint(current);
    }

    /**
     * Mastery-test counterpart of addPoint, raising the mastery-test total by the same rule.
     */
    public void addPointMT(int point) {
        int current = getCurrentPointsMT();
        current += point;
        setCurrentPointMT(current);
    }

    /**
     * Summary points grow only under their own key; no total is touched.
     */
    public void addPointSummary(int point) {
        int current = getSummaryPoints();
        current += point;
        setSummaryPoint(current);
    }

    public void addPointInteractivity(int point) {
        int current = getInteractivityPoints();
        current += point;
        setInteractivityPoint(current);
    }

    // Returns true only on the first call; the flag is cleared afterwards.
    public boolean isFirstTimeInstall() {
        // A missing key reads as true, so the first call after a fresh store reports a first
        // install.
        boolean first = DSAPref.getBoolean(IS_FIRST_TIME_INSTALLED, true);
        if (first) {
            SharedPreferences.Editor editor = DSAPref.edit();
            editor.putBoolean(IS_FIRST_TIME_INSTALLED, false);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Stores the caller's JSON text as is under "studyRecord"; loadStudyRecord expects it to match
     * DsaStudyRecord.
     */
    public void saveStudyRecord(String record) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putString("studyRecord", record);
        editor.apply();
    }

    /**
     * Uses a new Gson rather than the shared one. Returns null when no record was saved, because
     * the empty default string parses to null.
     */
    public DsaStudyRecord loadStudyRecord() {
        String strJson = DSAPref.getString("studyRecord", "");
        return new Gson().fromJson(strJson, DsaStudyRecord.class);
    }

    /**
     * The caller chooses the key, so each mastery test can keep its own completion flag.
     */
    public static void setMasteryTestIsComplete(Context context,
                                                String key,
                                                boolean isComplete) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putBoolean(key, isComplete);
    }

    public static boolean getMasteryTestIsComplete(Context context,
                                                   String key) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getBoolean(key);
    }

    /**
     * Key for the temporary certificate data read and written near the end of the class.
     */
    private static final String KEY_TEMP_CERT_DATA = "temp_cert_data";

    /**
     * Index into the DSA flow list; the nested flow index below is stored under a separate key.
     */
    public static void setCurrentIndexOfDsaFlow(Context context,
                                                int index) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt("key_current_index_of_dsa_flow", index);
    }

    public static int getCurrentIndexOfDsaFlow(Context context) {
        return new TinyDB(context).getInt("key_current_index_of_dsa_flow");
    }

    public static void setCurrentIndexOfFlowOfDsaFlow(
            Context context,
            int index
    ) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt("key_current_index_of_flow_of_dsa_flow", index);
    }

    public static int getCurrentIndexOfFlowOfDsaFlow(Context context) {
        return new TinyDB(context).getInt("key_current_index_of_flow_of_dsa_flow");
    }

    /**
     * Accepts any object, but getCurrentMasteryTest reads it back as
     * DsaFlowDataMaster.MasteryTest, so only that type should be stored.
     */
    public static void setCurrentMasteryTest(Context context,
                                             Object currentMasteryTest) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putObject("key_current_mastery_test", currentMasteryTest);
    }

    public static DsaFlowDataMaster.MasteryTest getCurrentMasteryTest(Context context) {
        return new TinyDB(context)
                .getObject("key_current_mastery_test", DsaFlowDataMaster.MasteryTest.class);
    }

    /**
     * One of three separate mode flags (mastery test, review test, review lesson), each under its
     * own key; nothing here keeps them exclusive.
     */
    public static boolean getIsMasteryTestNow(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getBoolean("key_is_doing_mastery_test_now");
    }

    public static void setIsMasteryTestNow(Context context,
                                           boolean isDoingMasteryTestNow) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putBoolean("key_is_doing_mastery_test_now", isDoingMasteryTestNow);
    }

    public static boolean getIsReviewTestNow(Context context) {
        return new TinyDB(context).getBoolean("key_is_doing_review_test_now");
    }

    public static void setIsReviewTestNow(Context context,
                                          boolean isDoingReview) {
        new TinyDB(context).putBoolean("key_is_doing_review_test_now", isDoingReview);
    }

    public static boolean getIsReviewLessonNow(Context context) {
        return new TinyDB(context).getBoolean("key_is_doing_review_lesson_now");
    }

    public static void setIsReviewLessonNow(Context context,
                                            boolean isDoingReview) {
        new TinyDB(context).putBoolean("key_is_doing_review_lesson_now", isDoingReview);
    }

    /**
     * Unit indices that belong to the current mastery test, saved as an integer list.
     */
    public static ArrayList<Integer> getListOfUnitIdxOfMasteryTest(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        return tinyDB.getListInt("key_list_of_unit_idx_of_mt");
    }

    public static void setListOfUnitIdxOfMasteryTest(Context context, ArrayList<Integer> value) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putListInt("key_list_of_unit_idx_of_mt", value);
    }

    /**
     * Elements are read as ReviewLessonSaved but returned as Object, so callers must cast each
     * item.
     */
    public static ArrayList<Object> getListOfReviewLesson(Context context) {
        return ((new TinyDB(context)).getListObject("key_list_of_review_lesson", ReviewLessonSaved.class));
    }

    /**
     * Replaces the whole saved review-lesson list at once.
     */
    public static void setListOfReviewLesson(Context context, ArrayList<Object> list) {
        new TinyDB(context).putListObject("key_list_of_review_lesson", list);
    }

    public static void setCurrentIndexOfSavedReviewLesson(Context context, int value) {
        new TinyDB(context).putInt("key_current_index_of_saved_review_lesson", value);
    }

    public static int getCurrentIndexOfSavedReviewLesson(Context context) {
        return new TinyDB(context).getInt("key_current_index_of_saved_review_lesson");
    }

    public static int getCurrentReviewIteration(Context context) {
        return new TinyDB(context).getInt("key_current_review_iteration");
    }

    public static void setCurrentReviewIteration(Context context, int value) {
        new TinyDB(context).putInt("key_current_review_iteration", value);
    }

    /**
     * Reads the iteration and stores it plus one; e.g. 2 becomes 3. Two separate TinyDB instances
     * are used for the read and the write.
     */
    public static void increaseCurrentReviewIteration(Context context) {
        new TinyDB(context)
                .putInt("key_current_review_iteration",
                        getCurrentReviewIteration(context) + 1);
    }

    /**
     * Reads and writes through one TinyDB instance, adding one to the review-lesson counter.
     */
    public static void increaseCounterOfReviewLesson(Context context) {
        TinyDB tinyDB = new TinyDB(context);
        tinyDB.putInt("key_counter_of_review_lesson",
                tinyDB.getInt("key_counter_of_review_lesson") + 1);
    }

    public static void setCounterOfReviewLesson(Context context, int value) {
        new TinyDB(context).putInt("key_counter_of_review_lesson", value);
    }

    public static int getCounterOfReviewLesson(Context context) {
        return (new TinyDB(context)).getInt("key_counter_of_review_lesson");
    }

    /**
     * Same result as setCounterOfReviewLesson(context, 0).
     */
    public static void resetCounterOfReviewLesson(Context context) {
        new TinyDB(context).putInt("key_counter_of_review_lesson", 0);
    }

    /**
     * Login-related keys kept through TinyDB by the static methods below.
     */
    private static final String KEY_TOKEN = "DSA Token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ROLE = "user_role";
    private static final String KEY_USER_DETAILS = "userDetails";

    /**
     * Key for the study progress object received from the API.
     */
    private static final String KEY_DSA_STUDY_PROGRESS
            = "key_dsa_study_progress";
    /**
     * Key for the saved DSA flow checksum list, stored as JSON in the instance preferences.
     */
    private static final String LIST_OF_DSA_FLOW
            = "savedDsaFlowList";

    /**
     * Returns a new empty list when nothing is saved, unlike the listening getters, which give
     * null. The context argument is not read.
     */
    public List<DsaChecksumInfo> getListOfDSAFlow(Context context) {
        List<DsaChecksumInfo> toReturn = new ArrayList<>();
        String listAsString =
                DSAPref.getString(LIST_OF_DSA_FLOW, "");
        if (!listAsString.equals("")) {
            Type type = new TypeToken<ArrayList<DsaChecksumInfo>>() {
            }.getType();
            toReturn = gSon.fromJson(listAsString, type);
        }
        return toReturn;
    }

    /**
     * Serializes the whole list with Gson and overwrites any list saved earlier.
     */
    public void setListOfDSAFlow(Context context,
                                 List<DsaChecksumInfo> list) {
        SharedPreferences.Editor editor =
                DSAPref.edit();
        String json = gSon.toJson(list);
        editor.putString(LIST_OF_DSA_FLOW, json);
        editor.apply();
    }

    public static void setToken(Context context,
                                String token) {
        (new TinyDB(context)).putString(KEY_TOKEN, token);
    }

    public static String getToken(Context context) {
        return (new TinyDB(context)).getString(KEY_TOKEN);
    }

    public static String getUsername(Context context) {
        return (new TinyDB(context)).getString(KEY_USERNAME);
    }

    public static void setUsername(Context context,
                                   String username) {
        (new TinyDB(context)).putString(KEY_USERNAME, username);
    }

    public static String getPassword(Context context) {
        return (new TinyDB(context)).getString(KEY_PASSWORD);
    }

    public static void setPassword(Context context,
                                   String password) {
        (new TinyDB(context)).putString(KEY_PASSWORD, password);
    }

    public static String getRole(Context context) {
        return (new TinyDB(context)).getString(KEY_USER_ROLE);
    }

    /**
     * True only when the stored role equals "student_test" exactly; the result is a boxed Boolean.
     */
    public static Boolean isRoleTester(Context context) {
        return (new TinyDB(context))
                .getString(KEY_USER_ROLE)
                .equals("student_test");
    }

    public static void setRole(Context context,
                               String role) {
        (new TinyDB(context)).putString(KEY_USER_ROLE, role);
    }

    /**
     * Blanks username, password, token, user details and role one by one, then calls clear on a
     * TinyDB. Values kept through the instance preferences are not cleared by this method.
     */
    public static void logout(Context context) {
        setUsername(context, "");
        setPassword(context, "");
        setToken(context, "");
        setUserDetails(context, null);
        setRole(context, "");
        new TinyDB(context).clear();
    }

    /**
     * logout passes null here to drop the stored details.
     */
    public static void setUserDetails(Context context,
                                      DsaUserData.UserDetails userDetails) {
        (new TinyDB(context)).putObject(KEY_USER_DETAILS, userDetails);
    }

    public static DsaUserData.UserDetails getUserDetails(Context context) {
        return (new TinyDB(context)).
                getObject(KEY_USER_DETAILS, DsaUserData.UserDetails.class);
    }

    /**
     * Stores the API study progress as one object; getDsaStudyProgress reads it back as
     * StudyProgressData.
     */
    public static void setDsaStudyProgress(Context context,
                                           StudyProgressData dataFromApi) {
        (new TinyDB(context)).putObject(KEY_DSA_STUDY_PROGRESS, dataFromApi);
    }

    public static StudyProgressData getDsaStudyProgress(Context context) {
        return (new TinyDB(context)).getObject(
                KEY_DSA_STUDY_PROGRESS, StudyProgressData.class);
    }

    private static final String KEY_CERT_NAME = "cert_name";
    private static final String KEY_USING_CERT_MENU = "using_cert_menu";

    /**
     * Saves the selected certificate name; loadCertMenuData uses certificate names as its keys.
     */
    public static void saveCert(Context context, String cert) {
        (new TinyDB(context)).putString(KEY_CERT_NAME, cert);
    }

    public static String getCert(Context context) {
        return (new TinyDB(context)).getString(KEY_CERT_NAME);
    }

    /**
     * Flag telling whether the certificate menu is in use.
     */
    public static boolean useCertMenu(Context context) {
        return (new TinyDB(context)).getBoolean(KEY_USING_CERT_MENU);
    }

    public static void setUseCertMenu(Context context, boolean value) {
        (new TinyDB(context)).putBoolean(KEY_USING_CERT_MENU, value);
    }

    /**
     * The certificate name itself is the key, so each certificate gets its own JSON entry. These
     * names share one key space with the fixed keys of this file.
     */
    public void saveCertMenuData(String cert, CertMenuData obj) {
        SharedPreferences.Editor editor = DSAPref.edit();
        editor.putString(cert, gSon.toJson(obj));
        editor.apply();
    }

    /**
     * Starts from a new default CertMenuData and only replaces it when JSON is found, so an
     * unsaved certificate gives an empty object instead of null.
     */
    public CertMenuData loadCertMenuData(String cert) {
        CertMenuData certMenuData = new CertMenuData();
        String jsonStr = DSAPref.getString(cert, "");
        if (!jsonStr.equals("")) {
            certMenuData = gSon.fromJson(jsonStr, CertMenuData.class);
        }
        return certMenuData;
    }

    /**
     * Trial-study flag, read and written through TinyDB under "isInTrialStudy".
     */
    public static boolean isStudyTrial(Context context) {
        return new TinyDB(context).getBoolean("isInTrialStudy");
    }

    public static void setisStudyTrial(Context context, boolean trial) {
        new TinyDB(context).putBoolean("isInTrialStudy", trial);
    }

    /**
     * Reads back the certificate data saved by setTempCertData as CertMenuData.
     */
    public static CertMenuData getTempCertData(Context context) {
        return (new TinyDB(context))
                .getObject(KEY_TEMP_CERT_DATA, CertMenuData.class);
    }

    public static void setTempCertData(Context context,
                                       CertMenuData data) {
        (new TinyDB(context)).putObject(KEY_TEMP_CERT_DATA, data);
    }

}
