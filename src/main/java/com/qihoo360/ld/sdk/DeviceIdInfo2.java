/*
 * Device ID record that adds a limited flag to DeviceIdInfo and converts to and from a JSON string
 * with the keys OAID, VAID, AAID, IS_SUPPORT and IS_LIMITED. toString writes that object and the
 * String constructor reads it back, so both must use the same key names.
 */
package com.qihoo360.ld.sdk;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 设备ID信息。
 *
 * 已废弃，请使用 {@link DeviceIdInfo3}
 *
 * @see DeviceIdInfo3
 */
@Deprecated
public class DeviceIdInfo2 extends DeviceIdInfo {

    public boolean isLimited = false;

    public DeviceIdInfo2(){
    }

    public boolean isLimited() {
        return isLimited;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("OAID",OAID);
            jo.put("VAID",VAID);
            jo.put("AAID",AAID);
            jo.put("IS_SUPPORT",isSupported);
            jo.put("IS_LIMITED",isLimited);
        } catch (Exception e) {
            Logger.error("DeviceInfo.toString()", e);
        }
        return jo.toString();
    }

    public DeviceIdInfo2(String info) {
        super();
        try {
            // A null or empty string leaves every field at its default.
            if (TextUtils.isEmpty(info)) {
                return;
            }
            JSONObject jo = new JSONObject(info);
            // For absent keys, optString gives an empty string and optBoolean gives false, so
            // partial JSON still builds an object; only malformed JSON reaches the catch.
            this.OAID = jo.optString("OAID");
            this.VAID = jo.optString("VAID");
            this.AAID = jo.optString("AAID");
            this.isSupported = jo.optBoolean("IS_SUPPORT");
            this.isLimited = jo.optBoolean("IS_LIMITED");
        } catch (Exception e) {
            Logger.error("DeviceIdInfo", e);
        }
    }
}
