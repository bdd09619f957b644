/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * A splash ad: fetched first, then shown in a container the app gives. It stays for three seconds,
 * ticking each second, and then reports its dismissal.
 */
public class SplashAD implements IBidding {

    private static final int ECPM_UNKNOWN = -1;
    private static final long SHOW_MILLIS = 3000L;
    private static final long TICK_MILLIS = 1000L;
    /** How long a fetched splash may wait before it is shown. */
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean shown;
    private int ecpm = ECPM_UNKNOWN;

    /**
     * fetchDelay is ignored here; the real SDK uses it as the fetch timeout.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError refusal = StandIn.refuse(posId);
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (refusal != null) {
                listener.onNoAD(refusal);
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded || shown || container == null) {
            return;
        }
        shown = true;
        View view = StandIn.placeholder(container.getContext(), "开屏广告 " + posId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener == null) {
            return;
        }
        listener.onADPresent();
        listener.onADExposure();
        for (long left = SHOW_MILLIS; left > 0; left -= TICK_MILLIS) {
            long millisLeft = left;
            view.postDelayed(() -> listener.onADTick(millisLeft), SHOW_MILLIS - left);
        }
        view.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }

    public int getECPM() {
        return ecpm;
    }

    @Override
    public void sendWinNotification(int price) {
        ecpm = price;
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
