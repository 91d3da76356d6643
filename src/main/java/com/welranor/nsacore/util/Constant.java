/*
 * Gathers the app's fixed values in one place as public static fields: default colours and sizes
 * for tag views, attempt limits and timeouts, preference, translation and action keys, asset and
 * JSON file names, flow and lesson type names, and point values. There are no methods and no
 * instance state, so nothing depends on call order. Every field is final except DEBUG. The List
 * and arrays are final references whose contents can still change.
 */
package com.welranor.nsacore.util;

import android.graphics.Color;

import com.welranor.nsacore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java copies each final primitive or String field set from a literal into every class that reads
 * it. After changing such a value, every reader must be recompiled, not only this class.
 */
public class Constant {
    // COLOR
    public final static int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#00BFFF");
    /**
     * Colour strings use Android's #RRGGBB or #AARRGGBB form. The six-digit ones are fully opaque,
     * while the pressed colour begins with alpha 0x88, which is 136 of 255 or about 53% opaque.
     * Color.parseColor throws IllegalArgumentException on a malformed string. Because these run in
     * the static initialiser, such an error would stop the whole class from loading.
     */
    public final static int DEFAULT_TAG_LAYOUT_COLOR_PRESS = Color.parseColor("#88363636");
    public final static int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#ffffff");
    public final static int DEFAULT_TAG_DELETE_INDICATOR_COLOR = Color.parseColor("#ffffff");
    public final static int DEFAULT_TAG_LAYOUT_BORDER_COLOR = Color.parseColor("#ffffff");

    // SIZE
    public final static float DEFAULT_TAG_RADIUS = 100f;
    public final static float DEFAULT_TAG_TEXT_SIZE = 14f;
    public final static float DEFAULT_TAG_LAYOUT_BORDER_SIZE = 0f;
    /**
     * The four paddings all hold 5 but are separate fields, so one side can be changed without
     * touching the others.
     */
    public final static float DEFAULT_TAG_TEXT_PADDING_LEFT = 5f;
    public final static float DEFAULT_TAG_TEXT_PADDING_TOP = 5f;
    public final static float DEFAULT_TAG_TEXT_PADDING_RIGHT = 5f;
    public final static float DEFAULT_TAG_TEXT_PADDING_BOTTOM = 5f;
    public final static float DEFAULT_TAG_DELETE_INDICATOR_SIZE = 14f;
    public final static float DEFAULT_LINE_MARGIN = 5f;
    public final static float DEFAULT_TAG_MARGIN = 5f;
    public final static float LAYOUT_WIDTH_OFFSET = 2f;

    /**
     * The delete icon is the non-ASCII multiplication sign. This source must be read as UTF-8 when
     * compiled, or the character comes out different.
     */
    public final static String DEFAULT_TAG_DELETE_ICON = "×";
    public final static boolean DEFAULT_TAG_IS_DELETABLE = false;

    /**
     * Written as an int literal; Java widens it to 17.0f, so it behaves as a float like the sizes
     * above.
     */
    public static final float DEFAULT_TEXT_SIZE = 17;


    public static final String IN_TRIAL_STUDY = "isInTrialStudy";
    public static final String KEY_TRIAL_STUDY_DATA = "trial_study_data";

    // ATTEMPT
    public static final int MAX_ATTEMPT_ANSWER_VALUE = 2;
    /**
     * Each limit has an MT variant that is one less than its regular value: 2 against 1 for
     * answers and timeouts, and 3 against 2 for SR answers.
     */
    public static final int MAX_ATTEMPT_ANSWER_MT_VALUE = 1;
    public static final int MAX_SR_ATTEMPT_ANSWER_VALUE = 3;
    /**
     * Derived rather than written out: 1 + 1 gives 2. It follows MAX_ATTEMPT_ANSWER_MT_VALUE, so
     * raising that to 2 makes this 3. MAX_SR_ATTEMPT_ANSWER_VALUE above is a separate literal and
     * does not follow MAX_ATTEMPT_ANSWER_VALUE, even though 2 + 1 also gives 3.
     */
    public static final int MAX_SR_ATTEMPT_ANSWER_MT_VALUE = MAX_ATTEMPT_ANSWER_MT_VALUE +1;

