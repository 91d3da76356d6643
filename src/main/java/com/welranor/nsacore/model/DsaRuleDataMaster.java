/*
 * Gson model of display and scoring rules. It holds a list of colour templates for the header,
 * footer, menu, font, home background and two sets of "sr" colours, plus a list of point
 * parameters. Each list stays null when the JSON lacks its key.
 */
package com.welranor.nsacore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DsaRuleDataMaster {

    @SerializedName("dsa_template")
    public List<DsaTemplate> dsaTemplate = null;
    @SerializedName("point_parameter")
    public List<PointParameter> pointParameter = null;


    /**
     * Colours are kept as raw strings, and nothing here converts them into colour values.
     */
    public class DsaTemplate {

        @SerializedName("header_color")
        public String headerColor;
        @SerializedName("footer_color")
        public String footerColor;
        @SerializedName("menu_color")
        public String menuColor;
        @SerializedName("font_color")
        public String fontColor;
        @SerializedName("sr_normal_color")
        public SrNormalColor srNormalColor;
        @SerializedName("sr_blind_color")
        public SrBlindColor srBlindColor;
        @SerializedName("home_background")
        public String homeBackground;

    }

    /**
     * Each field holds one integer parameter, and the JSON keys match the field names exactly. The
     * fields are boxed Integer, so a key missing from the JSON leaves null rather than 0.
     */
    public class PointParameter {

        @SerializedName("audioPlay")
        public Integer audioPlay;
        @SerializedName("audioPlayStepOne")
        public Integer audioPlayStepOne;
        @SerializedName("correctQuizTryOne")
        public Integer correctQuizTryOne;
        @SerializedName("correctQuizTryTwo")
        public Integer correctQuizTryTwo;
        @SerializedName("recordTryOne")
        public Integer recordTryOne;
        @SerializedName("recordTryTwo")
        public Integer recordTryTwo;
        @SerializedName("recordTryThree")
        public Integer recordTryThree;
        @SerializedName("redoTryOne")
        public Integer redoTryOne;
        @SerializedName("redoTryTwo")
        public Integer redoTryTwo;
        @SerializedName("redoTryThree")
        public Integer redoTryThree;
        @SerializedName("repeatTryOne")
        public Integer repeatTryOne;
        @SerializedName("repeatTryTwo")
        public Integer repeatTryTwo;
        @SerializedName("repeatTryThree")
        public Integer repeatTryThree;
        @SerializedName("showText")
        public Integer showText;
        @SerializedName("srGood")
        public Integer srGood;
        @SerializedName("srOK")
        public Integer srOK;
        @SerializedName("compareTryOne")
        public Integer compareTryOne;
        @SerializedName("compareTryTwo")
        public Integer compareTryTwo;
        @SerializedName("compareTryThree")
        public Integer compareTryThree;

    }

    /**
     * SrNormalColor and SrBlindColor declare the same three keys, so both parse the same JSON
     * shape.
     */
    public class SrNormalColor {

        @SerializedName("good")
        public String good;
        @SerializedName("bad")
        public String bad;
        @SerializedName("perfect")
        public String perfect;

    }

    public class SrBlindColor {

        @SerializedName("good")
        public String good;
        @SerializedName("bad")
        public String bad;
        @SerializedName("perfect")
        public String perfect;

    }


}
