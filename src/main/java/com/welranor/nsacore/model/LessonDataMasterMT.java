/*
 * Describes one lesson as a tree of plain data classes whose fields are filled from JSON by the
 * key named in each @SerializedName. The outer object holds lesson-wide settings plus lists of
 * view groups, animation groups, flow lessons, teacher responses, presentations and
 * comprehensions, and each nested class maps a deeper JSON object. Links between parts such as
 * view_group_id, view_id and subview_of are plain strings with no object references, so callers
 * must resolve them. The only behaviour is in Response and Presentation, whose helpers filter
 * additional_actions by type and must run after the data is loaded.
 */
package com.welranor.nsacore.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the lesson data. Every nested class is a non-static inner class, so building one by hand
 * needs an enclosing instance, as in lesson.new Presentation().
 */
public class LessonDataMasterMT {

    /**
     * Maps the cp_rules object. Its three ints are primitives, so a key missing from the JSON
     * leaves the value 0, not null.
     */
    public class CPRules {
        @SerializedName("phrase_target")
        public int phraseTarget;

        @SerializedName("question_target")
        public int questionsTarget;

        /**
         * The key string is matched exactly against the JSON, so its spelling must stay as it is
         * or this field will stop being filled.
         */
        @SerializedName("target_weigthing")
        public int targetsWeighting;
    }

    /**
     * One element of the exit_rules array. The root field holding these starts as null, so an
     * absent key leaves no list at all rather than an empty one.
     */
    public class ExitRules {
        @SerializedName("score")
        public int score;

        @SerializedName("comprehension")
        public int comprehension;
    }

    /**
     * Groups animations under a string id, with float timing values and a nested animations array.
     * The options array holds plain strings.
     */
    public class AnimationGroup {
        @SerializedName("animation_group_id")
        public String animationGroupId;

        @SerializedName("start_delay_time")
        public float startDelayTime;

        @SerializedName("duration")
        public float duration;

        @SerializedName("options")
        public String[] options;

        @SerializedName("animations")
        public List<Animation> animationList;
    }

    /**
     * The numeric animation_id and the actions list are nested under an AnimationGroup; each
     * action carries an untyped values array.
     */
    public class Animation {
        @SerializedName("animation_id")
        public int animationId;

        @SerializedName("type")
        public String type;

        @SerializedName("actions")
        public List<AnimationAction> animationActionList;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * The values array is Object[], so its elements keep whatever JSON type they had and callers
     * must check or cast each one before use.
     */
    public class AnimationAction {
        @SerializedName("value_id")
        public int valueId;

        @SerializedName("type")
        public String type;

        @SerializedName("values")
        public Object[] values;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * Pairs a string view_group_id with its list of views; other classes refer to a group only by
     * repeating that string.
     */
    public class ViewGroup {
        @SerializedName("view_group_id")
        public String viewGroupId;

        @SerializedName("views")
        public List<View> viewList;
    }

    /**
     * A view names its parent through the subview_of string, not a reference, so building a
     * hierarchy requires finding the view whose view_id matches.
     */
    public class View {
        @SerializedName("view_id")
        public String viewId;

        @SerializedName("view_type")
        public String viewType;

        @SerializedName("frame")
        public float[] frames;

        @SerializedName("subview_of")
        public String subViewOf;

        @SerializedName("attributes")
        public List<Attribute> attributeList;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * Attribute values, like animation action values, arrive as untyped Object[] entries keyed by
     * a numeric attribute_id and a type string.
     */
    public class Attribute {
        @SerializedName("attribute_id")
        public int attributeId;

        @SerializedName("type")
        public String type;

        @SerializedName("values")
        public Object[] values;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * A flow lesson carries a step number and the playlists it runs; step is a primitive int, so
     * it reads 0 when the key is absent.
     */
    public class FlowLesson {
        @SerializedName("flow_lesson_id")
        public int flowLessonId;

        @SerializedName("step")
        public int step;

        @SerializedName("playlists")
        public List<Playlist> playlistList;

    }

    /**
     * Settings for one playlist, mostly boolean switches that default to false when their keys are
     * missing from the JSON.
     */
    public class Playlist {
        @SerializedName("playlist_id")
        public int playlistId;

        @SerializedName("type")
        public String type;

        @SerializedName("tr_responses")
        public List<TrResponse> trResponseList;

        @SerializedName("delay_time")
        public int delayTime;

        @SerializedName("is_repeat_show")
        public boolean isRepeatShow;

        @SerializedName("is_text_show")
        public boolean isTextShow;

        @SerializedName("is_record_show")
        public boolean isRecordShow;

        @SerializedName("is_timer_show")
        public boolean isTimerShow;

        @SerializedName("is_sr")
        public boolean isSr;

