/* Stand-in for the GroMore mediation ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.msdk.api.v2;

import android.app.Activity;
import android.app.AlertDialog;

import com.bytedance.msdk.api.TTDislikeCallback;

/**
 * The dialog a user picks a dismissal reason in.
 */
public class GMAdDislike {

    /**
     * Two fixed reasons here, where the SDK gives reasons that come with the ad.
     */
    private static final String[] REASONS = {"不感兴趣", "看过了"};

    private final Activity activity;
    private TTDislikeCallback callback;

    public GMAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeCallback(TTDislikeCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(REASONS, (d, which) -> {
                    if (callback != null) {
                        callback.onSelected(which, REASONS[which]);
                    }
                })
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
        if (callback != null) {
            callback.onShow();
        }
    }
}
