/*
 * Callback contract for native-ad loads, which AdSdkManager passes straight to the SDK.
 */
package com.qihoo360.crazyidiom.ad;

/**
 * 广告加载监听器
 *
 */
public interface AdLoadListener {

    void onLoadSuccess(AdInfo adInfo, int activeCount);

    void onLoadError(AdInfo adInfo, int errorCode, String errorMsg);

    void onLoadFinish(AdInfo adInfo, int activeCount);
}
