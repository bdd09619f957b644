/*
 * Holds the request settings for the "gromore" ad provider.
 */
package com.sdk.ad.gromore.config;

import android.os.Bundle;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.sdk.ad.base.config.AdSourceConfigBase;

public final class GroMoreAdSourceConfig extends AdSourceConfigBase {

    public GroMoreAdSourceConfig(String method, String adId, Bundle param) {
        super("gromore", method, adId, param);
        // The logo size is fixed at 20 dp for both width and height, converted to pixels for the
        // app context's screen density.
        mAdLogoSize = new int[]{DensityUtil.dpToPx(ContextUtils.getContext(), 20.0F), DensityUtil.dpToPx(ContextUtils.getContext(), 20.0F)};
    }
}