    // get value for ATTEMPT IN POINT
    public static final int MAX_TIMEOUT_ATTEMPT = 2;
    public static final int MAX_TIMEOUT_MT_ATTEMPT = 1;

    // Timeout
    public static final int TIMEOUT_FIRST_ATTEMPT_MILLIS = 15000; //15s
    /**
     * The three attempt timeouts hold the same 15000 ms. As separate fields, each can still be
     * changed without touching the others.
     */
    public static final int TIMEOUT_SECOND_ATTEMPT_MILLIS = 15000; //15s
    public static final int TIMEOUT_THIRD_ATTEMPT_MILLIS = 15000; //15s
    public static final int TIMEOUT_INPUT_ANSWER_FIRST_ATTEMPT_MILLIS = 90000; //1.5min
    /**
     * 3000 milliseconds is 3 seconds, a fifth of each attempt timeout.
     */
    public static final int TIMEOUT_TEXT_MILLIS = 3000;

    /**
     * Neither name carries a unit. The comprehension value is three times the plain one: 15000
     * against 5000.
     */
    public static final int TIMEOUT_SR_HOLD_TO_SPEAK = 5000;
    public static final int TIMEOUT_SR_HOLD_TO_SPEAK_COMPREHENSION = 15000;

    // Question Type
    public static final String QUESTION_TYPE_YESNO = "yesno";
    public static final String QUESTION_TYPE_OPTION = "option";

    // Question
    public static final String QUESTION_TOTAL = "total_question";
    public static final String SR_TOTAL = "sr_total_question";

    // SR
    public static final String SR_ATTEMPT = "sr_attempt";

    // Amount of Review Iteration
    public static final String KEY_CURRENT_REVIEW_ITERATION = "key_current_review_iteration";
    public static final int AMOUNT_OF_MAX_REVIEW = 4;
    public static final int AMOUNT_OF_MAX_REVIEW_ITERATION = 3;

    // List Localfile
    public static final List<String> PEOPLE_FILE_NAME = new ArrayList<>(Arrays.asList("anah.png","helenh.png","sanjayh.png","tonyh.png"));
    /**
     * The arrays hold bare file names, with lengths 2, 4, 6, 2 and 2. The comprehension
     * correct-response array starts with the same two names as this one, so replacing either
     * shared file affects both. final fixes only the reference: elements of these arrays, and of
     * the ArrayList above, can still be reassigned or added at run time, and every reader sees the
     * change.
     */
    public static final String[] ARRAY_CORRECT_RESPONSE_PRESENTATION = {"00190.mp3", "04780.mp3"};
    public static final String[] ARRAY_INCORRECT_RESPONSE_PRESENTATION = {"incorrect1.mp3", "incorrect2.mp3", "incorrect3.mp3","incorrect4.mp3"};
    public static final String[] ARRAY_CORRECT_RESPONSE_COMPREHENSION = {"00190.mp3", "04780.mp3", "00760.mp3", "06230.mp3", "00210.mp3","05950.mp3"};
    public static final String[] ARRAY_INCORRECT_RESPONSE_COMPREHENSION = {"00100.mp3", "05850.mp3"};
    public static final String[] ARRAY_INCORRECT_RESPONSE_COMPREHENSION_TRY_AGAIN = {"00160.mp3", "04750.mp3"};
    /**
     * Unlike the bare names above, these values carry a folder prefix. They are relative paths
     * rather than plain file names.
     */
    public static final String[] ARRAY_LESSON_END = {"intel_audio/00180.mp3", "intel_audio/00180_female.mp3"};
    public static final String SR_NO_INTERACTION_FILE_NAME = "intel_audio/nointeraction2.mp3";

    // List Preference name
    public static final String PREFERENCES_NAME_QUESTION_LIST = "preferences_name_question_list";

