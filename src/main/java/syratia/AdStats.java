/*
 * Turns ad lifecycle data into flat string maps of tracking fields and hands them to one static
 * StatsSink, which setSink installs or replaces. Every report method does nothing while no sink is
 * set, so reports made before setSink are dropped, not queued. Config, request and result objects
 * supply the scene, source, ad id and price fields. Callers supply the action name, timings and
 * error details. The cpm field is eCPM divided by 100 as a float string, and is_bidding is "1" or
 * "2".
 */
package syratia;

import android.text.TextUtils;

import com.sdk.ad.base.bean.AdExtraInfo;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.HashMap;
import java.util.Map;

public class AdStats {

    /**
     * Shared by all report methods; null until setSink is called, and null again if null is passed
     * to it.
     */
    private static StatsSink sink;

    /**
     * Returns the sink's session id, or null while no sink is set.
     */
    public static String getSinkId() {
        if (sink != null)
            return sink.getSessionId();
        return null;
    }

    public static void reportMessage(String action, String msg) {
        if (sink != null) {
            Map<String, String> info = new HashMap<>();
            info.put("action", action);
            info.put("errorMsg", msg);

            sink.reportEvent(info);
        }
    }

    /**
     * Unlike the other reporters, this one also drops the event when configBase is null, not only
     * when there is no sink. The same costTime value is sent under both costTime and elapsed_time.
     */
    public static void reportRequest(String action, AdSourceConfigBase configBase, int requestCount, String costTime, String errorCode, String errorMsg) {
        Map<String, String> info = null;
        if (sink != null && configBase != null) {
            info = new HashMap<>();
            info.put("action", action);
            info.put("scene", configBase.getSceneId());
            info.put("source", configBase.getAdProvider());
            info.put("adid", configBase.getCodeId());
            // Dividing by 100.0f keeps the fraction: an eCPM of 1250 is sent as "12.5".
            info.put("cpm", String.valueOf(configBase.getECpm() / 100.0f));
            // "1" marks a bidding source and "2" a non-bidding one.
            info.put("is_bidding", configBase.isBidding() ? "1" : "2");
            info.put("requestcount", String.valueOf(requestCount));
            info.put("costTime", costTime);
            info.put("elapsed_time", costTime);
            info.put("errorCode", errorCode);
            info.put("errorMsg", errorMsg);
            sink.reportEvent(info);
        }
    }

    /**
     * With a null request, only the action and error fields are sent; the source fields are
     * skipped instead of failing.
     */
    public static void reportRequestError(String action, IAdRequestNative adRequestNative, String errorCode, String errorMsg) {
        Map<String, String> info = null;
        if (sink != null) {
            info = new HashMap<>();
            info.put("action", action);
            if (adRequestNative != null) {
                info.put("scene", adRequestNative.getSceneId());
                info.put("source", adRequestNative.getAdProvider());
                info.put("adid", adRequestNative.getCodeId());
                info.put("cpm", String.valueOf(adRequestNative.getECpm() / 100.0f));
            }
            info.put("errorCode", errorCode);
            info.put("errorMsg", errorMsg);
            sink.reportEvent(info);
        }
    }

    public static void reportAdError(String action, AdSourceConfigBase configBase, String errorCode, String errorMsg) {
        Map<String, String> info = null;
        if (sink != null) {
            info = new HashMap<>();
            info.put("action", action);
            if (configBase != null) {
                info.put("scene", configBase.getSceneId());
                info.put("source", configBase.getAdProvider());
                info.put("adid", configBase.getCodeId());
                info.put("cpm", String.valueOf(configBase.getECpm() / 100.0f));
            }
            info.put("errorCode", errorCode);
            info.put("errorMsg", errorMsg);
            sink.reportEvent(info);
        }
    }

