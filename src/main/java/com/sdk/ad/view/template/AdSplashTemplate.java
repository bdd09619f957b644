/*
 * Builds a splash view in code. A center-cropped image fills the frame and is loaded from the
 * native ad's first image URL, and the title text is laid over it at bottom center. A tap on the
 * frame calls onADClicked, with the binder as the request when it is one.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.ImageHolder;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.ISplashAdStateListener;

import java.util.List;

/**
 * Self-rendered splash: the ad's first image over the whole view, its title at the bottom. A tap
 * is reported as a click.
 */
public class AdSplashTemplate extends FrameLayout {

    public AdSplashTemplate(Context context, ISplashAdDataBinder adBinder, ISplashAdStateListener stateListener) {
        super(context);
        INativeAd nativeAd = adBinder.getNativeAd();
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        List<String> urls = (List<String>) nativeAd.getImageList();
        // A missing or empty image list, or no ImageHolder implementation, leaves the image view
        // blank; URLs after the first are never used.
        if (urls != null && !urls.isEmpty() && ImageHolder.getImpl() != null) {
            ImageHolder.getImpl().loadImage(context, image, urls.get(0));
        }
        TextView title = new TextView(context);
        title.setText(nativeAd.getTitle());
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        if (stateListener != null) {
            // A binder that is not an IAdRequestNative reports the click with a null request; with
            // no listener, no click handler is set at all.
            final IAdRequestNative request = adBinder instanceof IAdRequestNative ? (IAdRequestNative) adBinder : null;
            setOnClickListener(v -> stateListener.onADClicked(request));
        }
    }
}
