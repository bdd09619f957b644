/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * An interstitial (shown as a dialog) or a full-screen video ad (played to its end). Loading
 * answers with receive, render success and video cached; showing answers with opened and exposure,
 * and closing with closed.
 */
public class UnifiedInterstitialAD implements IBidding {

    /** What the stand-in reports for a price nobody set: unknown. */
    private static final int ECPM_UNKNOWN = -1;

    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;
    private int ecpm = ECPM_UNKNOWN;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        // Placeholders have no video to play.
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean fullScreen) {
        AdError refusal = StandIn.refuse(posId);
        StandIn.post(() -> {
            UnifiedInterstitialADListener l = listener;
            if (l == null) {
                return;
            }
            if (refusal != null) {
                l.onNoAD(refusal);
                return;
            }
            loaded = true;
            l.onADReceive();
            l.onRenderSuccess();
            if (fullScreen) {
                l.onVideoCached();
            }
        });
    }

    /**
     * Shows the ad as a dialog over the activity; the user closes it.
     */
    public void show(Activity activity) {
        Activity host = activity != null ? activity : this.activity;
        if (!loaded || host == null || host.isFinishing() || dialog != null) {
            return;
        }
        View view = StandIn.placeholder(host, "插屏广告 " + posId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        dialog = new Dialog(host);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    /**
     * Plays the full-screen video to its end and closes it.
     */
    public void showFullScreenAD(Activity activity) {
        Activity host = activity != null ? activity : this.activity;
        if (!loaded || host == null || host.isFinishing()) {
            return;
        }
        loaded = false;
        // No video plays here: opened, exposure and closed follow one another at once, where GDT
        // shows the video and reports the close only when the user leaves it.
        StandIn.post(() -> {
            UnifiedInterstitialADListener l = listener;
            if (l == null) {
                return;
            }
            l.onADOpened();
            l.onADExposure();
            l.onADClosed();
        });
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        listener = null;
    }

    /**
     * Stays -1 until sendWinNotification sets it, where GDT gives the price of the loaded ad.
     */
    public int getECPM() {
        return ecpm;
    }

    @Override
    public void sendWinNotification(int price) {
        ecpm = price;
    }

    /**
     * Does nothing here, where GDT passes the loss on to the ad network.
     */
    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
    }
}
