/*
 * Image loading the app lends to templates. The overloads differ in circle cropping, in a
 * placeholder resource id, and in whether a Context is passed.
 */
package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.widget.ImageView;

/**
 * The app's image loader, lent to the ad templates.
 */
public interface IImageImpl {

    void loadCircleImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url, int defaultResId);

    void loadImageByUrlSimple(ImageView imageView, String url);
}
