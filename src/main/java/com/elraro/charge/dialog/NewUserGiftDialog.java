/*
 * Full-screen new-user gift popup that plays a looping animation on the gift icon. Tapping the
 * gift dismisses the dialog and loads a rewarded video. When the video completes, a
 * CoinRewardDialog shows 100 coins; dismissing that exchanges the coins through the gold coin
 * service. On success, claimReward is posted to run the coin fly-out and call
 * Listener2.onRewardClaimed. Failures reach the listener as onAdFailed or onRewardFailed, and the
 * close button reports and calls onCloseClick. show records in preferences that the dialog
 * appeared.
 */
package com.elraro.charge.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import syratia.AdCallbackAdapter;
import syratia.AnimationPlayer;
import syratia.BaseDialog;
import syratia.CoinFlyTask;
import syratia.StatsReporter;
import syratia.AnalyticsReporter;
import syratia.Router;
import syratia.TaskReporter;

import com.elraro.charge.AppConfig;
import com.elraro.charge.R;
import com.elraro.charge.ui.CoinRewardDialog;
import com.elraro.crazyanswer.IRewardService;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

public class NewUserGiftDialog extends BaseDialog implements View.OnClickListener {
    private AnimationPlayer animationView;
    private ImageView adIcon;
    private Listener2 listener;

    public NewUserGiftDialog(@NonNull Activity context) {
        super(context, R.style.FullScreenDialogStyle);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_new_user_gift);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adIcon = (ImageView) findViewById(R.id.iv_gift);
        adIcon.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // adIcon must be assigned before this call because startAnimation targets it.
        startAnimation();

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The coin exchange starts only when the reward dialog is dismissed, not when it opens.
     */
    private void showCoinDialog(final float value) {
        CoinRewardDialog dialog = new CoinRewardDialog(activity.get(), value);
        dialog.setOnDismissListener((dialog12) -> {
            queryCoinReward(value, dialog12);
        });
        dialog.show();
    }

    private void queryCoinReward(final float value, DialogInterface dialog) {
        // Looked up before the exchange and passed along, so claimReward later uses this same
        // instance, which may be null.
        IRewardService service = (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();

        IGoldCoinService service2 = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // Without the gold coin service nothing further happens and no listener method is called.
        if(service2 != null) {
            service2.exchangeCoin(value, (resultCode, exception, queryResult) -> handleRewardResult(service, resultCode, exception, queryResult));
        }
    }

    private void handleRewardResult(IRewardService service, int code, Exception e, Float queryResult) {
        if(LogUtil.isDebug()) {
            LogUtil.log("NewUserGiftDialog", "receive new user reward result: " + code);
        }

        // Only code 0 counts as success; any other code, whatever the exception, leads to
        // onRewardFailed.
        if(code == 0) {
            ThreadUtils.post(() -> claimReward(service));
        } else {
            if(listener != null) {
                listener.onRewardFailed();
            }
        }
    }

    private void claimReward(IRewardService service) {
        // A missing reward service ends the flow silently, with neither onRewardClaimed nor
        // onRewardFailed.
        if(service == null) {
            return;
        }

        // Turns keepAliveEnabled off once a reward is being claimed; GamePopDialog.show turns it
        // back on.
        AppConfig.keepAliveEnabled = false;

        service.showCoinsFlyOut(activity.get(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if(listener != null) {
                    listener.onRewardClaimed();
                }
            }
        });

        // CoinFlyTask runs in addition to the fly-out above, and only when the service reports a
        // reward as ready.
        if(service.isRewardReady()) {
            CoinFlyTask task = new CoinFlyTask(activity.get());
            task.run();
        }
    }

    private void startAnimation() {
        // Reuses one player, so repeated calls do not create extra players.
        if(animationView == null) {
            animationView = new AnimationPlayer();
        }
        // -1 repeats the animation forever
        animationView.setAnimation("bg_common_coin_reward.json").setRepeatCount(-1).setTarget(adIcon).play();
    }

    private void stopAnimation() {
        if(animationView != null) {
            animationView.stop();
        }
    }

    public void setListener(Listener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.iv_gift) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_new_people_click");

            // dismiss follows immediately. Every ad callback therefore runs after the dialog is
            // gone and reaches the user through activity.get() and the listener.
            watchAd();
            dismiss();
        } else if(id == R.id.btn_close) {
            AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_new_people_close");

            if(listener != null) {
                listener.onCloseClick();
            }

            dismiss();
        }
    }

    private void watchAd() {
        AdCallbackAdapter callback = new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo ad, int errorCode, String message) {
                super.onError(ad, errorCode, message);
                StatsReporter.onEvent("ZS_jscdn_load_ad_error");

                if(listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdShow(AdInfo ad) {
                super.onAdShow(ad);
                StatsReporter.onEvent("ZS_jscdn_watching");
            }

            @Override
            public void onVideoComplete(AdInfo ad) {
                super.onVideoComplete(ad);
                StatsReporter.onEvent("ZS_jscdn_ad_success");

                // A completed video is worth a fixed 100 coins.
                showCoinDialog(100.0F);
            }
        };

        TaskReporter.getInstance().reportTask(20001);

        AdSdkManager.getInstance().loadRewardVideo(activity.get(), "new_reward", callback);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the looping animation when the window goes away, whichever path dismissed the
        // dialog.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();

        AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_new_people_show");

        // Stores true under a preferences key each time the dialog is shown.
        PrefsUtil.put("s_p_k_is_new_user_gift_dialog_show", Boolean.TRUE);
    }

    public interface Listener2 {
        void onRewardClaimed();
        void onRewardFailed();
        void onAdFailed();
        void onCloseClick();
    }
}
