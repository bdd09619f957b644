/*
 * Hosts a fragment obtained from the router path /clean/CalendarFragment in a fragment host
 * layout. Once that fragment is added, it requests an interstitial ad that is shown as soon as it
 * loads. The back method finishes the activity, typically from a view's click handler.
 */
package com.elraro.charge.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import syratia.AdCallbackAdapter;
import syratia.Router;

import com.elraro.charge.R;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public class CalendarActivity extends AppCompatActivity {

    private void showInterstitialAd() {
        AdSdkManager.getInstance().loadInterstitialAd(this, "home_interstitial_litchi",
                new AdCallbackAdapter() {
                    @Override
                    public void onAdLoaded(AdInfo ad, IInterstitialAdNative adNative) {
                        // The ad is shown only when a native ad object arrives, with this activity
                        // and a null second argument.
                        if (adNative != null) {
                            adNative.show(CalendarActivity.this, null);
                        }
                    }
                });
    }

    public void back(View view) {
        // Skips finish when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_activity_fragment_host);
        Fragment fragment = (Fragment) Router.getInstance().build("/clean/CalendarFragment").navigation();
        // If navigation yields no fragment, the container stays empty and no ad is requested.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.p, fragment).commit();
            showInterstitialAd();
        }
    }
}
