/*
 * Converts GDT native unified ad load results for an IAdDataListener. Each returned
 * NativeUnifiedADData is wrapped in a GDTAdDataBinder that shares this listener's config, and the
 * whole list is delivered in one onAdLoad call. A null or empty result is reported as error -5432
 * "no data". GDT errors are forwarded with their own code and message. When the listener is null,
 * every callback does nothing.
 */
package com.sdk.ad.gdt.listener;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;
import com.sdk.ad.gdt.parser.GDTAdDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT信息流广告数据请求回调
 */
public class GDTNativeAdUnifiedListener extends BaseGdtAdListener implements NativeADUnifiedListener {
    private final IAdDataListener listener;

    public GDTNativeAdUnifiedListener(IAdDataListener mAdListener, GDTAdSourceConfigBase config) {
        super(config);
        this.listener = mAdListener;
    }


    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        if (listener != null) {
            // An empty list is treated as a failure, so onAdLoad never receives an empty list.
            if (ads == null || ads.isEmpty()) {
                listener.onError(this, -5432, "no data");
                return;
            }
            List<IAdDataBinder> adList = new ArrayList<>();
            for (NativeUnifiedADData ad : ads) {
                adList.add(new GDTAdDataBinder(ad, config));
            }
            listener.onAdLoad(this, adList);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (listener != null) {
            listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public String getAdProvider() {
        return "gdt";
    }
}
