/*
 * A plain holder of the device's ids and a support flag. toString renders them as a JSON object
 * keyed OAID, VAID, AAID and IS_SUPPORT.
 */
package com.qihoo360.ld.sdk;

import org.json.JSONObject;

/**
 * Advertising ids of the device as the vendor's id service reports them.
 */
public class DeviceIdInfo {
    public String OAID;
    public String VAID;
    public String AAID;
    public boolean isSupported;

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        // JSONObject.put declares a checked exception; if it throws, the object built so far is
        // returned. A null id leaves its key out.
        try {
            jo.put("OAID", OAID);
            jo.put("VAID", VAID);
            jo.put("AAID", AAID);
            jo.put("IS_SUPPORT", isSupported);
        } catch (Exception e) {
            com.qihoo360.ld.sdk.util.Logger.error("DeviceIdInfo.toString()", e);
        }
        return jo.toString();
    }
}
