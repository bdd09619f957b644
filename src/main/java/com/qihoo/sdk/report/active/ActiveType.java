/*
 * Lists the three activation triggers; typeCode goes into the report JSON, and keyName is the
 * suffix buildKey adds, as in KEY_UPLOAD_SUCCESS_TIME_v1_online.
 */
package com.qihoo.sdk.report.active;

/**
 * How an activation is triggered; {@link #typeCode} is sent as "type", {@link #keyName} keeps the
 * stored times of each kind apart.
 */
public enum ActiveType {
    Online(1, "online"),
    Initiative(2, "initiative"),
    Manual(3, "manual");

    public final int typeCode;
    public final String keyName;

    ActiveType(int typeCode, String keyName) {
        this.typeCode = typeCode;
        this.keyName = keyName;
    }
}