    // List Translation name
    public static final String TR_CONTINUE = "continue";
    /**
     * Java string comparison is case-sensitive unless a caller asks otherwise, so the mixed casing
     * of these keys, such as SRCorrect and noInteractionOne, is part of the value.
     */
    public static final String TR_NOINTERACTION_ONE = "noInteractionOne";
    public static final String TR_NOINTERACTION_TWO = "noInteractionTwo";
    public static final String TR_NOINTERACTION_THREE = "noInteractionThree";
    public static final String TR_CORRECT_ANSWER_IS = "correctAnswerIs";
    public static final String TR_CORRECT_ANSWER_IS_SR = "correctAnswerIsSR";
    public static final String TR_SR_CORRECT = "SRCorrect";
    public static final String TR_SR_INCORRECT = "SRIncorrect";

    public static final String URL_DOWNLOAD_ZIP = "http://lessons.example/dsa/lesson-token-placeholder/";
    public static final String ENCRYPTED_JSON_FILENAME = "encrypted.json";
    public static final String JSON_LISTENING_FILENAME = "fe_listening1.json";

    /**
     * NOW_PLAYING_CONTINUE holds the same text as TR_CONTINUE, "continue". Once read as a plain
     * String, the value alone cannot tell the two apart.
     */
    public static final String NOW_PLAYING_NO_INTERACTION = "no_interaction";
    public static final String NOW_PLAYING_CONTINUE = "continue";
    public static final String NOW_PLAYING_PRESENTATION = "presentation";
    public static final String NOW_PLAYING_COMPREHENSION = "comprehension";
    public static final String NOW_PLAYING_RESPONSE_INCORRECT = "response_incorrect";
    public static final String NOW_PLAYING_RESPONSE = "response";
    public static final String NOW_PLAYING_TEACHER_RESPONSE = "teacher_response";
    public static final String NOW_PLAYING_LESSON_END = "lesson_end";
    public static final String NOW_PLAYING_AUDIO_ORIGINAL = "audio_original";
    public static final String NOW_PLAYING_AUDIO_COMPARE = "audio_compare";
    public static final String NOW_PLAYING_AUDIO_EFFECT = "audio_effect";



    // DSA Settings
    public static final String KEY_ROLE = "user_role";
    public static final String ROLE_STUDENT_TEST = "student_test";
    public static final String COMPREHENSION_TYPE_INPUT_ANSWER = "inputAnswer";
    public static final String COMPREHENSION_TYPE_FILL_IN = "fillOnTheBlank";
    /**
     * These boolean flags are final, so each is fixed for a build and cannot be switched at run
     * time. The same holds for the flags at the hold-to-speak, pop-up, JSON and server settings
     * below.
     */
    public static final boolean ONLINE_SIGN_IN = false;

    // List Of Presentation Type
    public static final String PRESENTATION_TYPE_SEQUENCE = "sequence";
    /**
     * The presentation, DSA flow and flow groups each have a sequence constant, and all three hold
     * "sequence". A string equal to one of them is equal to the others too.
     */
    public static final String PRESENTATION_TYPE_RANDOM = "random";
    public static final String PRESENTATION_TYPE_TOGETHER = "together";

    // List Of DSA Flow Type
    public static final String DSA_FLOW_TYPE_SEQUENCE = "sequence";
    public static final String DSA_FLOW_TYPE_CUSTOM = "custom";

    // List Of Flow Type
    public static final String FLOW_TYPE_SEQUENCE = "sequence";
    public static final String FLOW_TYPE_RANDOM = "random";
    public static final String FLOW_TYPE_RANDOMGROUP = "randomGroup";

    // List of Lesson Type
    public static final String LESSON_TYPE_REGULAR = "regular";
    /**
     * This value, "mastery_test", is also held by LESSON_MODEL_MASTERY_TEST further down, so the
     * lesson-type and lesson-model groups overlap on it.
     */
    public static final String LESSON_TYPE_MASTERY_TEST = "mastery_test";
    public static final String LESSON_TYPE_REVIEW_LESSON = "review_lesson";
    public static final String LESSON_TYPE_REVIEW_MASTERY_TEST = "review_mastery_test";


    /**
     * The only field not declared final. Any class can reassign it, and the new value is seen
     * everywhere in the process. Since it is not a compile-time constant, readers fetch it at run
     * time instead of copying it.
     */
    public static boolean DEBUG = true;

