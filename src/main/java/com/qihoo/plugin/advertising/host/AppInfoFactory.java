/*
 * Turns a plugin-side app info object into the host's AppInfoData by filling a placeholder through
 * AdConfigWrapper.fieldsCopy, returning null if that throws.
 */
package com.qihoo.plugin.advertising.host;

import com.sdk.ad.base.bean.AppInfoData;

class AppInfoFactory {
    public static AppInfoData toAppInfoData(ClassLoader classLoader, Object appInfo) {
        try {
            AppInfoData data = new AppInfoData("", "", "", 0);
            AdConfigWrapper.fieldsCopy(appInfo,data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