    /**
     * Scene, source and ad id come from the arguments, not from bidAdSource, which supplies only
     * cpm and the bidding flag. The single elapsedTime value fills three time keys.
     */
    public static void reportShow(AdSourceConfigBase bidAdSource, String action, String scene, String source, String adId, String elapsedTime) {
        Map<String, String> info = null;
        if (sink != null) {
            info = new HashMap<>();
            info.put("action", action);
            info.put("scene", scene);
            info.put("source", source);
            info.put("adid", adId);
            // A null bidAdSource gives cpm "0.0" and is_bidding "2".
            info.put("cpm", String.valueOf(bidAdSource == null ? 0.0f : bidAdSource.getECpm() / 100.0f));
            info.put("is_bidding", (bidAdSource != null && bidAdSource.isBidding()) ? "1" : "2");
            info.put("costTime", elapsedTime);
            info.put("elapsed_time", elapsedTime);
            info.put("total_elapsed_time", elapsedTime);
            sink.reportEvent(info);
        }
    }

    /**
     * Builds the fullest report: config fields and extra info, plus, for a native ad, either its
     * web URL or its text, images and package.
     */
    public static void reportAdInfo(String action, IAdRequestNative adResultInfo) {
        Map<String, String> info = null;
        if (sink != null) {
            info = new HashMap<>();
            info.put("action", action);
            if (adResultInfo != null) {
                info.put("scene", adResultInfo.getSceneId());
                info.put("source", adResultInfo.getAdProvider());
                info.put("adid", adResultInfo.getCodeId());
                info.put("cpm", String.valueOf(adResultInfo.getECpm() / 100.0f));
                info.put("is_bidding", adResultInfo.isBidding() ? "1" : "2");
                AdExtraInfo extraInfo = adResultInfo.getAdExtraInfo();
                // title and req_unique_id are added only when non-empty; the title may be
                // overwritten below.
                String title = extraInfo == null ? null : extraInfo.product;
                if (!TextUtils.isEmpty(title)) {
                    info.put("title", title);
                }
                String reqUniqueId = extraInfo == null ? null : extraInfo.reqUniqueId;
                if (!TextUtils.isEmpty(reqUniqueId)) {
                    info.put("req_unique_id", reqUniqueId);
                }
                // A non-empty web view URL sets ad_type "3" and skips the text and image fields.
                // Otherwise ad_type is "1" for an app ad and "2" for any other.
                if (adResultInfo.getNativeAd() != null) {
                    if (!TextUtils.isEmpty(adResultInfo.getNativeAd().getWebViewUrl())) {
                        info.put("web_url", adResultInfo.getNativeAd().getWebViewUrl());

                        info.put("ad_type", "3");
                    } else {
                        info.put("ad_type", adResultInfo.getNativeAd().isAppAd() ? "1" : "2");
                        // Replaces any title taken from the extra info with the native ad's own
                        // title value.
                        info.put("title", adResultInfo.getNativeAd().getTitle());
                        info.put("desc", adResultInfo.getNativeAd().getDesc());
                        // Image URLs are joined with "|". Example: [a, b] becomes "a|b", and an
                        // empty or missing list gives "".
                        StringBuilder imgUrl = new StringBuilder();
                        if (adResultInfo.getNativeAd().getImageList() != null && adResultInfo.getNativeAd().getImageList().size() > 0) {
                            for (int i = 0; i < adResultInfo.getNativeAd().getImageList().size(); i++) {
                                if (i > 0) {
                                    imgUrl.append("|");
                                }
                                imgUrl.append((String) adResultInfo.getNativeAd().getImageList().get(i));
                            }
                        }
                        info.put("img_url", imgUrl.toString());
                        // The package name goes under si only for app ads that have one.
                        if (adResultInfo.getNativeAd().isAppAd() && !TextUtils.isEmpty(adResultInfo.getNativeAd().getPkgName())) {
                            info.put("si", adResultInfo.getNativeAd().getPkgName());
                        }
                    }
                }
            }
            // When adResultInfo is null, the event carries only the action.
            sink.reportEvent(info);
        }
    }


    public static void reportEvent(String action, String scene, String source, String adId) {
        if (sink != null) {
            // the sink takes the first two values in swapped order
            sink.reportAction(scene, action, source, adId);
        }
    }

    /**
     * Replacing the sink redirects all later reports; nothing reported earlier is replayed.
     */
    public static void setSink(StatsSink sink) {
        AdStats.sink = sink;
    }
}
