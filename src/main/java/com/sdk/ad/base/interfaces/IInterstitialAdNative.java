/*
 * A loaded interstitial: show draws it over the given activity, and destroy takes it down.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * A loaded interstitial, shown over an activity.
 */
public interface IInterstitialAdNative {

    void show(Activity activity, Bundle extra);

    void destroy();
}