        @SerializedName("is_redo")
        public boolean isRedo;

        @SerializedName("flow_type")
        public String flowType;

        /**
         * Unlike the int[][] flow_index in FlowQuestion, FlowOption and FlowResponse, this one is
         * a list of Object, so its entries may be numbers, arrays or other JSON values.
         */
        @SerializedName("flow_index")
        public ArrayList<Object> flowIndex;

        @SerializedName("random_items")
        public int randomItems;

        @SerializedName("is_auto_record")
        public boolean isAutoRecord;

        @SerializedName("is_compare")
        public boolean isCompare;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        /**
         * Boxed Integer so that a missing sr_attempts stays null and can be told apart from an
         * explicit 0.
         */
        @SerializedName("sr_attempts")
        public Integer srAttempts = null;

        /**
         * Left null when the JSON has no sr_points or sr_delay arrays, so callers must check
         * before reading a length.
         */
        @SerializedName("sr_points")
        public float[] srPoints = null;

        @SerializedName("sr_delay")
        public float[] srDelay = null;
    }

    public class TrResponse {
        @SerializedName("tr_response_id")
        public int trResponseId;

        @SerializedName("type")
        public String type;

        @SerializedName("tr_type")
        public String trType;

        /**
         * A nested JSON array of ints; inner rows may differ in length, since Java two-dimensional
         * arrays are arrays of arrays.
         */
        @SerializedName("tr_index")
        public int[][] trIndex;

        @SerializedName("random_items")
        public int randomItems;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * Holds the same display switches as Question and Response, and adds its own content list
     * typed as TrContent.
     */
    public class TeacherResponse {
        @SerializedName("teacher_response_id")
        public int teacherResponseId;

        @SerializedName("media")
        public String media;

        @SerializedName("text")
        public String text;

        @SerializedName("view_group_id")
        public String viewGroupId;

        @SerializedName("type")
        public String type;

        @SerializedName("is_this_text")
        public boolean isThisText;

        @SerializedName("is_this_record")
        public boolean isThisRecord;

        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;

        @SerializedName("is_auto_next")
        public boolean isAutoNext;

        @SerializedName("is_progress")
        public boolean isProgress;

        @SerializedName("is_delay")
        public boolean isDelay;

        @SerializedName("is_point")
        public boolean isPoint;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("contents")
        public List<TrContent> trContentList;
    }

    public class TrContent {
        @SerializedName("content_id")
        public int contentId;

        @SerializedName("type")
        public String type;

        @SerializedName("view_id")
        public String viewId;

        @SerializedName("content")
        public String content;

        @SerializedName("animations")
        public String[] animations;

        /**
         * Here is_auto_next is an array rather than the single boolean used on Presentation and
         * Question, so one flag may be read per entry.
         */
        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * A comprehension bundles questions, options, responses and their flow lists, plus a
     * reordering_correct list of strings.
     */
    public class Comprehension {
        @SerializedName("comprehension_id")
        public int comprehensionId;

        @SerializedName("type")
        public String type;

        @SerializedName("is_sr_result")
        public boolean isSrResult;

        /**
         * point and duration are boxed Integers that stay null when missing, so unboxing either
         * without a null check throws.
         */
        @SerializedName("point")
        public Integer point = null;

        @SerializedName("duration")
        public Integer duration = null;

        @SerializedName("reordering_correct")
        public ArrayList<String> correctOrder;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("sr_number")
        public String[] srNumber;

        @SerializedName("questions")
        public List<Question> questions;

        @SerializedName("options")
        public List<Option> options;

        /**
         * The field is named response while holding the whole responses array.
         */
        @SerializedName("responses")
        public List<Response> response;

        @SerializedName("flow_questions")
        public List<FlowQuestion> flowQuestionList;

        @SerializedName("flow_options")
        public List<FlowOption> flowOptionList;

        @SerializedName("correct_response")
        public String correctResponse;

        @SerializedName("incorrect_response")
        public String incorrectResponse;

        @SerializedName("content_correct")
        public String contentCorrect;
    }

    public class FlowQuestion {
        @SerializedName("flow_question_id")
        public int flowQuestionId;

        @SerializedName("type")
        public String type;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("flow_index")
        public int[][] flowIndex;

        @SerializedName("random_items")
        public int randomItems;
    }

    public class FlowOption {
        @SerializedName("flow_option_id")
        public int flowOptionId;

        @SerializedName("type")
        public String type;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("flow_index")
        public int[][] flowIndex;

        @SerializedName("random_items")
        public int randomItems;
    }

    public class Response {
        /**
         * The JSON key response_id is stored in correctResponseId; this is also the id written to
         * the log when filtering fails.
         */
        @SerializedName("response_id")
        public int correctResponseId;