    // PREFERENCES SAVING
    public static final String KEY_IS_DOING_REVIEW_LESSON_NOW = "key_is_doing_review_lesson_now";
    public static final String KEY_IS_DOING_MASTERY_TEST_NOW = "key_is_doing_mastery_test_now";
    public static final String KEY_IS_DOING_REVIEW_TEST_NOW = "key_is_doing_review_test_now";
    public static final String KEY_CURRENT_INDEX_OF_DSA_FLOW = "key_current_index_of_dsa_flow";
    public static final String KEY_CURRENT_INDEX_OF_FLOW_OF_DSA_FLOW = "key_current_index_of_flow_of_dsa_flow";

    public static final boolean IS_HOLD_TO_SPEAK_RECORD = true;
    // global boolean : is use SR result tolerance
    public static final boolean IS_USE_SR_RESULT_TOLERANCE = true;

    /**
     * These copy ids from the generated R class. Removing or renaming one of those view ids in the
     * resources makes this class fail to build.
     */
    public static final int ID_LAYOUT_BUTTON_REPLAY = R.id.layout_replay_button;
    public static final int ID_LAYOUT_BUTTON_RECORD = R.id.layout_record_button;
    public static final int ID_LAYOUT_BUTTON_COMPARE = R.id.layout_compare_button;
    public static final int ID_LAYOUT_BUTTON_TEXT = R.id.layout_text_button;
    public static final int ID_LAYOUT_BUTTON_EARPHONE = R.id.layout_earphone_button;
    public static final boolean ALWAYS_SHOW_POP_UP_HOLD_TO_SPEAK = true;
    public static final String KEY_IS_HIDE_POP_UP_HOLD_TO_SPEAK = "key_is_hide_pop_up_hold_to_speak";

    public static final String PHRASE_PLAYED = "phrase_played";
    public static final String KEY_COUNTER_OF_REVIEW_LESSON = "key_counter_of_review_lesson";
    public static final String KEY_CURRENT_INDEX_OF_SAVED_REVIEW_LESSON = "key_current_index_of_saved_review_lesson";
    public static final String KEY_LIST_OF_REVIEW_LESSON = "key_list_of_review_lesson";
    public static final String KEY_CURRENT_MASTERY_TEST = "key_current_mastery_test";
    public static final String KEY_LIST_OF_UNIT_IDX_OF_MT = "key_list_of_unit_idx_of_mt";
    public static final String KEY_DSA_STUDY_PROGRESS = "key_dsa_study_progress";

    public static final String CERT_NAME = "cert_name";
    public static final String ENCRYPTED_JSON_FILENAME_EXTENSION = ".5";

    public static final String DSA_FLOW_FILENAME = "DSAFlow.json";
    public static final String DSA_FLOW_TRIAL_FILENAME = "try_out_flow.json";

    public static final String DSA_RULE_FILENAME = "DSARule.json";

