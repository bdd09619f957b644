/*
 * Gson envelope for withdrawal rules. A code and a message wrap a data object whose list gives,
 * for each rule, an integer amount, its display text and two withdrawal counts.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawRuleResponse {
    @SerializedName("code")
    public int code;
    
    @SerializedName("msg")
    public String msg;
    
    @SerializedName("data")
    public WithdrawRuleData data;
    
    public static class WithdrawRuleData {
        @SerializedName("withdraw_rule")
        public List<WithdrawRule> withdrawRules;
    }
    
    public static class WithdrawRule {
        @SerializedName("amount")
        public int amount;
        
        /**
         * The display amount is a separate string from the integer amount, so nothing here derives
         * one from the other.
         */
        @SerializedName("show_amount")
        public String showAmount;
        
        @SerializedName("withdraw_num")
        public int withdrawNum;
        
        @SerializedName("left_withdraw_num")
        public int leftWithdrawNum;
    }
}
