/*
 * Base class for CSJ request listeners, which answers identity queries from an AdSourceConfigBase.
 * Code id, scene id, bidding flag and eCpm come from the config; with no config they give null,
 * false or 0. The provider is fixed to "csj", and the other queries pass this listener to
 * AdNativeDefaults. Subclasses use the protected config directly when they record prices from
 * loaded ads.
 */
package com.sdk.ad.csj.listener;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;

/**
 * 穿山甲SDK的广告请求的监听器实现基类
 */
public class BaseAdListener implements IAdRequestNative {
    /**
     * 广告源的配置信息
     */
    protected AdSourceConfigBase config;

    /**
     * config may be null for these getters. Subclasses call config.setCpm only inside catch-all
     * blocks, but other calls on it in those subclasses are not guarded.
     */
    public BaseAdListener(AdSourceConfigBase config) {
        this.config = config;
    }

    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }

    @Override
    public float getECpm() {
        return config == null ? 0 : config.getECpm();
    }

    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    /**
     * Subclasses that hold a loaded ad override this to read the extra info from that ad.
     */
    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public String getAdProvider() {
        return "csj";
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
