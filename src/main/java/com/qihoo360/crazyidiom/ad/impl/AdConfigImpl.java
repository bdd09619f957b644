package com.qihoo360.crazyidiom.ad.impl;

import syratia.AdHostConfig;
import com.qihoo.utils.ContextUtils;

import com.qihoo.utils.DeviceUtil;
import com.qihoo.utils.EnvUtil;
import com.qihoo360.crazyidiom.ad.plugin.AdSdkConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.ArrayList;
import java.util.List;

public class AdConfigImpl implements AdHostConfig {
    @Override
    public String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }

    @Override
    public String getRewardHost() {
        return AdSdkConfig.instance.getRewardHost();
    }

    @Override
    public String getApiHost() {
        return AdSdkConfig.instance.getApiHost();
    }

    @Override
    public String getLocalAdConfig() {
        return AdSdkConfig.instance.readLocalAdConfig();
    }

    @Override
    public String getAccountId() {
        return DeviceUtil.getAccountId(ContextUtils.getContext());
    }

    /**
     * Each element from AdSdkConfig is cast; an object of another type makes this throw
     * ClassCastException.
     */
    @Override
    public List<AdAppConfigBase> getAppConfigs() {
        List<AdAppConfigBase> configs = new ArrayList<>();
        // Entries that failed to construct are already dropped, so the list can be shorter than
        // the number of SDKs, or empty.
        List<Object> sdkInstances = AdSdkConfig.instance.getAdSdkInstances();
        for (Object obj : sdkInstances) {
            configs.add((AdAppConfigBase) obj);
        }
        return configs;
    }

    @Override
    public String getChannel() {
        return DeviceUtil.getChannel(ContextUtils.getContext(),false);
    }

    @Override
    public String getPackageName() {
        return ContextUtils.getContext().getPackageName();
    }

    @Override
    public int getVersionCode() {
        return DeviceUtil.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return DeviceUtil.getVersionName(ContextUtils.getContext());
    }

    /**
     * Always empty at present, since AdSdkConfig.getSourceConfigs returns a new empty list.
     */
    @Override
    public List<AdSourceConfigBase> getSourceConfigs() {
        List<AdSourceConfigBase> configs = new ArrayList<>();
        List<Object> sdkInstances = AdSdkConfig.instance.getSourceConfigs();
        for (Object obj : sdkInstances) {
            configs.add((AdSourceConfigBase) obj);
        }
        return configs;
    }

    @Override
    public boolean isDebug() {
        return EnvUtil.isTestEnv();
    }

    /**
     * No user token is supplied; callers get null.
     */
    @Override
    public String getUserToken() {
        return null;
    }
}
