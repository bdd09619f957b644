/*
 * Big-image ad whose image size and icon placement follow the host's orientation. Landscape uses a
 * 384x216dp image with the landscape icon centred below it. Portrait uses a 215x121dp image with
 * the icon aligned to its top-right corner. applyOrientationLayout runs after view lookup, when
 * window focus is gained and on configuration change, and lastOrientation makes it return early
 * when the orientation is unchanged. The first image URL is loaded as a circle image.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
import syratia.EnvironmentHolder;
import syratia.ImageHolder;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图模板6
 */
public class AdBigImageTemplate6 extends BaseTemplate {

    private ImageView mainImage;
    /**
     * -1 matches no Configuration orientation constant, so the first applyOrientationLayout call
     * always applies a layout.
     */
    private int lastOrientation = -1;

    public AdBigImageTemplate6(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    /**
     * Orientation comes from the host context's resources, not this view's context. iconView's
     * params are read before the early return, so iconView must already be set.
     */
    private void applyOrientationLayout() {
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        int currentOrientation = EnvironmentHolder.getEnvironment().getHostContext().getResources().getConfiguration().orientation;
        if (currentOrientation == lastOrientation) {
            return;
        }
        lastOrientation = currentOrientation;
        int imageWidth;
        int imageHeight;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            imageWidth = DensityUtil.dpToPx(ContextUtils.getContext(), 384f);
            imageHeight = DensityUtil.dpToPx(ContextUtils.getContext(), 216f);
            iconView.setImageResource(R.mipmap.ad_big_image6_icon_land);
            if (iconParams != null) {
                // RelativeLayout keeps rules until they are removed, so the portrait alignment is
                // cleared first; otherwise both placements would apply to the icon.
                iconParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                iconParams.removeRule(RelativeLayout.ALIGN_TOP);
                iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                iconParams.addRule(RelativeLayout.BELOW, mainImage.getId());

                iconParams.topMargin = DensityUtil.dpToPx(ContextUtils.getContext(), 20f);
            }
        } else {
            // Any orientation other than landscape, including undefined, takes the portrait
            // layout.
            imageWidth = DensityUtil.dpToPx(ContextUtils.getContext(), 215f);
            imageHeight = DensityUtil.dpToPx(ContextUtils.getContext(), 121f);
            iconView.setImageResource(R.mipmap.ad_big_image6_icon);
            if (iconParams != null) {
                // Clears the landscape rules for the same reason before adding the portrait
                // alignment.
                iconParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                iconParams.removeRule(RelativeLayout.BELOW);
                iconParams.addRule(RelativeLayout.ALIGN_RIGHT, mainImage.getId());
                iconParams.addRule(RelativeLayout.ALIGN_TOP, mainImage.getId());
                iconParams.topMargin = 0;
            }

        }
        // mainImage's params must be MarginLayoutParams for this cast. When they are null,
        // resizing is skipped, but lastOrientation is already updated, so a later call with the
        // same orientation does not retry.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainImage.getLayoutParams();
        if (params != null) {
            params.height = imageHeight;
            params.width = imageWidth;
            mainImage.setLayoutParams(params);
        }
        if (iconParams != null) {
            iconView.setLayoutParams(iconParams);
        }
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadCircleImage(getResContent(), mainImage, url);
    }

    /**
     * Does not call super.findViews and assigns mainImage, iconView and adLogoView itself.
     * mainImage and iconView must be set before applyOrientationLayout, which dereferences both.
     */
    @Override
    protected void findViews() {
        mainImage = findViewById(R.id.m2);
        iconView = findViewById(R.id.U);
        adLogoView = findViewById(R.id.o);
        applyOrientationLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_big_image6;
    }

    @Override
    protected int getMainImageId() {
        return R.id.m2;
    }

    @Override
    protected boolean shouldShowAdLogo() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Re-applies the layout whenever focus is gained; the lastOrientation check makes this a
        // no-op when nothing changed.
        if (hasWindowFocus) {
            applyOrientationLayout();
        }
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout();
    }

}