        @SerializedName("media")
        public String media;

        @SerializedName("text")
        public String text;

        @SerializedName("view_group_id")
        public String viewGroupId;

        @SerializedName("is_this_text")
        public boolean isThisText;

        @SerializedName("is_this_record")
        public boolean isThisRecord;

        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;

        @SerializedName("is_auto_next")
        public boolean isAutoNext;

        @SerializedName("is_progress")
        public boolean isProgress;

        @SerializedName("is_delay")
        public boolean isDelay;

        @SerializedName("is_point")
        public boolean isPoint;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("contents")
        public List<ResponseContent> responseContentList;

        @SerializedName("additional_actions")
        public List<AdditionalActions> additionalActionList;

        /**
         * Returns a new list, never null, of the additional actions whose type is exactly
         * postAction, kept in their original order. Matching is case-sensitive.
         */
        public List<AdditionalActions> getPostActionList() {
            List<AdditionalActions> actionList = new ArrayList<>();
            try {
                // If additional_actions was absent the list is null and the loop throws at once,
                // giving an empty result. A null element or a null type throws partway, so the
                // actions matched before that point are still returned.
                for (AdditionalActions at : additionalActionList) {
                    if (at.type.equals("postAction")) {
                        actionList.add(at);
                    }
                }
            } catch (NullPointerException e) {
                // Logs only the id under the tag ERROR; the exception itself is swallowed and the
                // caller cannot tell a failed scan from an empty one.
                Log.e("ERROR", String.valueOf(correctResponseId));
            }
            return actionList;
        }
    }

    public class ResponseContent {
        @SerializedName("content_id")
        public int contentId;

        @SerializedName("type")
        public String type;

        @SerializedName("view_id")
        public String viewId;

        @SerializedName("content")
        public String content;

        @SerializedName("animations")
        public String[] animations;

        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * An answer option with its correctness flag, the view it is bound to, actions run on click
     * and follow-up flow responses. Both booleans read false when absent.
     */
    public class Option {
        @SerializedName("option_id")
        public int optionId;

        @SerializedName("is_correct")
        public boolean isCorrect;

        @SerializedName("view_id")
        public String viewId;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("click_actions")
        public List<ClickAction> clickActionList;

        @SerializedName("flow_responses")
        public List<FlowResponse> flowResponseList;

        @SerializedName("sr_correct")
        public boolean srCorrect;
    }

    public class FlowResponse {
        @SerializedName("flow_correct_response_id")
        public int flowCorrectResponseId;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("type")
        public String type;

        @SerializedName("flow_index")
        public int[][] flowIndex;

        @SerializedName("random_items")
        public int randomItems;
    }

    public class Question {
        @SerializedName("question_id")
        public int questionsId;

        @SerializedName("media")
        public String media;

        @SerializedName("text")
        public String text;

        @SerializedName("view_group_id")
        public String viewGroupId;

        /**
         * The initializer matches Java's default for boolean, so the value is false whether or not
         * the key is present in the data.
         */
        @SerializedName("allow_view_interruption")
        public boolean isAllowViewInterruption = false;

        @SerializedName("is_this_text")
        public boolean isThisText;

        @SerializedName("is_this_record")
        public boolean isThisRecord;

        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;

        @SerializedName("is_auto_next")
        public boolean isAutoNext;

        @SerializedName("is_progress")
        public boolean isProgress;

        @SerializedName("is_delay")
        public boolean isDelay;

        @SerializedName("is_point")
        public boolean isPoint;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("sr_number")
        public String[] srNumber;

        @SerializedName("contents")
        public List<QContent> QContentList;
    }

    public class QContent {
        @SerializedName("content_id")
        public int contentId;

        @SerializedName("type")
        public String type;

        @SerializedName("view_id")
        public String viewId;

        @SerializedName("content")
        public String content;

        @SerializedName("animations")
        public String[] animations;

        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * Carries the same switches as Question plus SR result and response strings, content items and
     * additional actions filtered by the two helpers below.
     */
    public class Presentation {
        @SerializedName("presentation_id")
        public int presentationId;

        @SerializedName("media")
        public String media;

        @SerializedName("text")
        public String text;

        @SerializedName("view_group_id")
        public String viewGroupId;

        @SerializedName("is_this_text")
        public boolean isThisText;

        @SerializedName("is_this_record")
        public boolean isThisRecord;

        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;

        @SerializedName("is_auto_next")
        public boolean isAutoNext;

        @SerializedName("is_progress")
        public boolean isProgress;

        @SerializedName("is_delay")
        public boolean isDelay;

        @SerializedName("is_point")
        public boolean isPoint;

