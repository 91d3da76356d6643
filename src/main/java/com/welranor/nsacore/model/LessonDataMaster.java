package com.welranor.nsacore.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// Model Untuk Menyimpan Json profile lesson
public class LessonDataMaster {
    @SerializedName("product_id")
    public String productId;
    @SerializedName("course_name")
    public String courseName;
    @SerializedName("lesson_unit")
    public int lessonUnit;
    @SerializedName("lesson_name")
    public String lessonName;
    @SerializedName("lesson_description")
    public String lessonDescription;
    @SerializedName("certification_plan")
    public String certificationPlan;
    @SerializedName("cp_rules")
    public CPRules cpRules;
    /**
     * Every field here is a primitive int, so a missing key reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    public class CPRules{
        @SerializedName("phrase_target")
        public int phraseTarget;
        @SerializedName("question_target")
        public int questionsTarget;
        /**
         * Gson matches this key character for character against the JSON. The Java field name
         * plays no part, so renaming the field is harmless but changing the key drops the value.
         */
        @SerializedName("target_weigthing")
        public int targetsWeighting;
    }
    @SerializedName("exit_rules")
    public List<ExitRules> exitRules = null;
    public class ExitRules{
        @SerializedName("score")
        public int score;
        @SerializedName("comprehension")
        public int comprehension;
    }
    /**
     * Gson keeps this default only when the key is absent. An explicit JSON null replaces it with
     * null.
     */
    @SerializedName("model_lesson")
    public String modelLesson = "";
    /**
     * Same as modelLesson: "portrait" survives a missing key but not a JSON null.
     */
    @SerializedName("screen_mode")// 'Landscape','Portrait'
    public String screenMode = "portrait";
    @SerializedName("entry_screen")
    public String[] entryScreenImg;
    @SerializedName("sr_database")
    public String[] srDatabase;
    @SerializedName("view_groups")
    public List<ViewGroup> viewGroupsList;
    public class ViewGroup{
        @SerializedName("view_group_id")
        public String viewGroupId;
        @SerializedName("views")
        public List<View> viewList;
    }
    public class View{
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("view_type")
        public String viewType;
        @SerializedName("subview_of")
        public String subViewOf;
        @SerializedName("frame")
        public float[] frames;// [x,y,widht,height]
        @SerializedName("attributes")
        public List<Attribute> attributeList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    public class Attribute{
        @SerializedName("attribute_id")
        public int attributeId;
        @SerializedName("type")
        public String type;
        @SerializedName("values")
        public Object[] values;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    @SerializedName("animation_groups")
    public List<AnimationGroup> animationGroupsList;
    public class AnimationGroup{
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
    public class Animation{
        @SerializedName("animation_id")
        public int animationId;
        @SerializedName("type")
        public String type;
        @SerializedName("actions")
        public List<AnimationAction> animationActionList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    public class AnimationAction{
        @SerializedName("value_id")
        public int valueId;
        @SerializedName("type")
        public String type;
        @SerializedName("values")
        public Object[] values;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    @SerializedName("comprehensions")
    public List<Comprehension> comprehensionList;
    public class Comprehension{
        @SerializedName("type")
        public String type;// simple or automatic
        @SerializedName("comprehension_id")
        public int comprehensionId;
        @SerializedName("comprehension_code")
        public String comprehensionCode;
        @SerializedName("is_sr_result")
        public boolean isSrResult;
        @SerializedName("sr_number")
        public String[] srNumber;
        @SerializedName("correct_response")
        public String correctResponse;// "U pressed n on the button",
        @SerializedName("incorrect_response")
        public String incorrectResponse;// "U pressed m on the button"
        @SerializedName("content_correct")
        public String contentCorrect;// "xxxx" Used only in refreshtype[4]
        @SerializedName("options")// used only on type [2]
        public List<Option> options;
        @SerializedName("questions")
        public List<Question> questions; // request type[1]
        @SerializedName("reordering_correct")
        public ArrayList<String> correctOrder; // used in type[3] using data self mode
        @SerializedName("responses")
        public List<Response> response;
        @SerializedName("flow_options")// used only on type [2]
        public List<FlowOption> flowOptionList; //[Optionmaxflow]
        @SerializedName("flow_questions")// used only on type [1]
        public List<FlowQuestion> flowQuestionList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
        @SerializedName("point")// used on exercise only
        public Integer point = null;
        @SerializedName("duration")// used on exercise only
        public Integer duration = null;// duration for one comprehension, not for each page

    }
    public class FlowQuestion{
        @SerializedName("type")
        public String type;
        @SerializedName("flow_question_id")
        public int flowQuestionId;
        /**
         * Rows may have different lengths. For [[1,2],[2,3]], flowIndex.length is 2 and
         * flowIndex[1][0] is 2.
         */
        @SerializedName("flow_index")// array of like [[1,2],[2,3]], not for,random,redo. it will be same with questions
        public int [][] flowIndex;
        @SerializedName("random_items")// for display random items
        public int randomItems;
        @SerializedName("shuffler_level")// for randomize based on observant group
        public float[] shufflerLevel;
    }
    public class FlowOption{
        @SerializedName("type")
        public String type;
        @SerializedName("flow_option_id")
        public int flowOptionId;
        @SerializedName("flow_index")// array of like [[1,2],[2,3]], not for,random,redo. not index of OptionMax flow. it will be same with Options
        public int [][] flowIndex;
        @SerializedName("random_items")// for display random items
        public int randomItems;
        @SerializedName("shuffler_level")// for randomize based on observant group
        public float[] shufflerLevel;
    }
    public class Question{
        /**
         * The JSON key "question_id" fills questionsId; the key, not the field name, is what must
         * match the data.
         */
        @SerializedName("question_id")
        public int questionsId;
        @SerializedName("media")
        public String media;// for preloading before show
        @SerializedName("contents")
        public List<QContent> QContentList;
        @SerializedName("is_auto_next")
        public boolean isAutoNext;// 2 way- if 1 content is auto next, it will go to response. Or user must click every content to go to the response.
        @SerializedName("text")
        public String text;
        @SerializedName("is_this_record")
        public boolean isThisRecord;
        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;
        @SerializedName("is_this_text")
        public boolean isThisText;
        @SerializedName("is_delay")// Is using delaytime
        public boolean isDelay;
        @SerializedName("is_point")// Is using points
        public boolean isPoint;
        @SerializedName("is_progress")// Show/hide progressbar
        public boolean isProgress;
        @SerializedName("view_group_id")
        public String viewGroupId;
        @SerializedName("sr_number")
        public String[] srNumber;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
        /**
         * Reads as false whenever the key is missing.
         */
        @SerializedName("allow_view_interruption")// if value is true, it will go to result/next flow on several seconds, even if users have not answered the question
        public boolean isAllowViewInterruption = false;
    }
    public class Option{// just radio now
        @SerializedName("option_id")
        public int optionId;
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("is_correct")
        public boolean isCorrect;
        @SerializedName("sr_correct")
        public boolean srCorrect;// true if sr return != -1, this parameter used for get correct option and move into result activity when allow view interruption is true and sr > optionCount
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
        @SerializedName("flow_responses")
        public List<FlowResponse> flowResponseList;
        @SerializedName("click_actions")
        public List<ClickAction> clickActionList;
    }
    public class FlowResponse{
        @SerializedName("flow_correct_response_id")
        public int flowCorrectResponseId;
        @SerializedName("type")
        public String type; // for, random, or redo
        /**
         * Parsed the same way as the other flow_index fields: each inner JSON array becomes one
         * int[] row.
         */
        @SerializedName("flow_index")// array of like [[1,2],[2,3]], [row=maxflowitem][col=4, 1 set of flow]
        public int [][] flowIndex;
        @SerializedName("random_items")// for display random items
        public int randomItems;
        @SerializedName("shuffler_level")// for randomize based on observant group
        public float[] shufflerLevel;
    }
    public class ClickAction{
        @SerializedName("click_action_id")
        public int clickActionId;
        @SerializedName("view_id")
        public String[] viewId;// it's value when playlist/presentation filled targetViewID
        @SerializedName("type")
        public String type;// setViewFlow, exitComprehension, exitPlaylist
        @SerializedName("values")
        public Object[] values; // optional
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

    }
    public class QContent{
        @SerializedName("content_id")
        public int contentId;
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("type")
        public String type; // audio, text
        @SerializedName("content")
        public String content;
        @SerializedName("animations")
        public String[] animations;
        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    public class Response{// just radio now
        /**
         * Filled from "response_id" despite the field being named correctResponseId.
         */
        @SerializedName("response_id")
        public int correctResponseId;
        @SerializedName("text")
        public String text;
        @SerializedName("media")
        public String media;// for preloading before show
        @SerializedName("contents")
        public List<ResponseContent> responseContentList;
        @SerializedName("is_auto_next")
        public boolean isAutoNext;
        @SerializedName("is_this_record")
        public boolean isThisRecord;
        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;
        @SerializedName("is_this_text")
        public boolean isThisText;
        @SerializedName("is_delay")
        public boolean isDelay;
        @SerializedName("is_point")
        public boolean isPoint;
        @SerializedName("view_group_id")
        public String viewGroupId;
        @SerializedName("additional_actions")
        public List<AdditionalActions> additionalActionList;
        @SerializedName("is_progress")
        public boolean isProgress;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
        /**
         * Gathers the additional actions whose type is exactly "postAction", keeping their order.
         * Never returns null: with no match the list is simply empty.
         */
        public List<AdditionalActions> getPostActionList(){
            List<AdditionalActions> myList = new ArrayList<>();
            // A null additionalActionList stops the loop at once and gives an empty list. An entry
            // with a null type stops it partway, keeping earlier matches and skipping later
            // entries. Either way only the response id is logged.
            try{
                for(AdditionalActions action:additionalActionList){
                    // The comparison is case-sensitive, so "PostAction" or "postaction" is not
                    // collected.
                    if(action.type.equals("postAction")){
                        myList.add(action);
                    }
                }
            }catch(NullPointerException e){
                Log.e("ERROR", String.valueOf(correctResponseId));
            }
            return myList;
        }
    }
    public class ResponseContent{

        @SerializedName("content_id")
        public int contentId;
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("type")
        public String type; // audio, text
        @SerializedName("content")
        public String content;//if type audio, means its a path, if type text, its a string
        @SerializedName("animations")
        public String[] animations;
        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }

    public class AdditionalActions{
        @SerializedName("additional_action_id")
        public int id;
        @SerializedName("type")
        public String type;// allowAction, preAction, postAction
        @SerializedName("sr_number")// will filled if type is srAction and srActionIncorrect
        public String[] srNumber;
        /**
         * Same Object typing as Attribute.values: numbers come back as Double.
         */
        @SerializedName("values")// will filled if type allowAction, postAction, preAction
        public Object[] values;
        @SerializedName("action_values") // not used
        public List<ActionValue> actionValues; // [1] is default.
    }
    public class ActionValue{
        @SerializedName("action_value_id")
        public int id;
        @SerializedName("type")
        public String type;
        /**
         * Elements are Object, so the numeric entries in the existing note arrive as Double. A 0
         * reads as 0.0.
         */
        @SerializedName("values")
        public Object[] values;// 0= time for pause, 1= time for repeat, // 2= "EU/UE" range [0 - 1] 0 is default
    }
    @SerializedName("presentations")
    public List<Presentation> presentationsList;
    public class Presentation{// pre,main,post
        @SerializedName("correct_response") // see note 1
        public String correctResponse;
        @SerializedName("incorrect_response") // see note 1
        public String incorrectResponse;
        @SerializedName("is_sr_result") // see note 2
        public boolean isSrResult;
        @SerializedName("sr_number") // see note 2
        public String[] srNumber;
        @SerializedName("presentation_id")
        public int presentationId;
        @SerializedName("media")
        public String media;// for preloading before show
        @SerializedName("contents")
        public List<PContent> PContentList;
        @SerializedName("is_auto_next")
        public boolean isAutoNext;// 2 way- if 1 content is auto next, it will go to response. Or user must click every content to go to the response.
        @SerializedName("text")
        public String text;
        @SerializedName("is_this_record")
        public boolean isThisRecord;
        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;
        @SerializedName("is_this_text")
        public boolean isThisText;
        @SerializedName("is_delay")
        public boolean isDelay;
        @SerializedName("is_point")
        public boolean isPoint;
        @SerializedName("is_progress")
        public boolean isProgress;
        @SerializedName("view_group_id")
        public String viewGroupId;
        @SerializedName("additional_actions")
        public List<AdditionalActions> additionalActionList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;

        /**
         * Collects the actions typed "srAction" or "srActionIncorrect" in their original order. It
         * never returns null and fails soft like getPostActionList: a null list or a null type
         * yields what was gathered so far, plus a log of presentationId.
         */
        public List<AdditionalActions> getSRActionList(){
            List<AdditionalActions> myList = new ArrayList<>();
            try{
                for(AdditionalActions action:additionalActionList){
                    // Both SR types land in one list, so callers that need to tell correct from
                    // incorrect must check type again on each entry.
                    if(action.type.equals("srAction") || action.type.equals("srActionIncorrect")){
                        myList.add(action);
                    }
                }
            }catch(NullPointerException e){
                Log.e("", String.valueOf(presentationId));
            }
            return myList;
        }
        /**
         * Same filtering and null handling as Response.getPostActionList, but it logs
         * presentationId instead.
         */
        public List<AdditionalActions> getPostActionList(){
            List<AdditionalActions> myList = new ArrayList<>();
            try{
                for(AdditionalActions action:additionalActionList){
                    if(action.type.equals("postAction")){
                        myList.add(action);
                    }
                }
            }catch(NullPointerException e){
                Log.e("", String.valueOf(presentationId));
            }
            return myList;
        }
        /**
         * True when the presentation-level isAutoNext is set. Otherwise true if any single flag in
         * any content's isAutoNext array is true. An empty PContentList or all-false flags give
         * false.
         */
        public boolean isAutoNextExist(){
            boolean state = false;
            if(isAutoNext){
                state = true;
            }else{
                // Nothing here guards against null. When isAutoNext is false, PContentList and
                // every content's isAutoNext array must be non-null, or a NullPointerException
                // escapes. When isAutoNext is true neither is read.
                for(PContent content:PContentList){
                    for(boolean autoNext: content.isAutoNext){
                        if(autoNext){
                            return true;
                        }
                    }
                }
            }
            return state;
        }
        /**
         * True only if at least one content has a non-empty clickActionList. A PContentList with
         * no contents returns false.
         */
        public boolean isContentClickNotNull(){
            for(PContent content:PContentList){
                // Contents whose clickActionList is null or empty are skipped rather than failing.
                // PContentList itself must still be non-null.
                if(content.clickActionList != null){
                    if(content.clickActionList.size() > 0){
                        return true;
                    }
                }
            }
            return false;
        }
    }
    public class PContent{
        @SerializedName("content_id")
        public int contentId;
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("type")
        public String type; // audio, text
        @SerializedName("content")
        public String content;//if type audio, means its a path, if type text, its a string
        @SerializedName("animations")
        public String[] animations;
        /**
         * One flag per entry. isAutoNextExist counts the content as auto next if any entry is
         * true.
         */
        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;
        @SerializedName("click_actions")
        public List<ClickAction> clickActionList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    // presentation note 1, content is not using, only for presentation.
    //when is_sr_result, correct/incorrect_response is not used
    // if sr result is incorrect, incorrectResponse will show, while correctRespose show when sr result not -1,
    // sr incorrect response's will be determined by value of "Actions" variable on button
    // note 2.
    // response result is using to check if allow view interruption is on, it will automatic move to result

    @SerializedName("teacher_responses")
    public List<TeacherResponse> teacherResponsesList;
    public class TeacherResponse{
        @SerializedName("teacher_response_id")
        public int teacherResponseId;
        @SerializedName("type")
        public String type;// now there is not any exceptions/more types
        @SerializedName("text")
        public String text;
        @SerializedName("media")
        public String media;// for preloading before show
        @SerializedName("contents")
        public List<TrContent> trContentList;
        @SerializedName("is_auto_next")
        public boolean isAutoNext;
        @SerializedName("is_this_record")
        public boolean isThisRecord;
        @SerializedName("is_this_repeat")
        public boolean isThisRepeat;
        @SerializedName("is_this_text")
        public boolean isThisText;
        @SerializedName("is_delay")
        public boolean isDelay;
        @SerializedName("is_point")
        public boolean isPoint;
        @SerializedName("is_progress")
        public boolean isProgress;
        @SerializedName("view_group_id")
        public String viewGroupId;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    public class TrContent{
        @SerializedName("content_id")
        public int contentId;
        @SerializedName("view_id")
        public String viewId;
        @SerializedName("type")
        public String type; // audio, text
        @SerializedName("content")
        public String content;
        @SerializedName("animations")
        public String[] animations;
        @SerializedName("is_auto_next")
        public boolean[] isAutoNext;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
    }
    @SerializedName("flow_lessons")
    public List<FlowLesson> flowLessonsList;
    public class FlowLesson{
        @SerializedName("flow_lesson_id")
        public int flowLessonId;
        @SerializedName("step")
        public int step;
        @SerializedName("playlists")
        public List<Playlist> playlistList;
    }
    public class Playlist{
        @SerializedName("playlist_id")
        public int playlistId;
        @SerializedName("type")
        public String type;
        @SerializedName("flow_type")
        public String flowType;// 'for','random','redo' not used. it's just an information
        @SerializedName("flow_index")// array of like [2,3]
        public ArrayList<Object> flowIndex;
        @SerializedName("random_items")// for display random items
        public int randomItems;
        @SerializedName("tr_responses")
        public List<TrResponse> trResponseList;
        @SerializedName("shuffler_level")
        public float[] shufflerLevel;
        @SerializedName("is_timer_show")
        public boolean isTimerShow;
        @SerializedName("is_repeat_show")
        public boolean isRepeatShow;
        @SerializedName("is_text_show")
        public boolean isTextShow;
        @SerializedName("is_record_show")
        public boolean isRecordShow;
        @SerializedName("is_auto_record")
        public boolean isAutoRecord;
        @SerializedName("is_sr")
        public boolean isSr;
        @SerializedName("delay_time")
        public int delayTime;
        @SerializedName("is_redo")
        public boolean isRedo;
        @SerializedName("is_compare")
        public boolean isCompare;// compare record button will enable just after compare
        @SerializedName("sr_attempts")
        public Integer srAttempts = null; // total attempts if is_sr is true
        @SerializedName("sr_points")
        public float[] srPoints = null; // points if is_sr is true, each playlist has his own SR points
        @SerializedName("sr_delays")
        public float[] srDelays = null; // point/100 from sr point that user on, total dalay time playlist before record screen show.
    }
    public class TrResponse{
        @SerializedName("tr_response_id")
        public int trResponseId;
        @SerializedName("type")
        public String type; // trResponse
        /**
         * Jagged like flowIndex: [[1],[2,3]] gives trIndex[0].length 1 and trIndex[1].length 2.
         */
        @SerializedName("tr_index")
        public int [][] trIndex;// array of like [[1][2,3]]
        @SerializedName("tr_type")
        public String trType; //for->change value in tr_index, random-> randomize value inside tr_index, redo-> countine to next item and increasing tr_i based on every click 'redo' button
        @SerializedName("random_items")// for display random items
        public int randomItems;
        @SerializedName("shuffler_level")// for randomize based on observant group
        public float[] shufflerLevel;
    }
}
