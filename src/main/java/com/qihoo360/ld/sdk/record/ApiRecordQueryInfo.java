/*
 * Mutable holder for query conditions, filled from an APIInfo and read field by field by
 * QueryTransaction. status is not set by the APIInfo constructor, and its value is copied
 * unchanged into the result's error code.
 */
package com.qihoo360.ld.sdk.record;

import com.qihoo360.ld.sdk.APIInfo;
import com.qihoo360.ld.sdk.IDType;

/**
 * Query conditions for API call records.
 */
public final class ApiRecordQueryInfo {

    //状态码
    public String status;

    //开始时间
    public Long startTime;

    //结束时间
    public Long endTime;

    //页数
    public Integer pageNum;

    //页面大小
    public Integer pageSize;

    //id类型
    IDType idType;

    /**
     * Leaves every field null; QueryTransaction unboxes pageNum, pageSize, startTime and endTime
     * and calls idType.getType, so all of them must be set before a query.
     */
    public ApiRecordQueryInfo() {
    }

    @Override
    public String toString() {
        return "ApiRecordQueryInfo{" +
                "status='" + status + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", idType=" + idType +
                '}';
    }

    /**
     * Copies the range, id type and paging values; status stays null.
     */
    public ApiRecordQueryInfo(APIInfo info) {
        this.startTime = info.getStartTime();
        this.endTime = info.getEndTime();
        this.idType = info.getIdType();
        this.pageSize = info.getPageSize();
        this.pageNum = info.getPageNum();
    }
}
