/*
 * A Gson-mapped model of a course: SerializedName annotations bind each JSON key to its field,
 * giving a course name, certification plan and a list of Content units, each holding StudyPath
 * entries. Content's helpers read that list without changing it: they return the first entry for
 * each distinct lessonJson, the steps of one lesson sorted by step, one step-5 entry per lesson,
 * or the position of an id. StudyPathChecksumInfo and StudyPathListJct describe a list of
 * downloadable study paths with their update time and sha1 strings.
 */
package com.welranor.nsacore.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.welranor.nsacore.util.AppUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class StudyPathDataMaster {
    @SerializedName("course_name")
    public String courseName;
    @SerializedName("certification_plan")
    public String certificationPlan;
    @SerializedName("contents")
    public List<Content> contents;

    public class StudyPath implements Comparable<StudyPath>{
        @SerializedName("studypath_id")
        public int studypathId;
        @SerializedName("lesson_name")
        public String lessonName;
        @SerializedName("title_name")
        public String titleName;
        @SerializedName("lesson_description")
        public String lessonDescription;
        @SerializedName("step")
        public int step;
        @SerializedName("lesson_json")
        public String lessonJson;
        @SerializedName("shuffler_level")
        public int[] shufflerLevel;
        @SerializedName("lesson_mode")
        public String lessonMode;
        @SerializedName("review_lesson_id")
        public int reviewLessonId;
        public List<String> images;

        @Override
        public int compareTo(@NonNull StudyPath studyPath) {
            // Orders ascending by step through subtraction: step 2 compared with step 5 gives -3,
            // so the step-2 path sorts first.
            return this.step - studyPath.step;
        }
    }

    public class Content {
        @SerializedName("studypaths")
        public List<StudyPath> studyPaths = new ArrayList<>();
        @SerializedName("unit")
        public int unit;

        /**
         * Keeps the first StudyPath for each lessonJson not yet found by
         * AppUtil.searchStringInArrayList among those seen, in the original order: lessonJson
         * values a, b, a give the first a and b. A null studyPaths yields an empty list.
         */
        public List<StudyPath> getUniqueStudyPathList() {
            ArrayList<String> lessonJsonList = new ArrayList<>();
            ArrayList<StudyPath> uniqueStudyPaths = new ArrayList<>();
            if(this.studyPaths != null) {
                for (StudyPath studyPath : this.studyPaths) {
                    if (!AppUtil.searchStringInArrayList(studyPath.lessonJson, lessonJsonList)) {
                        lessonJsonList.add(studyPath.lessonJson);
                        uniqueStudyPaths.add(studyPath);
                    }
                }
            }
            return uniqueStudyPaths;
        }

        // list step, step ini tergantung pada content ke-n, bukan sub-content
        public List<StudyPath> getSteps(String lessonJson) {
            // Keeps paths whose lessonJson equals the argument, dropping any later path whose step
            // was already taken, then sorts by step: steps 3, 1, 3, 2 give 1, 2, 3, with the first
            // step-3 path kept. The argument must be non-null because equals is called on it.
            ArrayList<StudyPath> result = new ArrayList<>();
            if(this.studyPaths != null) {
                for (StudyPath studyPath : studyPaths) {
                    if (lessonJson.equals(studyPath.lessonJson)) {
                        if (!isStepDuplicate(result, studyPath)) {
                            result.add(studyPath);
                        }
                    }
                }
            }
            // Collections.sort is stable and uses StudyPath.compareTo, so this orders the filtered
            // paths by step alone.
            Collections.sort(result, new Comparator<StudyPath>() {
                @Override
                public int compare(StudyPath studyPath, StudyPath t1) {
                    return studyPath.compareTo(t1);
                }
            });
            return result;
        }

        public List<StudyPath> getAllStep5Index(){
            // Collects paths whose step is 5, keeping only the first one per lessonJson with case
            // ignored, then logs the result as JSON under the tag getAllStep5 before returning it.
            ArrayList<StudyPath> result = new ArrayList<>();
            if(this.studyPaths != null) {
                for (StudyPath studyPath : studyPaths) {
                    int lastStep = 5;
                    if (studyPath.step == lastStep) {
                        if (!isIndexDuplicate(result, studyPath)) {
                            result.add(studyPath);
                        }
                    }
                }
            }
            Log.d("getAllStep5", "result: " + new Gson().toJson(result));
            return result;
        }

        /**
         * A linear scan of the kept list, so each path added in getSteps is checked against every
         * path already kept.
         */
        private boolean isStepDuplicate(ArrayList<StudyPath> studyPathArr, StudyPath studyPath) {
            for (StudyPath lsn : studyPathArr) {
                if (lsn.step == studyPath.step) {
                    return true;
                }
            }
            return false;
        }

        private boolean isIndexDuplicate(ArrayList<StudyPath> studyPathArr, StudyPath studyPath) {
            for (StudyPath lsn : studyPathArr) {
                // Both lessonJson values are compared with case ignored, and the kept entry's
                // lessonJson must be non-null because equalsIgnoreCase is called on it.
                if (lsn.lessonJson.equalsIgnoreCase(studyPath.lessonJson)) {
                    return true;
                }
            }
            return false;
        }

        // Index of the last study path with the given id, or 0 if none matches.
        public int getStudyPathIndexFromId(int studyPathId) {
            int index = 0;
            // Because 0 is also a valid position, a match at position 0 and no match return the
            // same value; studyPaths must be non-null here, as this method does not check it.
            for(int i = 0; i < studyPaths.size(); i++) {
                if(this.studyPaths.get(i).studypathId == studyPathId) {
                    index = i;
                }
            }
            return index;
        }
    }


    /**
     * Carries one study path's name, download URL, last-update string and sha1 string as mapped
     * from JSON; nothing here verifies the checksum.
     */
    public class StudyPathChecksumInfo {
        @SerializedName("study_path_name")
        public String studyPathName;
        @SerializedName("download_url")
        public String downloadUrl;
        @SerializedName("last_update")
        public String lastUpdate;
        @SerializedName("sha1")
        public String sha1;
    }

    /**
     * When the constructor runs, status is set to "failed", the list to null and desc to "empty",
     * and these values stay for any field not assigned later.
     */
    public class StudyPathListJct {
        @SerializedName("status")
        public String status = "failed";
        @SerializedName("list")
        public List<StudyPathChecksumInfo> studyPathList = null;
        @SerializedName("desc")
        public String desc = "empty";
    }
}
