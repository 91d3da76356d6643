/*
 * Stores one saved review lesson as its unit index, study path index, review lesson id and lesson
 * JSON, and each accessor pair mirrors its snake_case field name.
 */
package com.welranor.nsacore.model;

public class ReviewLessonSaved {
    /**
     * The int fields default to 0, so an instance whose fields were never set cannot be told apart
     * from one set to 0.
     */
    private int unit_idx;
    private int study_path_idx;
    private int review_lesson_id;
    /**
     * Kept as a raw JSON string; nothing in this class parses or checks it.
     */
    private String review_lesson_json;

    public int getUnit_idx() {
        return unit_idx;
    }

    public void setUnit_idx(int unit_idx) {
        this.unit_idx = unit_idx;
    }

    public int getStudy_path_idx() {
        return study_path_idx;
    }

    public void setStudy_path_idx(int study_path_idx) {
        this.study_path_idx = study_path_idx;
    }

    public int getReview_lesson_id() {
        return review_lesson_id;
    }

    public void setReview_lesson_id(int review_lesson_id) {
        this.review_lesson_id = review_lesson_id;
    }

    public String getReview_lesson_json() {
        return review_lesson_json;
    }

    public void setReview_lesson_json(String review_lesson_json) {
        this.review_lesson_json = review_lesson_json;
    }
}
