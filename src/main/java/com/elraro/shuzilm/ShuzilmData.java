package com.elraro.shuzilm;

import syratia.ApiFieldName;

/**
 * Response of the device query. Fields are mapped from JSON keys by ApiFieldName.
 */
public class ShuzilmData {

    @ApiFieldName("err")
    public int errorCode;

    @ApiFieldName("protocol")
    public int protocol; //协议版本

    /**
     * In fetchReportResult only values 0 and 2 count as a normal device.
     */
    @ApiFieldName("device_type")
    public int deviceType; //设备类型

    @ApiFieldName("ver")
    public String version; // 版本

    /**
     * Not read by the check. It is kept for logging only.
     */
    @ApiFieldName("cheat_type")
    public String cheatType; // 作弊设备标签

    @ApiFieldName("normal_times")
    public int normalTimes; //正常设备次数

    @ApiFieldName("duplicate_times")
    public int duplicateTimes; //重复设备次数

    @ApiFieldName("update_times")
    public int updateTimes; //回盟更新次数

    @ApiFieldName("recall_times")
    public int recallTimes; // 回盟查询次数

    @Override
    public String toString() {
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
