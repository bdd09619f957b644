/*
 * Runs a charge screen with floating red-packet animations, shortcut tiles and a reward button
 * that cools down for two minutes after each payout. Tapping the ready button opens
 * RedPacketDialog. When its callback reports a granted reward, a 120-second CountDownTimer
 * disables the button and shows the time left. Each tick stores the remainder in remainingMillis,
 * onDestroyView saves it to preferences, and initViews resumes from the saved value the next time
 * the view is built. onAttach must store the host activity before onViewCreated calls initViews,
 * which uses it for dp conversion and the banner view.
 */
package com.elraro.charge.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AnimationPlayer;
import syratia.AnalyticsReporter;
import syratia.StatsReporter;
import syratia.Router;
import syratia.UserStatus;

import com.elraro.charge.AppConfig;
import com.elraro.charge.R;
import com.elraro.charge.interfaces.ModuleMarker;
import com.elraro.charge.ui.widgets.CoinCountView;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.PrefsUtil;
import syratia.ScreenUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISplashService;

import java.util.HashMap;
import java.util.Map;

public class SpeedUpChargeFragment extends Fragment implements View.OnClickListener {
  /**
   * Created only while the button is ready; stopScaleAnimation ends it when a cooldown starts.
   */
  private AnimatorSet pulseAnimatorSet;
  private RedPacketView redPacketOne;
  private RedPacketView redPacketTwo;
  private RedPacketView redPacketThree;
  private RedPacketView redPacketFour;
  private ImageView envelopeView;
  private AnimationPlayer lottieView;
  private ConstraintLayout hotGameLayout;
  private TextView countdownButton;
  /**
   * Set in onAttach; the context for dp conversion, the banner view, toasts and MainActivity tab
   * switches.
   */
  private Context activity;
  /**
   * At most one timer runs at a time, because startCountDown cancels the previous one before it
   * makes a new one.
   */
  private CountDownTimer rewardTimer;
  /**
   * Milliseconds left in the cooldown. Each tick updates it, onFinish sets it to zero, and
   * onDestroyView saves it.
   */
  private long remainingMillis;
  private ConstraintLayout hot100Layout;
  private ConstraintLayout hotGroupLayout;
  private ConstraintLayout hotTurnLayout;
  /**
   * Held as ModuleMarker, but built as a CoinCountView and added to the layout as a View.
   */
  private ModuleMarker bannerAd;

