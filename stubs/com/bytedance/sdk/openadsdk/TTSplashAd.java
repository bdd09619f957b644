/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * A splash ad: a view the app puts on screen. It reports its show once it is on screen and its
 * time-out three seconds later; tapping it reports a click.
 */
public class TTSplashAd {

    /** How long the splash stays before it reports that its time is over. */
    private static final long SHOW_MILLIS = 3000L;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Never called here, as the placeholder has no skip control; the SDK's splash has a skip
         * button that calls it.
         */
        void onAdSkip();

        void onAdTimeOver();
    }

    private final View splashView;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context, AdSlot slot) {
        splashView = StandIn.placeholder(context, "开屏广告 " + slot.getCodeId());
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown) {
                    return;
                }
                shown = true;
                StandIn.post(() -> {
                    if (listener != null) {
                        listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_LANDING_PAGE);
                    }
                });
                v.postDelayed(() -> {
                    if (listener != null && v.isAttachedToWindow()) {
                        listener.onAdTimeOver();
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
