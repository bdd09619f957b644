/*
 * Result holder for API usage queries: call timestamps, totals, page number, success flag and
 * error code, plus the time range the data covers. It is filled through the setters and read
 * through the getters, and toString prints every field for logging.
 */
package com.qihoo360.ld.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * API使用的数据
 */

public class APIUseInfo {
    /**
     * Starts as an empty list, so getApiHistory returns an empty list rather than null unless
     * setApiHistory is given null.
     */
    private List<Long> apiHistory = new ArrayList<>();
    /**
     *  接口调用的时间戳列表
     * @return 调用接口的时间戳列表
     */
    public List<Long> getApiHistory() {
        // Returns the stored list itself, so changes the caller makes show up in this object.
        return apiHistory;
    }

    private long totalSize;
    /**
     * 当前时间段内的API使用总数据量
     * @return 当前时间段内的API使用总数据量大小
     */
    public long getTotalSize() {
        return totalSize;
    }

    private long totalNum;
    /**
     * 当前时间段内的API使用总条数
     * @return 当前时间段内的API使用总条数
     */
    public long getTotalNum() {
        return totalNum;
    }
    /**
     * Boxed like the time fields, so null means the value was never set.
     */
    private Integer pageNum;

    /**
     * 当前分页的页数
     * @return 当前分页的页数
     */
    public Integer getPageNum() {
        return pageNum;
    }

    private String errorCode;

    /**
     * API执行出错的错误码
     * @return API执行出错的错误码
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Defaults to false, so a freshly built object reads as failed until setSuccess(true) is
     * called.
     */
    private boolean success;
    /**
     * SDK获取是否执行成功
     * @return SDK获取是否执行成功
     */
    public boolean isSuccess() {
        return success;
    }

    private Long startTime;

    /**
     * 获取当前API历史数据的开始时间点
     * @return 获取当前API历史数据的开始时间点
     */
    public Long getStartTime() {
        return startTime;
    }

    private Long endTime;

    /**
     * 获取当前API历史数据的结束时间点
     * @return 获取当前API历史数据的结束时间点
     */
    public Long getEndTime() {
        return endTime;
    }


    public APIUseInfo() {
    }

    public void setApiHistory(List<Long> apiHistory) {
        // Stores the given list without copying it; passing null makes getApiHistory return null.
        this.apiHistory = apiHistory;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalNum(long totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public String toString() {
        return "APIUseInfo{" +
                "apiHistory=" + apiHistory +
                ", totalSize=" + totalSize +
                ", totalNum=" + totalNum +
                ", pageNum=" + pageNum +
                ", errorCode='" + errorCode + '\'' +
                ", success=" + success +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
