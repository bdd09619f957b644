/*
 * Extends DeviceIdInfo2 with an integer from value, stored under the FROM key in the same JSON
 * format. toString and the String constructor mirror each other.
 */
package com.qihoo360.ld.sdk;

import android.text.TextUtils;

import com.qihoo360.ld.sdk.util.Logger;

import org.json.JSONObject;

public class DeviceIdInfo3 extends DeviceIdInfo2 {

    public DeviceIdInfo3(){super();}

    public int from;

    public int getFrom() {
        return from;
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
            jo.put("FROM", from);
        } catch (Exception e) {
            Logger.error("DeviceIdInfo3.toString()", e);
        }
        return jo.toString();
    }

    public DeviceIdInfo3(String info) {
        // Calls the no-argument parent constructor, not DeviceIdInfo2(String), and parses every
        // key itself.
        super();
        try {
            if (TextUtils.isEmpty(info)) {
                return;
            }
            JSONObject jo = new JSONObject(info);
            this.OAID = jo.optString("OAID");
            this.VAID = jo.optString("VAID");
            this.AAID = jo.optString("AAID");
            this.isSupported = jo.optBoolean("IS_SUPPORT");
            this.isLimited = jo.optBoolean("IS_LIMITED");
            // FROM defaults to 1 when the key is absent, so JSON written by DeviceIdInfo2 reads
            // back with from = 1, while the no-argument constructor leaves it at 0.
            this.from = jo.optInt("FROM", 1);
        } catch (Exception e) {
            Logger.error("DeviceIdInfo3", e);
        }
    }
}
