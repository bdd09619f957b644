/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A self-rendered ad: the app draws its texts and pictures and registers its views here, and the
 * SDK reports the show and the clicks on them.
 */
public class TTNativeAd {

    /** Image mode of one large picture. */
    private static final int IMAGE_MODE_LARGE = 3;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final Context context;
    private final AdSlot slot;
    private final int index;
    private final TTImage image;
    private View adView;
    private TTAppDownloadListener downloadListener;
    private boolean destroyed;

    TTNativeAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.slot = slot;
        this.index = index;
        int width = slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : 690;
        int height = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : 388;
        this.image = new TTImage(width, height,
                "android.resource://android/" + android.R.drawable.picture_frame);
    }

    public String getTitle() {
        // The title is made from the slot's code id and the ad's place in the load, where the SDK
        // gives the title the ad was served with.
        return "广告 " + slot.getCodeId() + "-" + (index + 1);
    }

    public String getDescription() {
        return "广告位 " + slot.getCodeId();
    }

    public TTImage getIcon() {
        return image;
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public List<TTImage> getImageList() {
        List<TTImage> list = new ArrayList<>();
        list.add(image);
        return list;
    }

    public int getInteractionType() {
        // Always the landing-page type here, so notifyIdle never calls a download listener; the
        // SDK gives each ad its own type, download among them.
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public String getSource() {
        return "CSJ";
    }

    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }

    /**
     * Clicks on the click views and the creative views are reported; the show is reported once the
     * container is on screen.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        if (container == null || listener == null) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(v -> listener.onAdClicked(v, this));
                }
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
                }
            }
        }
        Runnable show = () -> {
            if (!destroyed) {
                listener.onAdShow(this);
            }
        };
        // The show is reported as soon as the container is attached, with no check of how much of
        // it is visible; the SDK waits until the ad is seen on screen.
        if (container.isAttachedToWindow()) {
            StandIn.post(show);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StandIn.post(show);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
        notifyIdle();
    }

    /**
     * Nothing is ever downloaded, so a download-type ad only ever reports idle.
     */
    void notifyIdle() {
        TTAppDownloadListener listener = downloadListener;
        if (listener != null && getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            StandIn.post(listener::onIdle);
        }
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    public DownloadStatusController getDownloadStatusController() {
        return new DownloadStatusController(this);
    }

    /**
     * The ad's own media view: a placeholder.
     */
    public View getAdView() {
        if (adView == null) {
            adView = StandIn.placeholder(context, getTitle());
        }
        return adView;
    }

    public void destroy() {
        destroyed = true;
        downloadListener = null;
    }
}
