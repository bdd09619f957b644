/*
 * Full-screen, non-cancelable dialog that shows the remaining coin count and a progress bar read
 * from the routed hundred service, and offers a reward video. Construction builds the views, loads
 * the values and logs the show event. The coin area dismisses the dialog and plays a reward video;
 * once the video closes, the service is refreshed and asked to show its reward ad with the
 * callback given to setCallback. The close button only dismisses and logs.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class CoinProgressDialog extends BaseDialog {
    private ProgressBarWithIndicator progressBar;
    private TextView coinText;

    private IHundredService service;
    /**
     * Read only when the reward video closes, so setCallback may be called any time before that;
     * if it is never set, null is passed to showRewardAd.
     */
    private ResultCallback<Boolean> callback;

    public CoinProgressDialog(Activity activity) {
        super(activity, R.style.HundredDialog);
        initViews();
    }

    private void loadCoins() {
        // Looked up on every construction; when the route yields null, the text and bar keep their
        // layout defaults and the ad-close handler skips both service calls.
        service = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        if (service != null) {
            coinText.setText(activity.get().getString(R.string.hundred_chances_left, service.getCoinCount()));
            // Queued on the bar's UI thread, so it runs after this setup code has returned.
            progressBar.post(() -> updateProgress());
        }
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_coin_progress);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = (ProgressBarWithIndicator) findViewById(R.id.w);
        coinText = (TextView) findViewById(R.id.j);

        FrameLayout coinArea = (FrameLayout) findViewById(R.id.d);
        TextView closeButton = (TextView) findViewById(R.id.b);
        coinArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showAd();
                // This tap logs both the close event and the coin event, close first.
                HundredManager.getInstance().reportAction("click", "pop_close");
                HundredManager.getInstance().reportAction("click", "pop_coin");
            }
        });
        closeButton.setOnClickListener(this::onCloseClicked);
        setCanceledOnTouchOutside(false);
        // With cancel and outside-touch disabled, only the two buttons can dismiss the dialog.
        setCancelable(false);
        loadCoins();
        HundredManager.getInstance().reportAction("show", "pop_show");
    }

    private void updateProgress() {
        // Called only from the post in loadCoins, after its null check, so service is set. The
        // cast truncates: a progress of 99.9 draws 99 and keeps the indicator, while 100.0 draws
        // 100 and clears it.
        progressBar.setProgress((int) service.getProgress());
        // At 100 or more the bar drops its indicator. The raw float is compared, not the
        // truncated value.
        if (service.getProgress() >= 100) {
            progressBar.clearIndicator();
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
        HundredManager.getInstance().reportAction("click", "pop_close");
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
                if (service != null) {
                    service.refresh();
                    // The service is refreshed before its reward ad is requested, and only after
                    // the video is closed; on a load error only the adapter's default handling
                    // runs.
                    service.showRewardAd((Activity) activity.get(), callback);
                }
            }
        });
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }
}