    // Points system
    public static final int POINT_BASIC_CORRECT_1ST_TRY = 5;
    public static final int POINT_BASIC_CORRECT_2ND_TRY = 2;
    public static final int POINT_TYPE_IN_CORRECT_1ST_TRY = 5;
    public static final int POINT_TYPE_IN_CORRECT_2ND_TRY = 0;
    public static final int POINT_QUIZ_CORRECT_1ST_TRY = 10;
    public static final int POINT_QUIZ_CORRECT_2ND_TRY = 5;
    public static final int POINT_RECORD_PRESENTATION_1ST_TIME = 5;
    public static final int POINT_RECORD_PRESENTATION_2ND_TIME = 5;
    public static final int POINT_RECORD_PRESENTATION_3RD_TIME = 1;
    public static final int POINT_REPEAT_PRESENTATION_1ST_TIME = 5;
    public static final int POINT_REPEAT_PRESENTATION_2ND_TIME = 3;
    public static final int POINT_REPEAT_PRESENTATION_3RD_TIME = 1;
    public static final int POINT_COMPARE_PRESENTATION_1ST_TIME = 2;
    public static final int POINT_COMPARE_PRESENTATION_2ND_TIME = 2;
    public static final int POINT_COMPARE_PRESENTATION_3RD_TIME = 1;
    public static final int POINT_PRESENTATION_GIGGLE = 1;
    public static final int POINT_QUIZ_GIGGLE = 1;
    public static final int POINT_REPEAT_RESPONSE_1ST_TIME = 5;
    public static final int POINT_REPEAT_RESPONSE_2ND_TIME = 3;
    public static final int POINT_REPEAT_RESPONSE_3RD_TIME = 1;
    public static final int POINT_REPEAT_QUIZ_1ST_TIME = 5;
    public static final int POINT_REPEAT_QUIZ_2ND_TIME = 3;
    public static final int POINT_REPEAT_QUIZ_3RD_TIME = 1;
    public static final int POINT_RECORD_PRESENTATION_RESULT_GOOD = 20;
    public static final int POINT_RECORD_PRESENTATION_RESULT_FAIR = 10;
    /**
     * The presentation, response and question sentence groups are identical: 5 for step 1 and 1
     * for each of steps 2 to 5, so 9 across all five steps.
     */
    public static final int POINT_PRESENTATION_SENTENCE_STEP1 = 5;
    public static final int POINT_PRESENTATION_SENTENCE_STEP2 = 1;
    public static final int POINT_PRESENTATION_SENTENCE_STEP3 = 1;
    public static final int POINT_PRESENTATION_SENTENCE_STEP4 = 1;
    public static final int POINT_PRESENTATION_SENTENCE_STEP5 = 1;
    public static final int POINT_RESPONSE_SENTENCE_STEP1 = 5;
    public static final int POINT_RESPONSE_SENTENCE_STEP2 = 1;
    public static final int POINT_RESPONSE_SENTENCE_STEP3 = 1;
    public static final int POINT_RESPONSE_SENTENCE_STEP4 = 1;
    public static final int POINT_RESPONSE_SENTENCE_STEP5 = 1;
    public static final int POINT_QUESTION_SENTENCE_STEP1 = 5;
    public static final int POINT_QUESTION_SENTENCE_STEP2 = 1;
    public static final int POINT_QUESTION_SENTENCE_STEP3 = 1;
    public static final int POINT_QUESTION_SENTENCE_STEP4 = 1;
    public static final int POINT_QUESTION_SENTENCE_STEP5 = 1;
    public static final int POINT_REDO_1ST_TIME = 2;
    public static final int POINT_REDO_2ND_TIME = 2;
    public static final int POINT_REDO_3RD_TIME = 1;
    /**
     * These two and POINT_TYPE_IN_CORRECT_2ND_TRY are 0, so those actions add nothing under these
     * values.
     */
    public static final int POINT_TEXT_1ST_TIME = 0;
    public static final int POINT_TEXT_RESPONSE_1ST_TIME = 0;
    public static final int POINT_TYPE_IN_WORD_CORRECT = 3;


    public static final int MAX_ATTEMPT_REDO = 3;

    public static final int SHOW_TEXT_REQUIREMENT = 2;
    public static final boolean READ_JSON_FROM_ZIP = true;
    public static final boolean IS_JSON_ENCRYPTED = true;

    public static final String ORIENTATION = "orientation";

    /**
     * Both start with a hyphen. Appended to a base name such as DSA_RULE_FILENAME, the checksum
     * suffix would give DSARule.json-sha1.
     */
    public static final String DECRYPTED_JSON_FILENAME_SUFFIX = "-decrypted";
    public static final String KEY_CHECKSUM_SHA1_SUFFIX = "-sha1";