        @SerializedName("is_sr_result")
        public boolean isSrResult;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        @SerializedName("sr_number")
        public String[] srNumber;

        @SerializedName("correct_response")
        public String correctResponse;

        @SerializedName("incorrect_response")
        public String incorrectResponse;

        @SerializedName("contents")
        public List<PContent> PContentList;

        @SerializedName("additional_actions")
        public List<AdditionalActions> additionalActionList;

        /**
         * Collects, in order, the actions whose type is exactly srAction or srActionIncorrect, so
         * both kinds come back mixed in one list. A null list yields an empty result; a null entry
         * or type partway stops the scan, leaving only the earlier matches.
         */
        public List<AdditionalActions> getSRActionList() {
            List<AdditionalActions> actionList = new ArrayList<>();
            try {
                for (AdditionalActions at : additionalActionList) {
                    if (at.type.equals("srAction") || at.type.equals("srActionIncorrect")) {
                        actionList.add(at);
                    }
                }
            } catch (NullPointerException e) {
                // Logs presentationId when the scan aborts, which identifies the presentation
                // whose action data was incomplete.
                Log.e("ERROR", String.valueOf(presentationId));
            }
            return actionList;
        }

        /**
         * Works the same way as Response.getPostActionList, selecting only postAction entries and
         * logging presentationId on failure.
         */
        public List<AdditionalActions> getPostActionList() {
            List<AdditionalActions> actionList = new ArrayList<>();
            try {
                for (AdditionalActions at : additionalActionList) {
                    if (at.type.equals("postAction")) {
                        actionList.add(at);
                    }
                }
            } catch (NullPointerException e) {
                Log.e("ERROR", String.valueOf(presentationId));
            }
            return actionList;
        }
    }

    public class PContent {
        @SerializedName("content_id")
        public int contentId;

        @SerializedName("type")
        public String type;

        @SerializedName("view_id")
        public String viewId;

        @SerializedName("content")
        public String content;

        @SerializedName("animations")
        public String[] animations;

        @SerializedName("click_actions")
        public List<ClickAction> clickActionList;

        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * view_id here is an array of strings, unlike the single string used for view_id in the
     * content classes.
     */
    public class ClickAction {
        @SerializedName("type")
        public String type;

        @SerializedName("click_action_id")
        public int clickActionId;

        @SerializedName("view_id")
        public String[] viewId;

        @SerializedName("values")
        public Object[] values;

        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    /**
     * The JSON key action_complete_id is read into the field named id. The type string decides
     * which of the filtering helpers picks the entry up.
     */
    public class AdditionalActions {
        @SerializedName("action_complete_id")
        public int id;

        @SerializedName("type")
        public String type;

        @SerializedName("action_values")
        public List<ActionValue> actionValues;

        @SerializedName("values")
        public Object[] values;

        @SerializedName("sr_number")
        public String[] srNumber;
    }

    /**
     * type and values have no annotation, so their JSON keys are taken from the field names
     * themselves, which renaming either field would break.
     */
    public class ActionValue {
        @SerializedName("action_values_id")
        public int id;

        public String type;
        public Object[] values;
    }

    @SerializedName("course_name")
    public String courseName;

    @SerializedName("lesson_name")
    public String lessonName;

    @SerializedName("lesson_description")
    public String lessonDescription;

    /**
     * Starts as an empty string, so a lesson without model_lesson gives "" rather than null unless
     * the JSON supplies an explicit null.
     */
    @SerializedName("model_lesson")
    public String modelLesson = "";

    @SerializedName("entry_screen")
    public String[] entryScreenImg;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("lesson_unit")
    public int lessonUnit;

    @SerializedName("certification_plan")
    public String certificationPlan;

    /**
     * Starts as portrait, which is what remains when the JSON omits screen_mode.
     */
    @SerializedName("screen_mode")
    public String screenMode = "portrait";

    @SerializedName("sr_database")
    public String[] srDatabase;

    /**
     * Primitive lesson_unit reads 0 when absent, while cpRules and the lists below stay null when
     * their keys are missing.
     */
    @SerializedName("cp_rules")
    public CPRules cpRules;

    @SerializedName("exit_rules")
    public List<ExitRules> exitRules = null;

    @SerializedName("animation_groups")
    public List<AnimationGroup> animationGroupsList;

    @SerializedName("view_groups")
    public List<ViewGroup> viewGroupsList;

    @SerializedName("flow_lessons")
    public List<FlowLesson> flowLessonsList;

    @SerializedName("teacher_responses")
    public List<TeacherResponse> teacherResponsesList;

    @SerializedName("presentations")
    public List<Presentation> presentationsList;

    @SerializedName("comprehensions")
    public List<Comprehension> comprehensionList;
}
