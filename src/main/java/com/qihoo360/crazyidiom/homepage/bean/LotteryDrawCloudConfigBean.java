/*
 * Gson response model for a lottery-draw cloud config: a status code and message, plus a data
 * object whose fields are filled from the snake_case JSON keys named in each SerializedName.
 */
package com.qihoo360.crazyidiom.homepage.bean;

import com.google.gson.annotations.SerializedName;

public class LotteryDrawCloudConfigBean {

    public int code;
    public String msg;
    public ActivityInfo2 data;

    public static class ActivityInfo2 {
        @SerializedName("show")
        public int show;
        @SerializedName("act_url")
        public String actUrl;
        /**
         * Kept private, so it is filled only through SerializedName mapping.
         */
        @SerializedName("game")
        private MiniProgramInfo game;
    }

    public static class MiniProgramInfo {
        @SerializedName("mp_id")
        private String mpId;
        @SerializedName("mp_name")
        private String mpName;
        @SerializedName("icon")
        private String icon;
        /**
         * The JSON key sslocal is stored under a differently named field, schemeUrl.
         */
        @SerializedName("sslocal")
        private String schemeUrl;
        @SerializedName("_id")
        private String id;
    }
}
