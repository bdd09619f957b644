/*
 * Shows the new-user gift pack screen and marks the user as having seen it as soon as it opens.
 * Tapping the pack plays a rewarded video. Whether that video closes or fails, grantReward asks
 * IGoldCoinService to exchange the ad's ecpm for coins, posts a GiftPackClosedEvent whose rewarded
 * flag follows the result, and finishes. The close button posts an event without setting rewarded
 * and finishes. Back is ignored, so those two taps are the only ways off the screen.
 */
package com.qihoo360.crazyidiom.homepage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import syratia.AdCallbackAdapter;
import syratia.AnimatorChain;
import syratia.GiftPackClosedEvent;
import syratia.StatsReporter;
import syratia.TaskReporter;
import syratia.Router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/home_page/NewUserGiftPackActivity")
public class NewUserGiftPackActivity extends BaseActivity {
    private ImageView rewardIcon;
    private IGoldCoinService goldCoinService;
    private AnimatorSet iconAnimator;
    private AnimatorSet containerAnimator;
    private ViewGroup rewardContainer;

    private void cancelAnimators() {
        if (iconAnimator != null) {
            iconAnimator.cancel();
        }
        if (containerAnimator != null) {
            containerAnimator.cancel();
        }
    }

    @Override
    public void onBackPressed() {
    }

    private void onContainerClick(final View v) {
        requestRewardAd();
    }

    private void onCloseClick(final View v) {
        // HomeActivity reloads coins only when rewarded is true, and this event never sets it.
        EventBus.getDefault().post(new GiftPackClosedEvent());
        StatsReporter.reportNewUserGift("click", "close");
        TaskReporter.getInstance().reportTask(20002);
        finish();
    }

    /**
     * Without the service no event is posted, and the screen simply closes.
     */
    private void grantReward(final float count) {
        if (goldCoinService != null) {
            goldCoinService.exchangeCoin(count, new ResultCallback<Float>() {
                @Override
                public void onResult(int code, Exception exception, Float result) {
                    GiftPackClosedEvent event = new GiftPackClosedEvent();
                    // Code 0 counts as rewarded, which is the case where HomeActivity reloads
                    // coins and shows its reminder dialog.
                    event.rewarded = code == 0;
                    EventBus.getDefault().post(event);
                    if (code == 0) {
                        StatsReporter.reportNewUserGift("return", "receive_coins_success");
                        if (LogUtil.isDebug()) {
                            LogUtil.log("NewUserGiftPackActivity", "doNewUserReward");
                        }
                    } else {
                        StatsReporter.reportNewUserGift("return", "receive_coins_fail");
                    }
                }
            });
        }
        // Runs right after the request is sent, so the screen closes before the result comes back;
        // the callback touches no views.
        finish();
    }

    private void requestRewardAd() {
        AdCallbackAdapter adCallback = new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int code, String message) {
                super.onError(adInfo, code, message);
                StatsReporter.reportNewUserGift("return", "play_fail");
                // A failed ad still grants coins, using the ecpm carried by adInfo.
                grantReward(adInfo.ecpm);
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                StatsReporter.reportNewUserGift("return", "play_success");
                grantReward(adInfo.ecpm);
            }
        };

        StatsReporter.reportNewUserGift("click", "receive_coins");
        TaskReporter.getInstance().reportTask(20001);
        AdSdkManager.getInstance().loadRewardVideo(this, "new_user", adCallback);
    }

    private void startAnimations() {
        iconAnimator = AnimatorChain.create()
                .play(ObjectAnimator.ofFloat(rewardIcon, "scaleX", 1.0f, 1.1f, 1.0f)).repeat(-1)
                .then(ObjectAnimator.ofFloat(rewardIcon, "scaleY", 1.0f, 1.1f, 1.0f)).repeat(-1)
                .build();
        // Both of these animators scale the container, from 20% to full size on each axis over 500
        // ms, speeding up as they go.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(rewardContainer, "scaleX", 0.2f, 1.0f);
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rewardContainer, "scaleY", 0.2f, 1.0f);
        translationY.setDuration(500);
        List<Animator> animators = new ArrayList<>();
        animators.add(translationX);
        animators.add(translationY);

        containerAnimator = new AnimatorSet();
        containerAnimator.playTogether(animators);
        containerAnimator.setInterpolator(new AccelerateInterpolator());
        containerAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_activity_new_user_gift);
        // Set before the user chooses anything; HomeActivity.refreshGoldCoins loads coin data only
        // once this flag is 1.
        PrefsUtil.put("s_p_k_new_user", 1);
        rewardContainer = (ViewGroup) findViewById(R.id.x3);
        rewardIcon = (ImageView) findViewById(R.id.z3);
        rewardContainer.setOnClickListener(this::onContainerClick);
        // May be null if the route is not found; grantReward checks before using it.
        goldCoinService = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        StatsReporter.reportNewUserGift("show", "init");
        findViewById(R.id.H2).setOnClickListener(this::onCloseClick);
        startAnimations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both animator sets once the activity is torn down.
        cancelAnimators();
    }
}
