package com.qihoo360.crazyidiom.homepage.bean;

import syratia.ApiFieldName;

public class LotteryDrawCloudConfigBean {

    public int code;
    public String msg;
    public ActivityInfo2 data;

    public static class ActivityInfo2 {
        @ApiFieldName("show")
        public int show;
        @ApiFieldName("act_url")
        public String actUrl;
        /**
         * Kept private, so it is filled only through ApiFieldName mapping.
         */
        @ApiFieldName("game")
        private MiniProgramInfo game;
    }

    public static class MiniProgramInfo {
        @ApiFieldName("mp_id")
        private String mpId;
        @ApiFieldName("mp_name")
        private String mpName;
        @ApiFieldName("icon")
        private String icon;
        @ApiFieldName("sslocal")
        private String schemeUrl;
        @ApiFieldName("_id")
        private String id;
    }
}
