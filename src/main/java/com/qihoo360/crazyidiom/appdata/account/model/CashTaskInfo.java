package com.qihoo360.crazyidiom.appdata.account.model;

import com.google.gson.annotations.SerializedName;

//与红包相关的一些基本信息
public class CashTaskInfo {
    /**
     * Same three SerializedName keys as CashRedBagInfo, so one payload can fill either class.
     */
    @SerializedName("count_down")
    public long remainingTime;   //离倒计时结束剩余时间
    @SerializedName("withdraw_threshold_cash")
    public int withdrawalThreshold; //提现门槛
    @SerializedName("account_cash")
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
