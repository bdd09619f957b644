/*
 * A shared instance holding the ad SDK settings that AdConfigImpl forwards. The API and reward
 * hosts are chosen by the test-environment flag, and the source-config list is always empty. One
 * app config per ad source is built by reflection, and the local config asset's text is picked
 * from two stored preferences.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.os.Bundle;

import syratia.UserStatus;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.EnvUtil;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.belrinex.plugin.weather.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

public class AdSdkConfig {
    private AdSdkConfig() {
    }

    /**
     * Created eagerly when the class is initialized. The class holds no state of its own, so all
     * callers share this one object.
     */
    public static AdSdkConfig instance = new AdSdkConfig();

    public List<Object> getAdSdkInstances() {
        List<Object> configList = new ArrayList<>();
        // The same Bundle object is passed to all three constructors below.
        Bundle bundle = new Bundle();
        bundle.putBoolean("use_texture_view", true);
        bundle.putBoolean("allow_show_notify", false);
        bundle.putBoolean("allow_showpage_screenlock", true);
        bundle.putBoolean("support_multi_process", false);

        // Each source is built in its own try block. A failure, such as a missing class or
        // constructor, is printed and skipped, so the list holds between zero and three configs in
        // the order csj, gdt, gromore.
        try {
            // getAppConfigClass loads the class through the plugin loader and initializes
            // AdPluginProxy on first use. The six parameter types must match a constructor of that
            // class, and the arguments must line up with them.
            configList.add(ReflectUtils.newInstance(AdPluginProxy.getAppConfigClass(),
                    new Class[]{String.class, String.class, String.class, boolean.class, boolean.class, Bundle.class},
                    new Object[]{"csj", UserStatus.getCsjAppId(), "疯狂的成语_android", false, false, bundle}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            configList.add(ReflectUtils.newInstance(AdPluginProxy.getAppConfigClass(),
                    new Class[]{String.class, String.class, String.class, boolean.class, boolean.class, Bundle.class},
                    new Object[]{"gdt", UserStatus.getGdtAppId(), "疯狂的成语_android", false, false, bundle}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            configList.add(ReflectUtils.newInstance(AdPluginProxy.getAppConfigClass(),
                    new Class[]{String.class, String.class, String.class, boolean.class, boolean.class, Bundle.class},
                    new Object[]{"gromore", UserStatus.getGromoreAppId(), "疯狂的成语_android", false, false, bundle}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configList;
    }

    public String getApiHost() {
        if (EnvUtil.isTestEnv()) {
            return "https://staging.adserver.example";
        } else {
            return "https://adserver.example";
        }
    }

    public List<Object> getSourceConfigs(){
        return new ArrayList<>();
    }

    public String getRewardHost() {
        if (EnvUtil.isTestEnv()) {
            return "http://staging.bonus.example";
        } else {
            return "https://bonus.example";
        }
    }

    public String readLocalAdConfig() {
        // The jump-play flag counts only when it is exactly 1. Any other stored value, including
        // the default 0, selects the normal file.
        int isJumpPlayAd = (int) PrefsUtil.get("SP_KEY_AD_IS_JUMP_PLAY", 0);
        boolean isADClick = (boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false);
        // Example: a stored flag of 1, no recorded ad click and jump-up enabled give
        // "local_sid_conf_no.json". A recorded click alone switches the choice back to
        // "local_sid_conf.json".
        boolean isCanJumpUp = !isADClick && isJumpPlayAd == 1 && EnvUtil.isJumpUpEnabled();
        String fileName = isCanJumpUp ? "local_sid_conf_no.json" : "local_sid_conf.json";
        if (LogUtil.isDebug()) {
            LogUtil.d("getLocalAdConfJson", "isJumpPlayAd: " + isJumpPlayAd + "isADClick: " + isADClick + "isCanJumpUp:" + isCanJumpUp);
            LogUtil.d("getLocalAdConfJson", "fileName: " + fileName);
        }
        return FileUtils.readAssetText(ContextUtils.getContext(), fileName);
    }
}
