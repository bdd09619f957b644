package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.widget.ImageView;

import com.qihoo360.image_loader.ImageLoader;
import com.sdk.ad.base.interfaces.IImageImpl;

public class AdImageImpl implements IImageImpl {
    /**
     * Loads the image like loadImage; no circular transform is applied here.
     */
    @Override
    public void loadCircleImage(Context context, ImageView imageView, String url) {
        ImageLoader.load(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        ImageLoader.load(imageView, url);
    }

    @Override
    public void loadImageByUrlSimple(ImageView imageView, String url) {
        ImageLoader.loadSimple(imageView, url);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int defResId) {
       // Zero width and height are passed with the default resource id.
       ImageLoader.loadWithOptions(imageView, url, 0, 0, defResId);
    }
}
