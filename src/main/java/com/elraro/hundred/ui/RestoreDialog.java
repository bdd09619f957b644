/*
 * Full-screen, non-cancelable dialog offering either to restore through a reward video or to put
 * it off. The restore button dismisses the dialog, logs the click and starts a reward video. When
 * the video closes, the routed service is refreshed and asked to show its reward ad with the
 * callback from setCallback. The other button only dismisses and logs, and the show event is
 * logged at construction.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.BaseDialog;
import syratia.Router;

import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.HundredManager;
import com.elraro.hundred.R;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

public class RestoreDialog extends BaseDialog {
    private TextView restoreButton;

    private IHundredService service;
    private ResultCallback<Boolean> callback;

    public RestoreDialog(Activity activity) {
        super(activity, R.style.HundredDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_restore);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        restoreButton = (TextView) findViewById(R.id.t);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The callback is not called here; the result reaches it only through showRewardAd
                // after the video closes.
                showAd();
                HundredManager.getInstance().reportAction("click", "restore_click");
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Resolved once here; a null result makes the ad-close handler skip both service calls.
        service = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        findViewById(R.id.q).setOnClickListener(this::onTomorrowClicked);
        // Logged during construction, so it is recorded even if show() is never called.
        HundredManager.getInstance().reportAction("show", "restore_show");
    }

    private void onTomorrowClicked(View view) {
        dismiss();
        HundredManager.getInstance().reportAction("click", "restore_tomorrow");
    }

    private void showAd() {
        AdSdkManager.getInstance().loadRewardVideo(activity.get(), "hundred", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int i, String errMsg) {
                super.onError(adInfo, i, errMsg);
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                // On a load error only the adapter's default handling runs, so the service is
                // neither refreshed nor asked for its reward ad.
                if (service != null) {
                    service.refresh();
                    service.showRewardAd((Activity) activity.get(), callback);
                }
            }
        });
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }
}
