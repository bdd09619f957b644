/*
 * Variant of AdBigImageTemplate3 with its own layout, R.id.m2 as main image and the ad logo shown.
 * The first image URL goes into mainImage as a circle image and also into iconView2 with a plain
 * load.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;

import syratia.ImageHolder;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

public class AdBigImageTemplate5 extends AdBigImageTemplate3 {

    public AdBigImageTemplate5(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected
    void bindAdData() {
        // The parent call loads the circle image into mainImage, which findViews here has already
        // pointed at R.id.m2.
        super.bindAdData();
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadImage(getResContent(), iconView2, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_big_image5;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Replaces the R.id.v1 lookup made by super.findViews. If this layout has no v1, that
        // earlier lookup simply yields null before being overwritten.
        mainImage = findViewById(R.id.m2);
    }

    @Override
    protected int getMainImageId() {
        return R.id.m2;
    }

    @Override
    protected boolean shouldShowAdLogo() {
        return true;
    }
}
