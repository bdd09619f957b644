/*
 * Supplies the app id and scid used for the lock-screen ad URL. The defaults are chosen once,
 * based on whether the device's channel passes ChannelUtils.isValidChannel, and a value saved in
 * the lockscreen preferences overrides them.
 */
package com.qihoo.utils;

import android.content.Context;
import android.text.TextUtils;

public class LockScreenConfig {

    private final String defaultAppId;
    private final String defaultScid;
    private String cachedAppId;
    private String cachedScid;

    private LockScreenConfig() {
        boolean isValidChannel = ChannelUtils.isValidChannel(DeviceUtils.getChannel(ContextUtils.getAppContext(), true));

        defaultAppId = isValidChannel ? "f057414f" : "c0b17a35";
        defaultScid = isValidChannel ? "62380" : "63434";

    }

    /**
     * The holder class delays construction, and with it the channel check, until the first
     * getInstance call; class initialization ensures it happens only once.
     */
    private static class InstanceHolder {
        static final LockScreenConfig INSTANCE = new LockScreenConfig();
    }

    public static String getAdUrl(Context ctx, int adPos) {
        return RsaUtils.buildCpuUrl(ctx, "1022", getInstance().getAppId(),
                getInstance().getScid());
    }

    public static LockScreenConfig getInstance() {
        return LockScreenConfig.InstanceHolder.INSTANCE;
    }

    public String getAppId() {
        // The preference is read again while the cache is empty or still holds the default, so a
        // later saved override is picked up; once a non-default value is cached, it is kept.
        if (TextUtils.isEmpty(cachedAppId) || TextUtils.equals(cachedAppId, defaultAppId)) {
            cachedAppId = (String) PrefsUtil.getFromFile("lockscreen", ContextUtils.getAppContext(), "preference_key_default_application_id", defaultAppId);
        }

        return cachedAppId;
    }

    public String getScid() {
        if (TextUtils.isEmpty(cachedScid) || TextUtils.equals(cachedScid, defaultScid)) {
            cachedScid = (String) PrefsUtil.getFromFile("lockscreen", ContextUtils.getAppContext(), "preference_key_default_scid", defaultScid);
        }

        return cachedScid;
    }
}
