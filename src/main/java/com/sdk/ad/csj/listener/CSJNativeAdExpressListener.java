/*
 * Loads a template feed ad, renders it and delivers the rendered view to a view listener. It also
 * acts as the request-native object that callers query for codeId, sceneId, eCPM and bidding
 * state. onNativeExpressAdLoad takes the first ad, installs interaction callbacks (plus download
 * callbacks for download ads), then calls render. onRenderSuccess wraps the view and sends it,
 * while onRenderFail sends an error. On show, the view is stored and the SDK's default dislike
 * dialog is attached. Choosing a dislike item hides that view and reports the ad closed. It keeps
 * its own config field rather than taking one from a base class.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import syratia.ActivityUtils;
import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.AdNativeDefaults;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**********************
 * package: com.sdk.ad.csj.listener
 * className: CSJNativeAdExpressListener
 * description: 穿山甲信息流加载监听
 **********************/
public class CSJNativeAdExpressListener implements
        TTAdNative.NativeExpressAdListener, IAdRequestNative {
    private AdViewListener viewListener;
    private IAdStateListener stateListener;
    /**
     * Set on a show that has a state listener. The dislike handler hides it and passes it to
     * onAdClosed, which receives null if no show was recorded.
     */
    private View adView;
    /**
     * May be null; the getters below fall back to null, 0f or false in that case.
     */
    private AdSourceConfigBase config;

    public CSJNativeAdExpressListener(AdViewListener viewListener, IAdStateListener stateListener, AdSourceConfigBase config) {
        this.viewListener = viewListener;
        this.stateListener = stateListener;
        this.config = config;
    }

    @Override
    public void onError(int code, String message) {
        if (viewListener != null) {
            viewListener.onError(this, code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // The size is logged as 0 for a null list, so the log line itself cannot throw.
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[CSJNativeAdExpressListener|onNativeExpressAdLoad] size:" + (ads == null ? 0 : ads.size()));
        }
        // An empty result is reported as -5432 "no data", and rendering never starts.
        if (ads == null || ads.size() <= 0) {
            if (viewListener != null) {
                viewListener.onError(this, -5432, "no data");
            }
            return;
        }
        // Without a view listener the rendered view would have nowhere to go, so the ad is neither
        // set up nor rendered.
        if (viewListener != null) {
            TTNativeExpressAd ad = ads.get(0);
            // Listeners are installed before render(), so the render success or failure callback
            // is not missed.
            setupExpressAdListeners(ad);
            //调用render开始渲染广告
            ad.render();
        }
    }

    /**
     * Registers the callbacks that carry the ad through render, show and click. Download callbacks
     * are added only for download-type ads.
     */
    private void setupExpressAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[CSJNativeAdExpressListener|onAdClicked] " + type);
                }
                if (stateListener != null) {
                    stateListener.onADClicked(CSJNativeAdExpressListener.this, view);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[CSJNativeAdExpressListener|onAdShow] " + type);
                }
                // The default dislike dialog is bound at show time, when the express view is
                // attached and an Activity can be found from it. Every show binds it again.
                setupDislikeCallback(ad, false);
                if (stateListener != null) {
                    // Recorded only when a state listener exists, since only that listener is told
                    // about dislike closes.
                    adView = view;
                    stateListener.onAdShow(CSJNativeAdExpressListener.this, view);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[CSJNativeAdExpressListener|onRenderFail] " + code + msg);
                }
                if (viewListener != null) {
                    // The SDK's own code and message go only to the debug log; the view listener
                    // always receives -5432 and a fixed text.
                    viewListener.onError(CSJNativeAdExpressListener.this, -5432, "RenderFail!");
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (SdkDebugConfig.debugEnabled) {
                    AdLogger.log("[CSJNativeAdExpressListener|onRenderSuccess] " + "width:" + width + " height:" + height);
                }
                if (viewListener != null) {
                    List<View> views = new ArrayList<>();
                    // The view is taken from the ad rather than from the callback argument, and it
                    // becomes the wrapper's only child.
                    View expressAdView = ad.getExpressAdView();
                    // A horizontal LinearLayout that matches the parent's width with
                    // CENTER_HORIZONTAL gravity centres the ad view when it is narrower than its
                    // container.
                    LinearLayout wrapper = new LinearLayout(expressAdView.getContext());
                    //这里需要设置居中
                    wrapper.setOrientation(LinearLayout.HORIZONTAL);
                    wrapper.setGravity(Gravity.CENTER_HORIZONTAL);
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    wrapper.setLayoutParams(layoutParams);
                    // add child
                    wrapper.addView(expressAdView);
                    views.add(wrapper);
                    // The price is written before onLoadedView, so the cpm is already in config
                    // when the listener runs. A failed price read is swallowed, and the view is
                    // delivered anyway.
                    try {
                        Map<String, Object> map = ad.getMediaExtraInfo();
                        config.setCpm((int) map.get("price"));
                    } catch (Throwable e) {
                        if (AdLogger.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                    }
                    viewListener.onLoadedView(CSJNativeAdExpressListener.this, views);
                }
            }
        });
        // Only download-type ads get a download listener; every other interaction type returns
        // here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Every callback is empty, so progress, failure and install events are received and
        // dropped.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }
        });
    }

    /**
     * With isUseCustomDislike true, only the filter words are read. With false, the SDK's default
     * dialog is attached to the Activity found from the express view.
     */
    private void setupDislikeCallback(TTNativeExpressAd ad, boolean isUseCustomDislike) {
        if (isUseCustomDislike) {
            //自定义dislike弹窗未实现，这里只读取dislike信息
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
        } else {
            //使用默认dislike弹窗
            Activity activity = ActivityUtils.getActivity(ad.getExpressAdView());
            // No Activity, or one that is already finishing, leaves nothing to host the dialog, so
            // no dislike callback is attached.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (stateListener != null) {
                        stateListener.onDislikeItemSelected(CSJNativeAdExpressListener.this, position, value);
                        if (adView != null) {
                            // Hidden before onAdClosed, so the listener gets a view that is
                            // already GONE; if no view was recorded, null is passed.
                            adView.setVisibility(View.GONE);
                        }
                        stateListener.onAdClosed(CSJNativeAdExpressListener.this, adView);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public INativeAd getNativeAd() {
        // These four getters delegate to AdNativeDefaults with this object; codeId, sceneId, eCPM
        // and bidding come from config instead.
        return AdNativeDefaults.getNativeAd(this);
    }

    @Override
    public AdExtraInfo getAdExtraInfo() {
        return AdNativeDefaults.getAdExtraInfo(this);
    }

    @Override
    public Long getExpirationTimestamp() {
        return AdNativeDefaults.getExpirationTimestamp(this);
    }

    @Override
    public String getRealAdSource() {
        return AdNativeDefaults.getRealAdSource(this);
    }

    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }

    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    @Override
    public float getECpm() {
        return config == null ? 0f : config.getECpm();
    }

    @Override
    public boolean isBidding() {
        return config != null && config.isBidding();
    }

    @Override
    public String getAdProvider() {
        // A fixed provider tag, independent of config.
        return "csj";
    }

    /**
     * Handles a selection the same way as the callback built in setupDislikeCallback: report the
     * chosen item, hide the stored view, then report the close.
     */
    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onShow() {

        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            if (stateListener != null) {
                stateListener.onDislikeItemSelected(CSJNativeAdExpressListener.this, position, value);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                stateListener.onAdClosed(CSJNativeAdExpressListener.this, adView);
            }
        }

        @Override
        public void onCancel() {

        }
    };

}
