/*
 * Request parameters for API usage history: a time range, paging and an ID type. Each setter
 * returns this so the calls can be chained, and every field stays null until it is set.
 */
package com.qihoo360.ld.sdk;

/**
 * 获取API使用的基本数据信息
 */
public class APIInfo {
    private Long startTime;
    private Long endTime;
    private Integer pageNum;
    private Integer pageSize;
    /**
     * Each field is a boxed type, so an unset value stays null and can be told apart from zero.
     */
    private IDType idType;

    public Long getEndTime() {
        return endTime;
    }

    public IDType getIdType() {
        return idType;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * 获取API使用情况的历史数据的结束时间点
     *
     * @param endTime 毫秒时间戳
     */
    public APIInfo setEndTime(Long endTime) {
        this.endTime = endTime;
        // Returning this allows new APIInfo().setStartTime(a).setEndTime(b).setPageNum(1) in one
        // expression.
        return this;
    }

    /**
     * ID的类型：OAID、IMEI 等
     *
     * @param idType IDType
     */
    public APIInfo setIdType(IDType idType) {
        this.idType = idType;
        return this;
    }

    /**
     * 分页的页数编号
     *
     * @param pageNum API使用相关信息分页的页数
     */
    public APIInfo setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    /**
     * 分页的每页数量
     *
     * @param pageSize API使用相关信息分页的每页数量
     */
    public APIInfo setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * 获取API使用情况的历史数据的开始时间点
     *
     * @param startTime 毫秒时间戳
     */
    public APIInfo setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }
}
