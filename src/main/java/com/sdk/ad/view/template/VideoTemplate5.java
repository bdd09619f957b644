/*
 * Binds the style-5 big image card first, so its views are filled, then swaps its main image for
 * the provider's media view through VideoCards; with no media view, the image card stays as bound.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

/**
 * Video card of style 5: the big image card of style 5 with the ad's video in place of its image.
 */
public class VideoTemplate5 extends AdBigImageTemplate5 {

    public VideoTemplate5(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        VideoCards.putMediaView(this, adBinder, getMainImageId());
    }
}
