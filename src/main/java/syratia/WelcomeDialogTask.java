/*
 * Runs once as a listener task: it loads the home interstitial ad and reports the task finished
 * through updateState(0, 1) on every ending path. A finished or collected activity ends the task
 * at once. At start-up a delayed wait dialog covers the loading and is taken down as soon as the
 * ad loads or fails. When an ad is shown, the task ends only on its close callback; errors end it
 * straight away.
 */
package syratia;

import android.app.Activity;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.lang.ref.WeakReference;

/**
 * Welcomes the player to the home page with its interstitial ad. At start-up a wait dialog covers
 * the loading; on a return to the page the ad loads quietly. Done when the ad is closed or fails.
 */
public class WelcomeDialogTask extends BaseListenerTask {
    /**
     * Weak, so a queued task does not keep the activity alive; run checks it before use.
     */
    private final WeakReference<Activity> activityRef;
    private final boolean atStartup;
    private DelayedDialog waitDialog;

    public WelcomeDialogTask(Activity activity, boolean atStartup) {
        this.activityRef = new WeakReference<>(activity);
        this.atStartup = atStartup;
    }

    @Override
    public void run() {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            // Nothing can be shown, so the task reports finished and loads no ad.
            updateState(0, 1);
            return;
        }
        if (atStartup) {
            // Only the start-up run shows a dialog, so dismiss does nothing on later runs.
            waitDialog = new DelayedDialog(activity);
            waitDialog.showDelayed();
        }
        AdSdkManager.getInstance().loadInterstitialAd(activity, "home_interstitial", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                super.onError(adInfo, code, msg);
                // The dialog goes before the task reports finished, so no dialog outlives the
                // task.
                dismiss();
                updateState(0, 1);
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative nativeAd) {
                super.onAdLoaded(adInfo, nativeAd);
                dismiss();
                // With no ad object or a finishing activity no close callback will come, so the
                // task has to finish here or it would never end.
                if (nativeAd != null && !activity.isFinishing()) {
                    nativeAd.show(activity, null);
                } else {
                    updateState(0, 1);
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                updateState(0, 1);
            }
        });
    }

    /** Takes the wait dialog down. */
    public void dismiss() {
        // The null check and reset let dismiss be called from both the loaded and error paths, or
        // more than once, without touching a dialog twice.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
