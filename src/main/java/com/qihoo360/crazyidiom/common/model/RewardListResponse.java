package com.qihoo360.crazyidiom.common.model;

import syratia.ApiFieldName;

import java.util.List;

/**
 * Reward list reply; `data` stays null when the server omits it.
 */
public class RewardListResponse {
    @ApiFieldName("code")
    public int code;
    @ApiFieldName("msg")
    public String msg;
    @ApiFieldName("data")
    public List<RewardItem> data;

    // 内部类定义
    public static class RewardItem {
        @ApiFieldName("nick_name")
        public String nickName;
        
        @ApiFieldName("amount")
        public String amount;
        
        @ApiFieldName("avatar")
        public String avatar;
    }
}
