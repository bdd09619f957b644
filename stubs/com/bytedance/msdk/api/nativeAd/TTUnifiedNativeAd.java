/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads for an ad unit; answers on the main thread with as many as the slot asks for.
 */
public class TTUnifiedNativeAd {

    private final Context context;
    private final String adUnitId;

    public TTUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /**
     * Builds the ads locally, always exactly the slot's count, while the SDK requests them and may
     * return fewer.
     */
    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        AdError refusal = StandIn.refuse(adUnitId);
        StandIn.post(() -> {
            if (refusal != null) {
                callback.onAdLoadedFial(refusal);
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeAd(context, adUnitId, i, slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight()));
            }
            callback.onAdLoaded(ads);
        });
    }
}
