/*
 * Builds the source config for this provider, reading ad position type and size from the extras
 * and fixing the logo resource and size.
 */
package com.sdk.ad.gdt.config;

import android.os.Bundle;
import android.view.ViewGroup;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.sdk.ad.base.config.AdSourceConfigBase;

public class GDTAdSourceConfigBase extends AdSourceConfigBase {

    public GDTAdSourceConfigBase(String scene, String sdkType, Bundle extra) {
        super("gdt", scene, sdkType, extra);
        // With null extras, the position type and size stay as the superclass constructor left
        // them.
        if (extra != null) {
            mAdPosType = extra.getInt("ad_pos_type", 1);
            mAdWidth = extra.getInt("ad_width", 0);
            // A missing or non-positive width falls back to MATCH_PARENT; for example, an absent
            // ad_width reads as 0 and fills the parent. A missing height likewise becomes
            // WRAP_CONTENT.
            if (mAdWidth <= 0) {
                mAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mAdHeight = extra.getInt("ad_height", 0);
            if (mAdHeight <= 0) {
                mAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        mAdLogoResName = "gdt_ad_logo";
        // The logo box is 35 by 11 dp, converted to pixels for the device density.
        mAdLogoSize = new int[]{DensityUtil.dpToPx(ContextUtils.getContext(), 35), DensityUtil.dpToPx(ContextUtils.getContext(), 11)};
    }
}
