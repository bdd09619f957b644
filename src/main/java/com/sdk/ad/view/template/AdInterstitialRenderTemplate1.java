/*
 * Interstitial ad view that the factory builds for pos type 101. It loads the first image URL into
 * R.id.f with ImageHolder's loadImageByUrlSimple. It reports onAdClosed to the state listener when
 * the view is detached from its window.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import syratia.ImageHolder;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

public class AdInterstitialRenderTemplate1 extends BaseTemplate {

    private ImageView mainImage;
    private View overlayView;

    public AdInterstitialRenderTemplate1(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);

    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadImageByUrlSimple(mainImage, url);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainImage = findViewById(R.id.f);
        overlayView = findViewById(R.id.T);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_interstitial_render1;
    }

    @Override
    protected int getMainImageId() {
        return R.id.f;
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

    /**
     * Any detachment counts as closing, including removal when the host is torn down. onAdClosed
     * receives the binder's request object and this view, and a null listener skips the call.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != stateListener) {
            stateListener.onAdClosed(adBinder.getAdRequestNative(), this);
        }
    }
}
