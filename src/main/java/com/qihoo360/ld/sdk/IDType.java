/*
 * Device ID kinds, each with a fixed integer code from 1 to 4. toString returns that code as text,
 * so ANDROID_ID prints as "1" rather than its name.
 */
package com.qihoo360.ld.sdk;

/**
 * 获取设备ID的类型。
 */
public enum IDType {
    /**
     * Android系统的ANDROID_ID
     */
    ANDROID_ID(1),

    /**
     * OAID
     */
    OAID(2),

    /**
     * IMEI
     */
    IMEI(3),

    /**
     *  设备序列号
     */
    SERNO(4);

    private final int type;
    IDType(int type){
        this.type = type;
    }
    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        return ""+ type;
    }
}
