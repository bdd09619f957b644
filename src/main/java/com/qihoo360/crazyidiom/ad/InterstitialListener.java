/*
 * Extends the view-ad callbacks with a load callback that hands over the SDK interstitial object.
 */
package com.qihoo360.crazyidiom.ad;

import android.content.Context;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public interface InterstitialListener extends AdListener {

    void onAdLoaded(AdInfo info, IInterstitialAdNative adNative);

    void onAttach(Context context);

}
