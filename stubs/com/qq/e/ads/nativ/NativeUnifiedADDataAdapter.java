/* Stand-in for the Tencent ad SDK (GDT) class of the same name: the SDK cannot be had here. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's implementation of {@link NativeUnifiedADData}. The stand-in's ads are single-picture,
 * non-app ads; the show is reported once the container is on screen, and clicks on the click
 * views are reported as clicks.
 */
public class NativeUnifiedADDataAdapter implements NativeUnifiedADData {

    /** Pattern of an ad with one large picture. */
    private static final int PATTERN_ONE_IMAGE = 1;
    private static final int ECPM_UNKNOWN = -1;

    private final String posId;
    private final int index;
    private final String imageUrl;
    private NativeADEventListener eventListener;
    private boolean exposed;
    private boolean destroyed;
    private int ecpm = ECPM_UNKNOWN;

    NativeUnifiedADDataAdapter(String posId, int index) {
        this.posId = posId;
        this.index = index;
        this.imageUrl = "android.resource://android/" + android.R.drawable.picture_frame;
    }

    /**
     * The data the SDK keeps for this ad; the stand-in keeps no more than this object.
     */
    public Object getAdData() {
        return this;
    }

    @Override
    public String getTitle() {
        return "广告 " + posId + "-" + (index + 1);
    }

    @Override
    public String getDesc() {
        return "广告位 " + posId;
    }

    @Override
    public String getIconUrl() {
        return imageUrl;
    }

    @Override
    public String getImgUrl() {
        return imageUrl;
    }

    @Override
    public List<String> getImgList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getAdPatternType() {
        return PATTERN_ONE_IMAGE;
    }

    @Override
    public int getPictureWidth() {
        // A fixed size here, where GDT gives the size of the ad's own picture; the height below is
        // fixed the same way.
        return 1280;
    }

    @Override
    public int getPictureHeight() {
        return 720;
    }

    /**
     * Stays -1 until sendWinNotification sets it, where GDT gives the price of the loaded ad.
     */
    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        // logoParams is ignored: no ad logo is added to the container, where GDT places its logo
        // there.
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (eventListener != null && !destroyed) {
                            eventListener.onADClicked();
                        }
                    });
                }
            }
        }
        if (container == null) {
            return;
        }
        if (container.isAttachedToWindow()) {
            StandIn.post(this::expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StandIn.post(NativeUnifiedADDataAdapter.this::expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (exposed || destroyed) {
            return;
        }
        exposed = true;
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    /**
     * The stand-in's ads are pictures; there is no video to play.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void preloadVideo(VideoPreloadListener listener) {
        if (listener != null) {
            StandIn.post(() -> listener.onVideoCacheFailed(-1, "no video in a picture ad"));
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        destroyed = true;
        eventListener = null;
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
