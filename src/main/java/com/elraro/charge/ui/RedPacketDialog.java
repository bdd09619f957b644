/*
 * Shows a red-packet prompt whose open button requests a rewarded video. When that ad closes, a
 * CoinRewardDialog opens with the ad's eCPM as the reward. When that tip dialog is dismissed, the
 * reward is added and the caller's RewardCallback is notified. RedPacketDialogBuilder carries only
 * the ad placement type into the constructor. This dialog dismisses itself right after the ad
 * request, so every later step runs through the anonymous ad callback, using this dialog's
 * activity reference and callback field.
 */
package com.elraro.charge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import syratia.AdCallbackAdapter;
import syratia.AnimationPlayer;
import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.RewardTask;
import syratia.Router;

import com.elraro.ad_export.R;
import com.elraro.crazyanswer.IRewardService;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

public class RedPacketDialog extends BaseDialog implements View.OnClickListener {
  private ImageView openButton;
  private AnimationPlayer lottieView;
  private RewardCallback callback;
  private String rewardType;

  public RedPacketDialog(Activity context, RedPacketDialogBuilder builder) {
    super(context, R.style.ChargeRewardDialog);
    applyBuilder(builder);
    init();
  }

  public static RedPacketDialogBuilder create(Activity context) {
    return new RedPacketDialogBuilder(context);
  }

  private void applyBuilder(RedPacketDialogBuilder builder) {
    this.rewardType = builder.rewardType;
  }

  /**
   * Adds the reward, plays the coin fly-out, and runs a RewardTask when the service reports a
   * reward is ready. Only then does it notify the callback. If the router returns no service,
   * nothing is added and the callback is not called.
   */
  private void grantReward(float reward, DialogInterface dialog) {
    IRewardService rewardService =
        (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();
    if (rewardService != null) {
      rewardService.addReward(reward);
      rewardService.showCoinsFlyOut(activity.get(),null);
      if (rewardService.isRewardReady()){
        new RewardTask(activity.get()).run();
      }
      if (callback != null) {
        callback.onRewardGranted();
      }
    }
  }

  /**
   * The reward is granted when the coin dialog is dismissed, and its two-second timer does that,
   * so the callback fires only after the tip has gone.
   */
  private void showCoinDialog(float reward) {
    CoinRewardDialog tipDialog = new CoinRewardDialog(activity.get(), reward);
    tipDialog.setOnDismissListener(dialog -> {
      grantReward(reward, dialog);
    });
    tipDialog.show();
  }

  private void loadRewardAd() {
    AdSdkManager adManager = AdSdkManager.getInstance();
    AdCallbackAdapter adCallback = new AdCallbackAdapter() {

      @Override
      public void onError(AdInfo ai, int code, String message) {
        // This path only reports the failure and opens no coin dialog, so the callback does not
        // fire for this attempt.
        super.onError(ai, code, message);
        StatsReporter.onEvent("ZS_jscdn_load_ad_error");
      }

      @Override
      public void onAdShow(AdInfo ai) {
        super.onAdShow(ai);
        StatsReporter.onEvent("ZS_jscdn_watching");
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin" +
            "/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
          // Picks one of two toast texts: the first when coins were earned today and the max count
          // is zero, the second in every other case.
          if (goldCoinService.getTodayCoinEarned() != 0 && goldCoinService.getCoinMaxCount() == 0) {
            ToastUtils.showShort(ContextUtils.getContext(), "看完视频，立即提现");
          } else {
            ToastUtils.showShort(ContextUtils.getContext(), "观看完整视频才能领取奖励噢");
          }
        }
      }

      @Override
      public void onAdClose(AdInfo ai) {
        super.onAdClose(ai);
        StatsReporter.onEvent("ZS_jscdn_ad_success");
        // The reward amount is the ad's eCPM. A null AdInfo skips the coin dialog, and with it the
        // reward.
        if (ai != null) {
          showCoinDialog(ai.getEcpm());
        }
      }

    };
    // The placement is the builder's reward type, which is null if setRewardType was never called.
    adManager.loadRewardVideo(activity.get(), this.rewardType, adCallback);
  }

  private void init() {
    setContentView(R.layout.charge_dialog_red_packet);
    getWindow().setLayout(-1, -1);
    openButton = findViewById(R.id.b);
    openButton.setOnClickListener(this);
    findViewById(R.id.i).setOnClickListener(this);
    startLottie();
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    StatsReporter.onEvent("ZS_jscdn_packet_show");
  }

  private void startLottie() {
    // Repeated calls reuse one player. A repeat count of -1 loops the animation until stopLottie.
    if (lottieView == null) {
      lottieView = new AnimationPlayer();
    }
    lottieView.setAnimation("bg_common_coin_reward.json")
        .setRepeatCount(-1)
        .setTarget(openButton)
        .play();
  }

  private void stopLottie() {
    if (lottieView != null) {
      lottieView.stop();
    }
  }

  public void setCallback(RewardCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Both buttons stop the animation and close the dialog; only the open button requests the ad
    // first.
    if (id == R.id.i) {
      StatsReporter.onEvent("ZS_jscdn_red_give_up");
      stopLottie();
      dismiss();
    } else if (id == R.id.b) {
      StatsReporter.onEvent("ZS_jscdn_red_click");
      stopLottie();
      // The ad is requested before dismiss, so the flow carries on from the callback after this
      // dialog is gone.
      loadRewardAd();
      dismiss();
    }
  }

  /**
   * Called from grantReward once the reward has been added, so the caller knows a full
   * watch-and-reward flow has paid out.
   */
  public interface RewardCallback {
    /**
     * 奖励发放此后回调。
     */
    void onRewardGranted();
  }

  /**
   * Collects options before the dialog exists. build() hands the builder to the constructor, which
   * copies only rewardType, so a setter call after build() leaves that dialog unchanged.
   */
  public static class RedPacketDialogBuilder {
    private final Activity activity;
    private String rewardType;

    public RedPacketDialogBuilder(Activity context) {
      this.activity = context;
    }

    public RedPacketDialog build() {
      return new RedPacketDialog(activity, this);
    }

    /**
     * Returns the builder for chaining, as in create(activity).setRewardType(type).build().
     */
    public RedPacketDialogBuilder setRewardType(String type) {
      this.rewardType = type;
      return this;
    }

  }
}