  private void initViews(View view) {
    redPacketOne = view.findViewById(R.id.g1);
    redPacketTwo = view.findViewById(R.id.h1);
    redPacketThree = view.findViewById(R.id.f1);
    redPacketFour = view.findViewById(R.id.e1);
    envelopeView = view.findViewById(R.id.M);
    envelopeView.setOnClickListener(this);
    countdownButton = view.findViewById(R.id.N0);
    countdownButton.setOnClickListener(this);
    view.findViewById(R.id.Z).setOnClickListener(this);
    hot100Layout = view.findViewById(R.id.k);
    hot100Layout.setOnClickListener(this);
    hotGameLayout = view.findViewById(R.id.j);
    hotGameLayout.setOnClickListener(this);
    hotGroupLayout = view.findViewById(R.id.m);
    hotGroupLayout.setOnClickListener(this);
    hotTurnLayout = view.findViewById(R.id.l);
    hotTurnLayout.setOnClickListener(this);
    startFloatAnimations();
    // A saved value above zero means a cooldown was cut short when the view was destroyed, so it
    // resumes with that remainder. For example, 45000 restarts a 45-second countdown. Zero means
    // the button is ready, so it pulses instead.
    long lastCountDown = (Long) PrefsUtil.get("LAST_REWARD_COUNT_DOWN_TIME", 0L);
    if (lastCountDown > 0) {
      startCountDown(lastCountDown);
    } else {
      startScaleAnimation();
    }
    bannerAd = new CoinCountView(activity);
    FrameLayout mAdView = view.findViewById(R.id.D);
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) countdownButton.getLayoutParams();
    // The countdown button's top margin depends on UserStatus: 138dp when enabled, 204dp
    // otherwise.
    if (UserStatus.isEnabled()) {
      params.topMargin = DensityUtil.dpToPx(getContext(), 138);
    }else{
      params.topMargin = DensityUtil.dpToPx(getContext(), 204);
    }
    countdownButton.setLayoutParams(params);
    // The cast works because bannerAd was built as a CoinCountView just above.
    mAdView.addView((View) bannerAd);
  }

  /**
   * Reached through the dialog callback after a reward is granted; 1000 * 120 gives a 120000 ms
   * cooldown.
   */
  private void onRewardButtonClick() {
    AnalyticsReporter.INSTANCE.reportCoinSuccess("button");
    startCountDown(1000 * 120);
  }

  public static SpeedUpChargeFragment newInstance() {
    return new SpeedUpChargeFragment();
  }

  private void startScaleAnimation() {

    // Each axis scales 1 → 1.1 → 1 over 1200 ms and repeats forever, so the button pulses until
    // stopScaleAnimation ends it.
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(countdownButton, "scaleX", 1, 1.1f, 1);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(countdownButton, "scaleY", 1, 1.1f, 1);
    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
    pulseAnimatorSet = new AnimatorSet();
    pulseAnimatorSet.playTogether(scaleX, scaleY);
    pulseAnimatorSet.setDuration(1200);
    pulseAnimatorSet.setInterpolator(new LinearInterpolator());
    pulseAnimatorSet.start();
  }

  private void startFloatAnimations() {
    lottieView = new AnimationPlayer();
    lottieView.setAnimation("hundred_red_packet_pending.json")
        .setRepeatCount(-1)
        .setTarget(envelopeView)
        .play();

    // With a single target value, each packet moves from its current offset to 4dp lower and back,
    // since the repeat mode is REVERSE. The start delays of 0, 300 and 600 ms keep the three from
    // bobbing in step.
    ObjectAnimator redPacketOneAnim = ObjectAnimator.ofFloat(redPacketOne, "translationY",
        new float[]{redPacketOne.getTranslationY() + DensityUtil.dpToPx(activity, 4)});
    redPacketOneAnim.setRepeatCount(ObjectAnimator.INFINITE);
    redPacketOneAnim.setRepeatMode(ObjectAnimator.REVERSE);
    redPacketOneAnim.setDuration(500);

    ObjectAnimator redPacketTwoAnim = ObjectAnimator.ofFloat(redPacketTwo, "translationY",
        new float[]{redPacketTwo.getTranslationY() + DensityUtil.dpToPx(activity, 4)});
    redPacketTwoAnim.setRepeatCount(ObjectAnimator.INFINITE);
    redPacketTwoAnim.setRepeatMode(ObjectAnimator.REVERSE);
    redPacketTwoAnim.setDuration(500);
    redPacketTwoAnim.setStartDelay(600);

    ObjectAnimator redPacketThreeAnim = ObjectAnimator.ofFloat(redPacketThree, "translationY",
        new float[]{redPacketThree.getTranslationY() + DensityUtil.dpToPx(activity, 4)});
    redPacketThreeAnim.setRepeatCount(ObjectAnimator.INFINITE);
    redPacketThreeAnim.setRepeatMode(ObjectAnimator.REVERSE);
    redPacketThreeAnim.setDuration(500);
    redPacketThreeAnim.setStartDelay(300);

    // The fourth packet drifts back and forth across the screen while climbing and descending.
    float screenWidth = ScreenUtil.getScreenWidth();
    float aStartX = redPacketFour.getTranslationX();
    float aStartY = redPacketFour.getTranslationY();
    float aEndX = screenWidth - DensityUtil.dpToPx(activity, 85);
    float aEndY = aStartY - DensityUtil.dpToPx(activity, 213);
    float cEndY = aEndY - DensityUtil.dpToPx(activity, 213);
    // The seven X keyframes split 90 seconds into six 15-second legs that alternate between the
    // start and the screen width minus 85dp, giving three round trips per cycle.
    ObjectAnimator envelopeOneAnimX =
        ObjectAnimator.ofFloat(redPacketFour, "translationX", aStartX, aEndX, aStartX, aEndX, aStartX, aEndX, aStartX);
    envelopeOneAnimX.setRepeatMode(ObjectAnimator.RESTART);
    envelopeOneAnimX.setRepeatCount(ObjectAnimator.INFINITE);
    envelopeOneAnimX.setDuration(1000 * 90);
    // Over the same six legs, Y climbs 213dp, climbs another 213dp, holds, drops 213dp, drops back
    // to the start, then holds again before the cycle restarts.
    ObjectAnimator envelopeOneAnimY =
        ObjectAnimator.ofFloat(redPacketFour, "translationY", aStartY, aEndY, cEndY, cEndY, aEndY, aStartY, aStartY);
    envelopeOneAnimY.setRepeatMode(ObjectAnimator.RESTART);
    envelopeOneAnimY.setRepeatCount(ObjectAnimator.INFINITE);
    envelopeOneAnimY.setDuration(1000 * 90);

    AnimatorSet floatAnimatorSet = new AnimatorSet();
    // An AnimatorSet's interpolator is applied to each child, so the bobbing and the drift both
    // move at constant speed.
    floatAnimatorSet.setInterpolator(new LinearInterpolator());
    floatAnimatorSet.playTogether(redPacketOneAnim, redPacketThreeAnim, redPacketTwoAnim,
        envelopeOneAnimX, envelopeOneAnimY);
    floatAnimatorSet.start();
  }

  private void startCountDown(long totalTime) {
    if (rewardTimer != null) {
      rewardTimer.cancel();
    }
    // The button stays unclickable and shows the cooling background until onFinish restores it;
    // the pulse is stopped so it does not run during the cooldown.
    countdownButton.setClickable(false);
    countdownButton.setBackgroundResource(R.drawable.charge_reward_btn_cooling);
    stopScaleAnimation();
    rewardTimer = new CountDownTimer(totalTime, 1000) {

      @Override
      public void onFinish() {
        // Sets the saved remainder to zero so the next view starts ready, then restores
        // clickability and the pulse.
        remainingMillis = 0;
        countdownButton.setClickable(true);
        countdownButton.setText("");
        countdownButton.setBackgroundResource(R.drawable.charge_reward_btn_ready);
        startScaleAnimation();
        rewardTimer.cancel();
      }

      @Override
      public void onTick(long millisUntilFinished) {
        // Converts to whole seconds, then to mm:ss with zero padding. For example, 95400 ms is 95
        // s, which is 1 minute and 35 seconds and shows as "01:35".
        int total = (int) (millisUntilFinished / 1000);
        int minute = total / 60;
        int second = total % 60;
        String text = (minute <= 9 ? "0" + minute : minute) + ":" + (second <= 9 ? "0" + second
            : second);
        countdownButton.setText(getString(R.string.charge_reward_countdown, text));
        // Kept on every tick so onDestroyView can save how much of the cooldown is left.
        remainingMillis = millisUntilFinished;
      }
    };
    rewardTimer.start();
  }

  private void stopScaleAnimation() {
    if (pulseAnimatorSet != null && pulseAnimatorSet.isRunning()) {
      // end() moves the running animators to their end values, where the scale is 1, so the button
      // is not left partly scaled when the set is cancelled.
      pulseAnimatorSet.end();
      pulseAnimatorSet.cancel();
    }
  }

  /**
   * 上报事件。
   */
  public void reportEvent(String action, String type) {
    // Sends the action and type together under one fixed event name.
    Map<String, String> map = new HashMap<>();
    map.put("action", action);
    map.put("type", type);
    StatsReporter.reportEvent("_ZS_sxcd_charge", map);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Stores the host before onViewCreated runs, because initViews and startFloatAnimations read
    // this field.
    activity = getActivity();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Three of the branches ask the splash service whether a splash is showing for this activity
    // and do nothing if it is; the other branches skip that check.
    if (id == R.id.Z) {
      ISplashService splashService =
          (ISplashService) Router.getInstance().build("/splash/SplashServiceImp").navigation();
      if(splashService != null && splashService.isSplashShown(getActivity())){
        return;
      }
      AnalyticsReporter.INSTANCE.reportCharge("click", "banner_group");
      Router.getInstance().build("/home_info/ChatActivity").navigation();
    } else if (id == R.id.N0) {
      // The countdown button is clickable only when no cooldown is running, so a dialog opens only
      // from the ready state.
      AnalyticsReporter.INSTANCE.reportCharge("click", "button_enve");
      AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_charge_button_click");
      RedPacketDialog.RedPacketDialogBuilder builder =
          RedPacketDialog.create((Activity) getContext())
              .setRewardType("red_amount");
      RedPacketDialog coinRewardDialog = builder.build();
      // The reward callback leads to onRewardButtonClick, which starts the two-minute cooldown.
      coinRewardDialog.setCallback(() -> onRewardButtonClick());
      coinRewardDialog.show();
    } else if (id == R.id.k) {
      ISplashService splashService2 =
          (ISplashService) Router.getInstance().build("/splash/SplashServiceImp").navigation();
      if(splashService2 != null && splashService2.isSplashShown(getActivity())){
        return;
      }
      AnalyticsReporter.INSTANCE.reportCharge("click", "hot_100");
      // The hot-100 tile and the envelope both switch to tab 4, and the game tile switches to tab
      // 2, each only when the host is MainActivity.
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).switchTab(4);
      }
    } else if (id == R.id.j) {
      if (activity instanceof MainActivity) {
        AnalyticsReporter.INSTANCE.reportCharge("click", "hot_game");
        ((MainActivity) activity).switchTab(2);
      }
    } else if (id == R.id.m) {
      ISplashService splashService3 =
          (ISplashService) Router.getInstance().build("/splash/SplashServiceImp").navigation();
      if(splashService3 != null && splashService3.isSplashShown(getActivity())){
        return;
      }
      Router.getInstance().build("/home_info/ChatActivity").navigation();
      AnalyticsReporter.INSTANCE.reportCharge("click", "hot_group");
    } else if (id == R.id.l) {
      AnalyticsReporter.INSTANCE.reportCharge("click", "hot_turn");
      // This tile only reports the click and shows a toast.
      ToastUtils.showShort(activity, "敬请期待");
    } else if (id == R.id.M) {
      AnalyticsReporter.INSTANCE.reportCharge("click", "enve_100");

      if (activity != null && activity instanceof MainActivity) {
        ((MainActivity) activity).switchTab(4);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.charge_fragment_speed_up, container, false);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops the pulse and the envelope animation before the views go away.
    stopScaleAnimation();
    if (lottieView != null) {
      lottieView.stop();
    }
    // Remember the remaining countdown so it resumes next time the view is created.
    PrefsUtil.put("LAST_REWARD_COUNT_DOWN_TIME", remainingMillis);
    // The timer is cancelled after the save, so the saved value is the remainder from the last
    // tick. If the countdown had finished, 0 is saved and the next view starts in the ready state.
    if (rewardTimer != null) {
      rewardTimer.cancel();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Acts only when the fragment becomes visible again while resumed. If the hot-pop flag is set
    // and the host is MainActivity, it clears the flag and calls dismissPromote, so each time the
    // flag is set it is handled once.
    if (isResumed() && !hidden) {
      if (AppConfig.hotPopShown && activity != null) {
        if (activity instanceof MainActivity) {
          AppConfig.hotPopShown = false;
          ((MainActivity) activity).dismissPromote();
        }
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The show events are reported each time the view is created, before the views are set up.
    AnalyticsReporter.INSTANCE.reportCharge("show", "charge");
    AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_charge_show");
    initViews(view);
  }
}
