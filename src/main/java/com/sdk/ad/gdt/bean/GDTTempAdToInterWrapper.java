/*
 * Presents an already loaded native express ad view as an interstitial by placing it in a dialog
 * with a close icon. show builds the dialog once and reuses it afterwards. It then registers for
 * application-wide activity lifecycle callbacks, so destroying the host activity tears the ad
 * down. The close icon, a back-key cancel, any dismissal and host destruction all lead to destroy.
 * destroy tells the state listener the ad closed, dismisses the dialog and unregisters the
 * callbacks. The config getters fall back to 0, false or null when no source config was given.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import syratia.AdLogger;
import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.sdk.ad.base.SdkDebugConfig;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.impl.SelfRenderDialogInterstitialAdNative;
import com.sdk.ad.base.listener.IAdStateListener;

public class GDTTempAdToInterWrapper implements IInterstitialAdNative, IAdRequestNative, Application.ActivityLifecycleCallbacks {

    private AdSourceConfigBase adSourceConfig;
    /**
     * Host activity, recorded only after a dialog is shown; it is used to match the destroyed
     * activity and to unregister the lifecycle callbacks.
     */
    private Activity activity;
    private NativeExpressADView nativeExpressAdView;

    /**
     * Created by the first show; while it is non-null, later show calls reuse it, and destroy
     * resets it to null.
     */
    private SelfRenderDialogInterstitialAdNative.InterstitialDialog dialog;

    private IAdStateListener adStateListener;

    public GDTTempAdToInterWrapper(NativeExpressADView nativeExpressADView,
                                   AdSourceConfigBase adSourceConfig, IAdStateListener adStateListener) {
        this.nativeExpressAdView = nativeExpressADView;
        this.adSourceConfig = adSourceConfig;
        this.adStateListener = adStateListener;
    }

    public NativeExpressADView getNativeExpressAdView() {
        return nativeExpressAdView;
    }

    @Override
    public void destroy() {
        if (SdkDebugConfig.debugEnabled) {
            AdLogger.log("[GDTTempAdToInterWrapper|destroy] " + adStateListener);
        }
        // The listener is cleared right after reporting, so later destroy calls (which the dismiss
        // listener and lifecycle callback can also trigger) report the close at most once.
        if (adStateListener != null) {
            adStateListener.onAdClosed(this, null);
            adStateListener = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Unregistering through the application mirrors the registration done in show; clearing
        // the field stops a later onActivityDestroyed from matching.
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }

    @Override
    public float getECpm() {
        return adSourceConfig == null ? 0 : adSourceConfig.getECpm();
    }

    @Override
    public String getAdProvider() {
        if (adSourceConfig == null) return null;
        return adSourceConfig.getAdProvider();
    }

    @Override
    public String getCodeId() {
        if (adSourceConfig == null) return null;
        return adSourceConfig.getCodeId();
    }

    @Override
    public String getSceneId() {
        if (adSourceConfig == null) return null;
        return adSourceConfig.getSceneId();
    }

    @Override
    public boolean isBidding() {
        return adSourceConfig != null && adSourceConfig.isBidding();
    }

    @Override
    public void show(Activity activity, Bundle extra) {
        if (nativeExpressAdView == null || activity == null || nativeExpressAdView == null || activity.isFinishing()) return;
        // A second show on the same wrapper only re-displays the existing dialog. It returns
        // before the stats event and the callback registration, so neither happens twice.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return;
        }
        dialog = new SelfRenderDialogInterstitialAdNative.InterstitialDialog(activity);
        FrameLayout frameLayout = new FrameLayout(ContextUtils.getContext());
        frameLayout.setBackgroundResource(android.R.color.white);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The ad view keeps its own size and is centred horizontally at the top of a white frame.
        params.gravity = Gravity.CENTER_HORIZONTAL;

        frameLayout.addView(nativeExpressAdView, params);

        ImageView onClose = new ImageView(ContextUtils.getContext());
        // The close icon is looked up by name among the app's mipmap resources; getIdentifier
        // yields 0 when the app has no such resource.
        int iconId = ContextUtils.getContext().getResources().getIdentifier("icon_back_dark",
                "mipmap", ContextUtils.getContext().getPackageName());
        onClose.setImageResource(iconId);
        // The close icon is a 24 dp square pinned top-right with 15 dp margins; the dp values are
        // converted to pixels for the current screen density.
        int size = DensityUtil.dpToPx(ContextUtils.getContext(), 24);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        int margin = DensityUtil.dpToPx(ContextUtils.getContext(), 15);
        layoutParams.topMargin = margin;
        layoutParams.rightMargin = margin;
        onClose.setLayoutParams(layoutParams);
        onClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroy();
            }
        });
        frameLayout.addView(onClose);
        dialog.setContentView(frameLayout);
        // The back key cancels the dialog, but taps outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // Cancel and dismiss both call destroy, so every way the dialog can close ends in the same
        // teardown.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                destroy();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                destroy();
            }
        });

        AdStats.reportEvent("try_show", adSourceConfig.getSceneId(), adSourceConfig.getAdProvider(), adSourceConfig.getCodeId());
        dialog.show();
        // The activity is stored and callbacks are registered only after the dialog is shown, so a
        // destroy before this point has nothing to unregister.
        this.activity = activity;
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks arrive for every activity in the application, so only the host that showed the
        // dialog triggers teardown.
        if (this.activity == activity) {
            destroy();
        }
    }
}
