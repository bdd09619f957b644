/*
 * Adapts the SDK's splash-ad state callbacks, whose ad is a single View, to a NativeAdListener,
 * wrapping each request in a new AdInfo of type "2".
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;

import java.util.ArrayList;
import java.util.List;

class SplashStateListener implements ISplashAdStateRequestListener<View> {
    /**
     * There is no setter or constructor argument for this field, so it is assigned directly from
     * within this package. While it is null, every callback is dropped.
     */
    NativeAdListener listener;

    @Override
    public void onStartRequest(AdSourceConfigBase adSourceConfigBase) {
    }

    @Override
    public void onADClicked(IAdRequestNative iAdRequestNative) {
        if(listener != null){
            listener.onAdClick(new AdInfo(String.valueOf(2), iAdRequestNative));
        }
    }

    @Override
    public void onNodeFailed(IAdRequestNative requestNative, int code, String msg) {
    }

    @Override
    public void onADDismissed(IAdRequestNative requestNative) {
        if(listener != null){
            // A dismissed splash is reported as a close.
            listener.onAdClose(new AdInfo(String.valueOf(2), requestNative));
        }
    }

    @Override
    public void onAdTimeOver(IAdRequestNative requestNative) {
        if(listener != null){
            // Time-over and skip each go to their own callback rather than being reported as a
            // close.
            listener.onAdTimeOver(new AdInfo(String.valueOf(2), requestNative));
        }
    }

    @Override
    public void onError(IAdRequestNative requestNative, int code, String msg) {
        if(listener != null){
            listener.onError(new AdInfo(String.valueOf(2), requestNative), code, msg);
        }
    }

    @Override
    public void onAdLoad(IAdRequestNative requestNative, View view) {
        if(listener != null){
            // The single loaded View is wrapped in a one-element list to fit the list-based
            // onLoadedView.
            List<View> list = new ArrayList<>();
            list.add(view);
            listener.onLoadedView(new AdInfo(String.valueOf(2), requestNative), list);
        }
    }

    @Override
    public void onAdSkip(IAdRequestNative requestNative) {
        if(listener != null){
            listener.onAdSkip(new AdInfo(String.valueOf(2), requestNative));
        }
    }

    @Override
    public void onAdShow(IAdRequestNative requestNative, View view) {
        if(listener != null){
            listener.onAdShow(new AdInfo(String.valueOf(2), requestNative));
        }
    }
}
