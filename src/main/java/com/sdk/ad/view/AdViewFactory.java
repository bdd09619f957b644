/*
 * Builds ad views from a source config plus one or more data binders. A single ad goes through
 * createAdView, which tries the placement type first. If that yields nothing, the native ad's
 * style string picks a family of templates. Within each family, a registered StyleViewCreator
 * whose card type matches the config is tried first, and otherwise the card type selects a
 * built-in template. Lists go through createAdViews, which returns one combined card for
 * app-recommendation configs, one web view for web-view configs, or one view per binder. Splash
 * ads have their own entry point. Most render failures are caught and logged, so callers must be
 * ready for a null view or a shorter list.
 */
package com.sdk.ad.view;

import com.elvotro.crazyidiom.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;

import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.ISplashAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.view.template.AdBigImageTemplate12;
import com.sdk.ad.view.template.AdBigImageTemplate2;
import com.sdk.ad.view.template.AdBigImageTemplate3;
import com.sdk.ad.view.template.AdBigImageTemplate5;
import com.sdk.ad.view.template.AdBigImageTemplate6;
import com.sdk.ad.view.template.AdInterstitialRenderTemplate1;
import com.sdk.ad.view.template.AdSplashTemplate;
import com.sdk.ad.view.template.AdTextTemplate;
import com.sdk.ad.view.template.AdViewTemplate1;
import com.sdk.ad.view.template.AdWebViewLayout;
import com.sdk.ad.view.template.GridAdTemplate;
import com.sdk.ad.view.template.LinearAdTemplate;
import com.sdk.ad.view.template.MultipleImgTemplate2;
import com.sdk.ad.view.template.SmallImgTemplate2;
import com.sdk.ad.view.template.VideoTemplate12;
import com.sdk.ad.view.template.VideoTemplate2;
import com.sdk.ad.view.template.VideoTemplate3;
import com.sdk.ad.view.template.VideoTemplate5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdViewFactory {

    /**
     * Static registry of custom creators keyed by ad style string; lookups go through
     * findStyleCreator, which tolerates the map being null.
     */
    private static Map<String, StyleViewCreator> styleCreators;

    /**
     * Returns null when the style is null or empty, the map is null, or no creator is registered
     * for that style; every caller then falls back to a built-in template.
     */
    private static StyleViewCreator findStyleCreator(String adStyle) {
        if (TextUtils.isEmpty(adStyle)) {
            return null;
        }
        return styleCreators != null ? styleCreators.get(adStyle) : null;
    }

    /**
     * Tries the placement-type path first and the style path only when that returns null. On
     * success the native ad is attached to the view as the tag under R.id.S6. Any exception,
     * including the unsupported-style and unsupported-card-type RuntimeExceptions thrown below, is
     * logged here and not rethrown, so the caller normally gets null for a failed render.
     */
    public static View createAdView(Context context, AdSourceConfigBase sourceConfig,
                                    IAdDataBinder adBinder, IAdStateListener stateListener) {
        View resultView = null;
        try {
            // sourceConfig and adBinder must be non-null; a NullPointerException here is caught by
            // the catch block below like any other render failure.
            resultView = createViewByPosType(context, sourceConfig.getAdPosType(), sourceConfig, adBinder, stateListener);
            if (resultView != null && SdkDebugConfig.debugEnabled) {
                AdLogger.log("[AdViewFactory|createAdView]AD view create by posType.");
            }
            if (resultView == null) {
                // Reached only for pos types other than 101, because pos type 101 either returns a
                // view or throws straight into the catch block.
                resultView = createViewByStyle(context, adBinder.getNativeAd().getAdStyle(), sourceConfig, adBinder, stateListener);
            }
            if (resultView != null && SdkDebugConfig.debugEnabled) {
                AdLogger.log("[AdViewFactory|createAdView]AD view create by adStyle.");
            }

            if (resultView != null) {
                resultView.setTag(R.id.S6, adBinder.getNativeAd());
            }
        } catch (Exception e) {
            AdLogger.error("广告渲染错误!", e);
        }
        return resultView;
    }

    /**
     * Style "0" goes to createSmallImgView, "1" to createImageTemplateView, "2" to
     * createMultipleImgView and "3" to createVideoView. A null or empty style returns null, and
     * any other value throws, which createAdView logs.
     */
    private static View createViewByStyle(Context context, String adStyle, AdSourceConfigBase adSourceConfig,
                                          IAdDataBinder adDataBinder, IAdStateListener adStateListener) {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdViewFactory|createAdView]adStyle:" + adStyle);
        }
        View resultView = null;
        if (adStyle != null && !TextUtils.isEmpty(adStyle)) {
            switch (adStyle) {
                case "0":
                    resultView = createSmallImgView(context, adSourceConfig, adDataBinder, adStateListener);
                    break;
                case "1":
                    resultView = createImageTemplateView(context, adSourceConfig, adDataBinder, adStateListener);
                    break;
                case "2":
                    resultView = createMultipleImgView(context, adSourceConfig, adDataBinder, adStateListener);
                    break;
                case "3":
                    resultView = createVideoView(context, adSourceConfig, adDataBinder, adStateListener);
                    break;
                default:
                    throw new RuntimeException("不支持的渲染类型");
            }
        }
        return resultView;
    }

    /**
     * Only pos type 101 is handled: it needs card type 0 and yields an
     * AdInterstitialRenderTemplate1. A non-zero card type throws, so the style path is then never
     * tried for that ad. Every other pos type returns null, letting createAdView fall back to the
     * style path.
     */
    private static View createViewByPosType(Context context, int adPosType, AdSourceConfigBase adSourceConfig,
                                            IAdDataBinder adDataBinder, IAdStateListener adStateListener) {
        switch (adPosType) {
            case 101: {
                if (adSourceConfig.getCardType() != 0) {
                    throw new RuntimeException("不支持的CardType");
                }
                AdInterstitialRenderTemplate1 renderTemplate1 = new AdInterstitialRenderTemplate1(context, adDataBinder, adStateListener);
                return renderTemplate1;
            }
            default:
                return null;
        }
    }

    /**
     * Returns null, not an empty list, when the binder list is null or empty. App-recommendation
     * configs are checked before web-view configs, and both return a list of at most one view.
     * Otherwise each binder is rendered on its own and failures are dropped, so the result can be
     * shorter than the input or empty.
     */
    public static List<View> createAdViews(Context context, AdSourceConfigBase adSourceConfig,
                                           List<IAdDataBinder> adDataBinders, IAdStateListener adStateListener) {
        if (adDataBinders == null || adDataBinders.size() <= 0) {
            return null;
        }
        List<View> resultViews = new ArrayList();
        if (adSourceConfig.isAppsRec()) {
            View recommendCardView = createAppsRecCard(context, adSourceConfig, adDataBinders, adStateListener);
            if (recommendCardView != null) {
                resultViews.add(recommendCardView);
            }
            return resultViews;
        }
        if (adSourceConfig.isWebiVew()) {
            // Only the first binder is used. This construction is outside any try block, so an
            // exception from AdWebViewLayout reaches the caller of createAdViews.
            resultViews.add(createWebView(context, adSourceConfig, adDataBinders.get(0), adStateListener));
            return resultViews;
        }
        resultViews.addAll(createViewList(context, adSourceConfig, adDataBinders, adStateListener));
        return resultViews;
    }

    /**
     * All binders go into one card: card type 4 builds a GridAdTemplate and card type 8 a
     * LinearAdTemplate. Any other card type, or a failure in either constructor, is logged and
     * returns null, which leaves createAdViews returning an empty list.
     */
    private static View createAppsRecCard(Context context, AdSourceConfigBase adSourceConfig,
                                          List<IAdDataBinder> adDataBinders, IAdStateListener adStateListener) {
        try {
            View view;
            int cardType = adSourceConfig.getCardType();
            switch (cardType) {
                case 4:
                    view = new GridAdTemplate(context, adSourceConfig, adDataBinders, adStateListener);
                    break;
                case 8:
                    view = new LinearAdTemplate(context, adSourceConfig, adDataBinders, adStateListener);
                    break;
                default:
                    throw new RuntimeException("不支持的渲染类型");
            }
            return view;
        } catch (Exception e) {
            AdLogger.error("广告渲染错误!", e);
            return null;
        }
    }

    /**
     * Builds views for style "1". A registered creator is used only when its getCardType equals
     * the config's card type and it returns non-null. Otherwise the config's card type selects a
     * built-in template.
     */
    private static View createImageTemplateView(Context context, AdSourceConfigBase adSourceConfig,
                                                IAdDataBinder adDataBinder, IAdStateListener adStateListener) {
        if (adDataBinder == null) {
            return null;
        }
        // 尝试通过注册的 creator 创建视图
        StyleViewCreator customCreator = findStyleCreator(adDataBinder.getNativeAd().getAdStyle());
        View view = null;
        if (customCreator != null && customCreator.getCardType() == adSourceConfig.getCardType()) {
            view = customCreator.createView(context, adDataBinder, adStateListener);
        }
        // 内置逻辑兜底
        if (view == null) {
            // The default label is written first, but Java matches the explicit cases regardless
            // of order. Only card types without their own case, e.g. 0 or 7, reach
            // AdViewTemplate1, and card type 9 gets the text template.
            switch (adSourceConfig.getCardType()) {
                //大图样式1
                default:
                    view = new AdViewTemplate1(context, adDataBinder, adStateListener);
                    break;
                //大图样式2
                case 2:
                    view = new AdBigImageTemplate2(context, adDataBinder, adStateListener);
                    break;
                // 大图样式3
                case 3:
                    view = new AdBigImageTemplate3(context, adDataBinder, adStateListener);
                    break;
                //大图样式5
                case 5:
                    view = new AdBigImageTemplate5(context, adDataBinder, adStateListener);
                    break;
                // 大图样式6
                case 6:
                    view = new AdBigImageTemplate6(context, adDataBinder, adStateListener);
                    break;
                // 大图样式12
                case 12:
                    view = new AdBigImageTemplate12(context, adDataBinder, adStateListener);
                    break;
                //文字链接模板
                case 9:
                    view = new AdTextTemplate(context, adDataBinder, adStateListener);
                    break;
            }
        }
        return view;
    }

    /**
     * Uses the same creator-then-fallback order as createImageTemplateView. The fallback is
     * AdTextTemplate for card type 9 and MultipleImgTemplate2 for every other card type.
     */
    private static View createMultipleImgView(Context context, AdSourceConfigBase adSourceConfig, IAdDataBinder adDataBinder, IAdStateListener adStateListener) {
        if (adDataBinder == null) {
            return null;
        }
        // 优先使用注册的 creator
        StyleViewCreator customCreator = findStyleCreator(adDataBinder.getNativeAd().getAdStyle());
        View view = null;
        if (customCreator != null && customCreator.getCardType() == adSourceConfig.getCardType()) {
            view = customCreator.createView(context, adDataBinder, adStateListener);
        }
        // 兜底
        if (view == null) {
            if (adSourceConfig.getCardType() == 9) {
                view = new AdTextTemplate(context, adDataBinder, adStateListener);
            } else {
                view = new MultipleImgTemplate2(context, adDataBinder, adStateListener);
            }
        }
        return view;
    }

    /**
     * Same order again for style "0": a matching creator first, then AdTextTemplate for card type
     * 9 and SmallImgTemplate2 for every other card type.
     */
    private static View createSmallImgView(Context context, AdSourceConfigBase adSourceConfig, IAdDataBinder adDataBinder, IAdStateListener adStateListener) {
        if (adDataBinder == null) {
            return null;
        }
        StyleViewCreator customCreator = findStyleCreator(adDataBinder.getNativeAd().getAdStyle());
        View view = null;
        if (customCreator != null && customCreator.getCardType() == adSourceConfig.getCardType()) {
            view = customCreator.createView(context, adDataBinder, adStateListener);
        }
        if (view == null) {
            if (adSourceConfig.getCardType() == 9) {
                view = new AdTextTemplate(context, adDataBinder, adStateListener);
            } else {
                view = new SmallImgTemplate2(context, adDataBinder, adStateListener);
            }
        }
        return view;
    }

    /**
     * Only style "1" is supported; it builds an AdSplashTemplate and tags it with the native ad
     * like createAdView does. Other styles throw inside the try block and are logged, returning
     * null. The style is read before the try block, so a null binder or native ad throws to the
     * caller instead of being logged.
     */
    public static View createSplashAdView(Context context, AdSourceConfigBase sourceConfig,
                                          ISplashAdDataBinder adBinder, ISplashAdStateListener stateListener) {
        View resultView = null;
        String adStyle = adBinder.getNativeAd().getAdStyle();
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[AdViewFactory|createAdView]adStyle:" + adStyle);
        }
        try {
            if (adStyle == null || TextUtils.isEmpty(adStyle)) {
                return null;
            }
            switch (adStyle) {
                case "1":
                    resultView = createSplashTemplateView(context, sourceConfig, adBinder, stateListener);
                    break;
                default:
                    throw new RuntimeException("不支持的渲染类型");
            }

            if (resultView != null) {
                resultView.setTag(R.id.S6, adBinder.getNativeAd());
            }
        } catch (Exception e) {
            AdLogger.error("广告渲染错误!", e);
        }
        return resultView;
    }

    /**
     * The view is built with ContextUtils.getContext() rather than the context argument.
     */
    private static View createSplashTemplateView(Context context, AdSourceConfigBase sourceConfig,
                                                 ISplashAdDataBinder adBinder, ISplashAdStateListener stateListener) {
        return new AdSplashTemplate(ContextUtils.getContext(), adBinder, stateListener);
    }

    /**
     * Builds views for style "3": a matching registered creator first, then VideoTemplate3,
     * VideoTemplate5 or VideoTemplate12 for card types 3, 5 and 12, and VideoTemplate2 for any
     * other card type.
     */
    private static View createVideoView(Context context, AdSourceConfigBase sourceConfig,
                                        IAdDataBinder adBinder, IAdStateListener stateListener) {
        View view = null;

        StyleViewCreator customCreator = findStyleCreator(adBinder.getNativeAd().getAdStyle());
        if (customCreator != null && customCreator.getCardType() == sourceConfig.getCardType()) {
            view = customCreator.createView(context, adBinder, stateListener);
        }

        if (view == null) {
            switch (sourceConfig.getCardType()) {
                // 视频样式2
                default:
                    view = new VideoTemplate2(context, adBinder, stateListener);
                    break;
                // 视频样式3
                case 3:
                    view = new VideoTemplate3(context, adBinder, stateListener);
                    break;
                // 视频样式5
                case 5:
                    view = new VideoTemplate5(context, adBinder, stateListener);
                    break;
                // 视频样式12
                case 12:
                    view = new VideoTemplate12(context, adBinder, stateListener);
                    break;
            }
        }

        return view;
    }

    /**
     * Each binder goes through createAdView independently, so one failure drops only that item,
     * and the surviving views keep the input order.
     */
    private static List<View> createViewList(Context context,
                                             AdSourceConfigBase adSourceConfig, List<IAdDataBinder> adDataBinders,
                                             IAdStateListener adStateListener) {
        List<View> resultViews = new ArrayList();
        for (int i = 0; i < adDataBinders.size(); i++) {
            View view = createAdView(context, adSourceConfig, adDataBinders.get(i), adStateListener);
            if (view != null) {
                resultViews.add(view);
            }
        }
        return resultViews;
    }

    private static View createWebView(Context context, AdSourceConfigBase adSourceConfig, IAdDataBinder nativeDataBinder, IAdStateListener adStateListener) {
        AdWebViewLayout licenseLayout = new AdWebViewLayout(context, adSourceConfig, nativeDataBinder, adStateListener);
        return licenseLayout;
    }

    /**
     * 按广告样式和卡片类型创建自定义视图。
     */
    public interface StyleViewCreator {
        /**
         * Returning null makes the factory fall back to its built-in template for the same style
         * and card type.
         */
        View createView(Context context, IAdDataBinder binder, IAdStateListener listener);

        /**
         * Compared with the config's card type, and the creator is skipped unless they are equal.
         * Because the registry is keyed by style, each style can map to only one creator and so to
         * one card type.
         */
        int getCardType();
    }
}
