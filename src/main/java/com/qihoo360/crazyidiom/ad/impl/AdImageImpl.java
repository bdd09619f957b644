/*
 * Routes the ad SDK's image requests to ImageLoaderUtil and never uses the Context argument. The
 * circle and plain loads both call the same ImageLoaderUtil.load, so they are treated identically.
 * The simple URL load skips the placeholder, and the variant with a default resource goes through
 * the sized loader.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.widget.ImageView;

import com.qihoo360.image_loader.ImageLoaderUtil;
import com.sdk.ad.base.interfaces.IImageImpl;

public class AdImageImpl implements IImageImpl {
    @Override
    public void loadCircleImage(Context context, ImageView imageView, String url) {
        ImageLoaderUtil.load(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        ImageLoaderUtil.load(imageView, url);
    }

    @Override
    public void loadImageByUrlSimple(ImageView imageView, String url) {
        ImageLoaderUtil.loadWithoutPlaceholder(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int defResId) {
       // Zero width and height: no size override. ImageLoaderUtil sets its own placeholder, so
       // defResId is not used.
       ImageLoaderUtil.loadSized(imageView, url, 0, 0);
    }
}
