/*
 * Shows a prebuilt ad view as an interstitial by moving it into a fresh FrameLayout inside a plain
 * Dialog. destroy dismisses that dialog.
 */
package com.sdk.ad.base.interfaces.impl;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;

/**
 * An interstitial the ad layer draws itself: the ad's view shown in a dialog over the activity.
 */
public class SelfRenderDialogInterstitialAdNative implements IInterstitialAdNative {

    private final View adView;
    private InterstitialDialog dialog;

    public SelfRenderDialogInterstitialAdNative(View adView) {
        this.adView = adView;
    }

    @Override
    public void show(Activity activity, Bundle extra) {
        // Skips a missing or finishing activity, where a dialog cannot be shown, and skips a
        // second show while one is still up.
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        // A view can have only one parent, so it is detached from any earlier container, such as a
        // previous show's dialog, before being added again.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout container = new FrameLayout(activity);
        container.addView(adView);
        // A new dialog is built on every show, replacing the old reference.
        dialog = new InterstitialDialog(activity);
        dialog.setContentView(container);
        dialog.show();
    }

    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared in either case, so a later show builds a new dialog.
        dialog = null;
    }

    /**
     * The dialog interstitials are shown in.
     */
    public static class InterstitialDialog extends Dialog {

        public InterstitialDialog(Activity activity) {
            super(activity);
        }
    }
}
