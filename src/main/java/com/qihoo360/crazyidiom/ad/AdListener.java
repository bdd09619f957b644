/*
 * Callbacks for view-based ads, each carrying an AdInfo: loaded views, errors, show, close, clicks
 * on the ad, detail or icon, and a dislike choice.
 */
package com.qihoo360.crazyidiom.ad;

import android.view.View;

import java.util.List;

public interface AdListener {
    void onError(AdInfo adInfo, int error, String msg);
    void onAdShow(AdInfo adInfo);
    void onAdClose(AdInfo adInfo);
    void onAdClick(AdInfo adInfo);
    /**
     * 信息流广告加载完成
     */
    void onLoadedView(AdInfo adInfo, List<View> list);
    void onDetailShow(AdInfo adInfo);
    void onDetailClick(AdInfo adInfo);
    void onIconClick(AdInfo adInfo);
    void onDislikeSelected(AdInfo adInfo);
}
