/*
 * Supplies only the small-image layout; view lookup and the binding of icon, title, app name and
 * description come unchanged from BaseTemplate3.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate3;

/**
 * Small image card: the ad's icon beside its title, app name and description.
 */
public class SmallImgTemplate2 extends BaseTemplate3 {

    public SmallImgTemplate2(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_small_image2;
    }
}
