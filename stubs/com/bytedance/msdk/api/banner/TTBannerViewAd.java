/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandIn;
import com.bytedance.msdk.api.base.TTLoadBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a placeholder view with an optional close mark. It reports its show once on screen,
 * clicks, and the close.
 */
public class TTBannerViewAd extends TTLoadBase {

    private final Activity activity;
    private final String adUnitId;
    private boolean allowClose;
    private TTAdBannerListener listener;
    private FrameLayout bannerView;
    private final List<String> loadInfo = new ArrayList<>();

    public TTBannerViewAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setRefreshTime(int seconds) {
        // A placeholder has nothing new to rotate in.
    }

    public void setAllowShowCloseBtn(boolean allow) {
        this.allowClose = allow;
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot slot, TTAdBannerLoadCallBack callback) {
        AdError refusal = activity == null ? new AdError(StandIn.ERROR_NO_AD_UNIT, "no activity")
                : StandIn.refuse(adUnitId);
        loadInfo.add(refusal == null ? "loaded " + adUnitId : refusal.toString());
        // No ad is fetched here: the stub posts its result to the main thread and builds a
        // placeholder view, whereas the real SDK requests a banner from its mediated networks.
        StandIn.post(() -> {
            if (callback == null) {
                return;
            }
            if (refusal != null) {
                callback.onAdFailedToLoad(refusal);
                return;
            }
            bannerView = buildView();
            callback.onAdLoaded();
        });
    }

    private FrameLayout buildView() {
        FrameLayout frame = new FrameLayout(activity);
        TextView body = StandIn.placeholder(activity, "横幅广告 " + adUnitId);
        body.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        frame.addView(body);
        if (allowClose) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setPadding(16, 0, 16, 0);
            close.setOnClickListener(v -> {
                frame.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdClosed();
                }
            });
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        }
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                StandIn.post(() -> {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }

    /**
     * One line per load: what was asked and how it ended.
     */
    public List<String> getAdLoadInfoList() {
        return loadInfo;
    }

    public View getBannerView() {
        return bannerView;
    }
}