    /**
     * The action values use two prefixes, "type_action_pointsytem_" and "type_pointsytem_". Only
     * exact equality, not a shared prefix, picks out all of them.
     */
    public static final String TYPE_ACTION_POINTSYTEM_TEXT = "type_action_pointsytem_text";
    public static final String TYPE_ACTION_POINTSYTEM_TYPE_IN = "type_action_pointsytem_type_in";
    public static final String TYPE_ACTION_POINTSYTEM_COMPARE_PRESENTATION_ATTEMPT = "type_pointsytem_compare_presentation_attempt";
    public static final String TYPE_ACTION_POINTSYTEM_QUIZ_CORRECT = "type_pointsytem_quiz_correct";
    public static final String TYPE_ACTION_POINTSYTEM_RECORD_PRESENTATION_ATTEMPT = "type_pointsytem_record_presentation_attempt";
    public static final String TYPE_ACTION_POINTSYTEM_RECORD_PRESENTATION_RESULT_GOOD = "type_pointsytem_record_presentation_result_good";
    public static final String TYPE_ACTION_POINTSYTEM_RECORD_PRESENTATION_RESULT_FAIR = "type_pointsytem_record_presentation_result_fair";
    public static final String TYPE_ACTION_POINTSYTEM_PRESENTATION_SENTENCE = "type_pointsytem_presentation_sentence";
    public static final String TYPE_ACTION_POINTSYTEM_QUESTION_SENTENCE = "type_pointsytem_question_sentence";
    public static final String TYPE_ACTION_POINTSYTEM_RESPONSE_SENTENCE = "type_pointsytem_response_sentence";
    public static final String TYPE_ACTION_POINTSYTEM_QUIZ_CORRECT_MASTERY_TEST = "type_pointsytem_quiz_correct_mastery_test";
    /**
     * These three are boxed Integer objects, not compile-time constants. Java guarantees shared
     * cached objects only from -128 to 127, so two Integer references to 230 compared with == are
     * not guaranteed equal, while equals or unboxing compares the numbers.
     */
    public static final Integer MAX_INTERACTIVITY_POINTS = 230;
    public static final Integer COMPLETION_BONUS_POINT = 100;
    public static final Integer ACCURACY_POINTS = 20;
    public static final String TYPE_ACTION_POINTSYTEM_REPEAT_RESPONSE = "type_action_pointsytem_repeat_response";
    public static final String TYPE_ACTION_POINTSYTEM_TEXT_RESPONSE = "type_action_pointsytem_text_response";
    public static final String TYPE_ACTION_POINTSYTEM_REDO = "type_pointsytem_redo";
    public static final String TYPE_ACTION_POINTSYTEM_REPEAT_PRESENTATION = "type_pointsytem_repeat_presentation";
    public static final String TYPE_ACTION_POINTSYTEM_REPEAT_QUIZ = "type_pointsytem_repeat_quiz";
    public static final String USE_CERT_MENU = "using_cert_menu";
    public static final String KEY_IS_LESSON_HAS_REPEATED = "repeatLesson";

    public static final String ERROR_DIALOG_TAG_NO_STEP_FOUND = "error_dialog_tag_no_step_found";
    public static final String KEY_STEP_COMPLETE = "stepComplete";
    public static final String KEY_FIRST_TIME = "stepFirstTime";

    //using JCT Server
    public static final String URL_DICT_CHECKSUM = "https://dictionary.example/api/v1/sr_dictionary";
    public static final boolean USE_JCT_SERVER = true;
    public static final String KEY_DSA_FLOW = "savedDsaFlowChecksum";
    public static final String KEY_DSA_FLOW_LIST = "savedDsaFlowList";
    public static final String KEY_DSA_RULE = "savedDsaRuleChecksum";


    public static final String KEY_CURRENT_STUDYPATH = "currentStudyPath";
    public static final String CORRECT_ANSWER = "correct_answer";
    public static final String KEY_IS_SIGNED_IN = "isSignedIn";
    public static final String KEY_STUDY_RECORD = "studyRecord";
    /**
     * Unlike the other keys, this one contains a space and capitals. Since string keys compare
     * exactly, both are part of the key.
     */
    public static final String KEY_TOKEN = "DSA Token";

    public static final String KEY_USER_DETAILS = "userDetails";

    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final String CURRENT_LESSON = "current_lesson";
    public static final String LESSON_MODEL_BASIC = "basic";

    public static final String KEY_LESSON_TYPE = "lesson_type";

    public static final String LESSON_MODEL_MASTERY_TEST = "mastery_test";
    public static final String LESSON_MODEL_EXERCISE = "exercise";

}
