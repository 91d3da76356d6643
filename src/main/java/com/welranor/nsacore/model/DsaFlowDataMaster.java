/*
 * Gson model of the flow catalogue: a version string and a list of DsaFlow entries, each holding
 * Flow records that tie units, study paths and certification plans to their mastery tests. The
 * query methods scan only the first DsaFlow's flow list and return the Flow objects found there,
 * so their results share objects with the parsed tree. When dsaFlowList is null they return an
 * empty result, while a non-null empty list makes get(0) throw.
 */
package com.welranor.nsacore.model;

import com.welranor.nsacore.util.AppUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DsaFlowDataMaster {

    @SerializedName("dsa_version")
    public String dsaVersion = "";

    @SerializedName("dsa_flows")
    public List<DsaFlow> dsaFlowList;

    //returns the first flow of each distinct study path
    public ArrayList<Flow> getAllUniqueFlow() {
        ArrayList<String> listOfStudyPath = new ArrayList<>();
        ArrayList<Flow> listOfFlow = new ArrayList<>();
        if (dsaFlowList != null) {
            // Keeps the first flow for each study path in list order, so paths A, B, A, C yield
            // the flows for A, B and C.
            for (Flow f : dsaFlowList.get(0).flowList) {
                if (!AppUtil.searchStringInArrayList(f.studyPath, listOfStudyPath)) {
                    listOfStudyPath.add(f.studyPath);
                    listOfFlow.add(f);
                }
            }
        }
        return listOfFlow;
    }

    /**
     * Uses the same first-occurrence filter as getAllUniqueFlow, but keys it on the certification
     * plan name.
     */
    public ArrayList<Flow> getAllUniqueCert() {
        ArrayList<String> listOfCert = new ArrayList<>();
        ArrayList<Flow> listOfFlow = new ArrayList<>();
        if (dsaFlowList != null) {
            for (Flow f : dsaFlowList.get(0).flowList) {
                if (!AppUtil.searchStringInArrayList(f.certificationPlanName, listOfCert)) {
                    listOfCert.add(f.certificationPlanName);
                    listOfFlow.add(f);
                }
            }
        }
        return listOfFlow;
    }

    /**
     * Returns every flow of the named plan in list order, whereas findFlowCert stops at the first
     * match.
     */
    public ArrayList<Flow> getSelectedCertPlan(String certName) {
        ArrayList<Flow> listOfFlow = new ArrayList<>();
        if (dsaFlowList != null) {
            for (Flow f : dsaFlowList.get(0).flowList) {
                if (f.certificationPlanName.equals(certName)) {
                    listOfFlow.add(f);
                }
            }
        }
        return listOfFlow;
    }

    /**
     * Never returns null. With no match the result is a fresh Flow with flowId 0, an empty
     * flowIndex and null in every other field.
     */
    public Flow findFlowCert(String certPlanName) {
        Flow flow = new Flow();

        if (dsaFlowList != null) {
            for (Flow f : dsaFlowList.get(0).flowList) {
                if (f.certificationPlanName.equals(certPlanName)) {
                    flow = f;
                    break;
                }
            }
        }
        return flow;
    }

    public class DsaFlow {

        @SerializedName("dsa_flow_id")
        public Integer dsaFlowId;
        @SerializedName("flows")
        public List<Flow> flowList;

    }

    public class Flow {

        @SerializedName("flow_id")
        public int flowId;
        @SerializedName("flow_index")
        public List<Integer> flowIndex = new ArrayList<Integer>();
        @SerializedName("unit")
        public String unit;
        @SerializedName("unit_id")
        public Integer unitId;
        @SerializedName("module")
        public String module;
        @SerializedName("courses_name")
        public String coursesName;
        @SerializedName("study_path")
        public String studyPath;
        /**
         * Declared as Object, so Gson stores whichever JSON type arrives, such as a Double for a
         * number or a String for text.
         */
        @SerializedName("start_index")
        public Object startIndex;
        @SerializedName("end_index")
        public Object endIndex;
        @SerializedName("type")
        public String type;
        @SerializedName("certification_plan_code")
        public String certificationPlanCode;
        @SerializedName("certification_plan_name")
        public String certificationPlanName;
        @SerializedName("unit_completion_points_target")
        public Integer unitCompletionPointsTarget;
        /**
         * This stays null when the JSON has no mastery_test key.
         */
        @SerializedName("mastery_test")
        public List<MasteryTest> masteryTest = null;
    }

    public class MasteryTest {
        @SerializedName("step")
        public Integer step;
        @SerializedName("title_name")
        public String titleName;

        @SerializedName("lesson_name")
        public String lessonName;
        @SerializedName("lesson_description")
        public String lessonDescription;
        @SerializedName("lesson_json")
        public String lessonJson;
        @SerializedName("lesson_mode")
        public String lessonMode;
    }

}
