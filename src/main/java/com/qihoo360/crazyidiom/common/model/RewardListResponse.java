/*
 * Gson envelope for a reward list reply: a status code and a message around a list of entries,
 * each holding a nickname, an amount and an avatar string.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardListResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public List<RewardItem> data;

    // 内部类定义
    public static class RewardItem {
        @SerializedName("nick_name")
        public String nickName;
        
        @SerializedName("amount")
        public String amount;
        
        @SerializedName("avatar")
        public String avatar;
    }
}
