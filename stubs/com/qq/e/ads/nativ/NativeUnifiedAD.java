/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads self-rendered ads for a slot; answers on the main thread with as many as asked for.
 */
public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdError refusal = StandIn.refuse(posId);
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new NativeUnifiedADDataAdapter(posId, i));
        }
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (refusal != null) {
                listener.onNoAD(refusal);
            } else {
                listener.onADLoaded(ads);
            }
        });
    }
}
