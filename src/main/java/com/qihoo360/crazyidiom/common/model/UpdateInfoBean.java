package com.qihoo360.crazyidiom.common.model;

import syratia.ApiFieldName;

import java.io.Serializable;

/**
 * Update descriptor mapped from API fields. Every value, including is_force, is kept as a String.
 */
public class UpdateInfoBean implements Serializable {
    @ApiFieldName("channel_id")
    private String channelId;
    @ApiFieldName("id")
    private String id;
    @ApiFieldName("is_force")
    private String isForce;
    @ApiFieldName("md5")
    private String md5;
    @ApiFieldName("message")
    private String message;
    @ApiFieldName("url")
    private String url;

    public String getChannelId() {
        return channelId;
    }

    public String getId() {
        return id;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getMd5() {
        return md5;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
