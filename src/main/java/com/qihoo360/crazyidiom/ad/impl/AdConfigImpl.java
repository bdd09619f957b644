/*
 * Supplies the ad SDK's app-level configuration by answering each AppConfig query from a host
 * helper. Device and version data come from DeviceUtils, hosts and the local config text come from
 * AdSdkConfig.instance, and the debug flag comes from EnvUtil. The two list getters copy the
 * untyped lists that AdSdkConfig builds into typed lists by casting each element. Those elements
 * must therefore be instances of the AdAppConfigBase and AdSourceConfigBase classes this code
 * resolves.
 */
package com.qihoo360.crazyidiom.ad.impl;

import syratia.AppConfig;
import com.qihoo.utils.ContextUtils;

import com.qihoo.utils.DeviceUtils;
import syratia.UserStatus;
import com.qihoo.utils.EnvUtil;
import com.qihoo360.crazyidiom.ad.plugin.AdSdkConfig;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.ArrayList;
import java.util.List;

public class AdConfigImpl implements AppConfig {
    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId();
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
    public String getConfigPath() {
        // Despite the method name, this returns the text AdSdkConfig reads from a local asset, not
        // a file path. Which asset is read depends on two stored preferences.
        return AdSdkConfig.instance.readLocalAdConfig();
    }

    @Override
    public String getImei() {
        return UserStatus.getUserId();
    }

    @Override
    public List<AdAppConfigBase> getAppConfigs() {
        List<AdAppConfigBase> configs = new ArrayList<>();
        List<Object> sdkInstances = AdSdkConfig.instance.getAdSdkInstances();
        for (Object obj : sdkInstances) {
            // A ClassCastException here is not caught. It is thrown when an element's class was
            // defined by a loader other than the one that loaded AdAppConfigBase for this class.
            configs.add((AdAppConfigBase) obj);
        }
        return configs;
    }

    @Override
    public String getChannel() {
        return DeviceUtils.getChannel(ContextUtils.getContext(),false);
    }

    @Override
    public String getPackageName() {
        return ContextUtils.getContext().getPackageName();
    }

    @Override
    public int getVersionCode() {
        return DeviceUtils.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return DeviceUtils.getVersionName(ContextUtils.getContext());
    }

    @Override
    public List<AdSourceConfigBase> getSourceConfigs() {
        List<AdSourceConfigBase> configs = new ArrayList<>();
        // AdSdkConfig.getSourceConfigs returns a new empty list, so the loop body never runs and
        // this method returns an empty list.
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

    @Override
    public String getSupportMultiAppId() {
        return null;
    }
}
