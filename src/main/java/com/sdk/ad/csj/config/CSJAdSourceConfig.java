/*
 * Builds the CSJ source config: the provider "csj" goes to the base class with the scene id, pid
 * and extra data, and the ad logo gets its resource name and a 20dp by 20dp size in pixels.
 */
package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * 穿山甲的广告源的配置信息
 */
public class CSJAdSourceConfig extends AdSourceConfigBase {

    public CSJAdSourceConfig(String sceneId, String pid, Bundle data) {
        super("csj", sceneId, pid, data);
        mAdLogoResName = "tt_ad_logo_small";
        mAdLogoSize = new int[]{DensityUtil.dpToPx(ContextUtils.getContext(), 20), DensityUtil.dpToPx(ContextUtils.getContext(), 20)};
    }
}
