/*
 * Holds update details that Gson maps from JSON keys such as channel_id, is_force and md5. Every
 * field stays a string and is exposed only through a getter. Because the class is Serializable, an
 * instance can be passed whole between components.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable {
    @SerializedName("channel_id")
    private String channelId;
    @SerializedName("id")
    private String id;
    /**
     * Kept as text, exactly as received, so callers must interpret its value themselves.
     */
    @SerializedName("is_force")
    private String isForce;
    @SerializedName("md5")
    private String md5;
    @SerializedName("message")
    private String message;
    @SerializedName("url")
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
