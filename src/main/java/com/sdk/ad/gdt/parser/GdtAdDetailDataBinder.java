/*
 * Detail-page variant of the GDT binder, built in detail mode over the same ad data, so it creates
 * no nested detail binder. It reports onDetailShow after the base binding and routes clicks to
 * onDetailClick instead of onADClicked.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import syratia.AdLogger;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

public class GdtAdDetailDataBinder extends GDTAdDataBinder {

    public GdtAdDetailDataBinder(NativeUnifiedADData adData, AdSourceConfigBase sourceConfig) {
        super(adData, sourceConfig, true);
    }

    @Override
    public void bindAction(Activity activity, ViewGroup videoView, List<View> clickViews, List<View> shakeViews, View skipView, IAdStateListener listener) {
        super.bindAction(activity, videoView, clickViews, shakeViews, skipView, listener);
        // Reported once the base binding returns, with attachedView, which is null unless
        // onViewAttached ran first.
        if (listener != null) {
            listener.onDetailShow(this, attachedView);
        }
    }

    @Override
    protected void notifyAdClicked(IAdStateListener listener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[GDTAdDataDetailBinder|onADClicked]");
        }
        if (listener != null) {
            listener.onDetailClick(this, attachedView);
        }
    }

}
