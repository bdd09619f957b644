/*
 * Base class for the GDT request callbacks. It holds the ad source config and answers the
 * IAdRequestNative queries from it, returning null, 0 or false when config is null. The provider
 * is fixed to "gdt". Extra info, expiration, native ad and real source are delegated to
 * AdNativeDefaults with this object. The listeners in this package override getAdExtraInfo to read
 * publisher info from their own ad objects.
 */
package com.sdk.ad.gdt.listener;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;

/**
 * 所有GDT的广告请求回调继承此基类
 */
public class BaseGdtAdListener implements IAdRequestNative {
    /**
     * Shared with subclasses, which write the loaded ad's cpm and its bidding callback into this
     * same config object.
     */
    protected AdSourceConfigBase config;
    public BaseGdtAdListener(AdSourceConfigBase config) {
        this.config = config;
    }
    @Override
    public String getCodeId() {
        return config != null ? config.getCodeId() : null;
    }

    @Override
    public float getECpm() {
        return config == null ? 0.0f : config.getECpm();
    }

    @Override
    public String getSceneId() {
        return config != null ? config.getSceneId() : null;
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public String getAdProvider() {
        return "gdt";
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    @Override
    public INativeAd getNativeAd() {
        return AdNativeDefaults.getNativeAd(this);
    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }
}
