package com.qihoo360.crazyidiom.common.model;

import syratia.ApiFieldName;

import java.util.List;

/**
 * Withdraw rule reply; `data` and the list inside it may each be null when absent.
 */
public class WithdrawRuleResponse {
    @ApiFieldName("code")
    public int code;
    
    @ApiFieldName("msg")
    public String msg;
    
    @ApiFieldName("data")
    public WithdrawRuleData data;
    
    public static class WithdrawRuleData {
        @ApiFieldName("withdraw_rule")
        public List<WithdrawRule> withdrawRules;
    }
    
    public static class WithdrawRule {
        @ApiFieldName("amount")
        public int amount;
        
        @ApiFieldName("show_amount")
        public String showAmount;
        
        @ApiFieldName("withdraw_num")
        public int withdrawNum;
        
        /**
         * Remaining withdraw count, reported by the server and not computed here.
         */
        @ApiFieldName("left_withdraw_num")
        public int leftWithdrawNum;
    }
}
