package com.qihoo360.crazyidiom.common.model;

import syratia.ApiFieldName;

public class RedPacketProgress {
    @ApiFieldName("id")
    public String id;
    @ApiFieldName("money")
    public float money;
    @ApiFieldName("period")
    public int period;
    @ApiFieldName("type")
    public int type;
    @ApiFieldName("curProgress")
    public float curProgress;
    @ApiFieldName("shortDifferenceCoin")
    public int shortDifferenceCoin;

    /**
     * Prints every field, for logging only.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", money=" + money +
                ", period=" + period +
                ", type=" + type +
                ", curProgress=" + curProgress +
                ", shortDifferenceCoin=" + shortDifferenceCoin +
                '}';
    }
}
