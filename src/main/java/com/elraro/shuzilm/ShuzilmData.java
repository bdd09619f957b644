/*
 * Plain holder that Gson fills from the JSON reply of the device query; keys missing from the
 * reply leave ints at 0 and strings at null.
 */
package com.elraro.shuzilm;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the device query. Fields are mapped from JSON keys by SerializedName.
 */
public class ShuzilmData {

    /**
     * Zero means the query succeeded; fetchReportResult also needs deviceType 0 or 2 to accept the
     * device, and passes on any other value as the callback code.
     */
    @SerializedName("err")
    public int errorCode;

    @SerializedName("protocol")
    public int protocol; //协议版本

    @SerializedName("device_type")
    public int deviceType; //设备类型

    @SerializedName("ver")
    public String version; // 版本

    @SerializedName("cheat_type")
    public String cheatType; // 作弊设备标签

    @SerializedName("normal_times")
    public int normalTimes; //正常设备次数

    @SerializedName("duplicate_times")
    public int duplicateTimes; //重复设备次数

    @SerializedName("update_times")
    public int updateTimes; //回盟更新次数

    @SerializedName("recall_times")
    public int recallTimes; // 回盟查询次数

    @Override
    public String toString() {
        // Labels use the JSON key names rather than the field names.
        return "ShuzilmData{" +
                "err=" + errorCode +
                ", protocol=" + protocol +
                ", device_type=" + deviceType +
                ", ver='" + version + '\'' +
                ", cheat_type='" + cheatType + '\'' +
                ", normal_times=" + normalTimes +
                ", duplicate_times=" + duplicateTimes +
                ", update_times=" + updateTimes +
                ", recall_times=" + recallTimes +
                '}';
    }
}
