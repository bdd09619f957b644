/*
 * Text-link ad view with no main image: getMainImageId returns 0, the ad logo is shown without
 * resizing and no padding is applied. initLayout picks a dark or light icon from the binder's
 * dark-mode flag. The factory uses it for card type 9 in its image, multi-image and small-image
 * paths.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

public class AdTextTemplate extends BaseTemplate {

    public AdTextTemplate(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);

    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // iconView is used directly after super.initLayout and must be non-null by then. The icon
        // is chosen once here, and nothing in this class changes it if dark mode changes later.
        if (adBinder.isDarkMode()) {
            iconView.setImageResource(R.mipmap.ad_text_icon_dark);
        } else {
            iconView.setImageResource(R.mipmap.ad_text_icon);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_text;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected boolean shouldResizeLogo() {
        return false;
    }

    @Override
    protected boolean shouldShowAdLogo() {
        return true;
    }

    @Override
    protected int getMainImageId() {
        return 0;
    }

}
