/*
 * Gson model describing progress toward one red-packet reward, with each public field filled from
 * the JSON key of the same spelling.
 */
package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

public class RedPacketProgress {
    @SerializedName("id")
    public String id;
    @SerializedName("money")
    public float money;
    @SerializedName("period")
    public int period;
    @SerializedName("type")
    public int type;
    @SerializedName("curProgress")
    public float curProgress;
    @SerializedName("shortDifferenceCoin")
    public int shortDifferenceCoin;

    @Override
    public String toString() {
        // Renders all six fields inside braces and quotes only id, since it is the one string
        // field.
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
