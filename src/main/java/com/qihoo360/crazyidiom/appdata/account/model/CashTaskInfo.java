package com.qihoo360.crazyidiom.appdata.account.model;

import syratia.ApiFieldName;

//与红包相关的一些基本信息
public class CashTaskInfo {
    /**
     * Same three ApiFieldName keys as CashRedBagInfo, so one payload can fill either class.
     */
    @ApiFieldName("count_down")
    public long remainingTime;   //离倒计时结束剩余时间
    @ApiFieldName("withdraw_threshold_cash")
    public int withdrawalThreshold; //提现门槛
    @ApiFieldName("account_cash")
    public float curCashAmount;

    @Override
    public String toString() {
        return "CashTaskInfo{" +
                "remainingTime=" + remainingTime +
                ", withdrawalThreshold=" + withdrawalThreshold +
                ", curCashAmount=" + curCashAmount +
                '}';
    }
}
