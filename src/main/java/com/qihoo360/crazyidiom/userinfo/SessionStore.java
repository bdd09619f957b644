/*
 * Keeps the session id under one PrefsUtil key; getSid yields an empty string before any set.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.qihoo.utils.PrefsUtil;

public class SessionStore {

    public static String getSid() {
        return (String) PrefsUtil.get("SP_KEY_IDIOM_SID", "");
    }

    public static void setSid(String sid) {
        PrefsUtil.put("SP_KEY_IDIOM_SID", sid);
    }

}
