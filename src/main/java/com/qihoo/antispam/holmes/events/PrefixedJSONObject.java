/*
 * Extends JSONObject so that each typed put overload and has work on the key "j" + name. For
 * example, put("abc", 5) stores the entry "jabc": 5, and has("abc") checks "jabc". Only has and
 * the put and putOpt methods are overridden, so get, opt and remove still take the prefixed key,
 * such as get("jabc"). Each override first calls PatchProxy.proxy and returns its result when
 * isSupported is true.
 */
package com.qihoo.antispam.holmes.events;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefixedJSONObject extends JSONObject {
  public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public boolean has(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 192, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Prefixes like put, so has("abc") is true only after put("abc", ...), never after a plain
        // super call with "abc".
        return super.has("j" + name);
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        // The boolean is boxed as a Byte, 1 or 0, in the argument array passed to PatchProxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, Byte.valueOf(value ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 186, new Class[]{String.class, Boolean.TYPE}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        return super.put("j" + name, value);
    }

    @Override
    public JSONObject putOpt(String name, Object value) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 191, new Class[]{String.class, Object.class}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // The plain putOpt calls put, which applies the prefix; nothing is stored when the value is null.
        return super.putOpt(name, value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, new Double(value)}, this, changeQuickRedirect, false, 187, new Class[]{String.class, Double.TYPE}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // The base put throws JSONException for NaN or infinite values, and does so before any
        // entry is stored.
        return super.put("j" + name, value);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, new Integer(value)}, this, changeQuickRedirect, false, 188, new Class[]{String.class, Integer.TYPE}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        return super.put("j" + name, value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, new Long(value)}, this, changeQuickRedirect, false, 189, new Class[]{String.class, Long.TYPE}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        return super.put("j" + name, value);
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 190, new Class[]{String.class, Object.class}, JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        // With a null value the base put removes the entry under "j" + name rather than storing
        // null.
        return super.put("j" + name, value);
    }
}
