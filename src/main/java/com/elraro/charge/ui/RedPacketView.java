/*
 * Shows a tappable red packet in one of three styles chosen by an XML attribute, and enforces a
 * cooldown between rewards. The remaining cooldown is saved in PrefsUtil under a key built from
 * packetId, so init can resume a countdown left running earlier. A tap while receivable opens
 * RedPacketDialog. When the dialog grants the reward, onReceived reports it, locks the view and
 * starts a two-minute countdown; each tick saves the remaining time and shows it as minutes and
 * seconds, and the finish unlocks the view. Detaching cancels the timer and stops the float
 * animation.
 */
package com.elraro.charge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AnimationPlayer;
import syratia.AnalyticsReporter;

import com.elraro.charge.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;

import java.util.Locale;

public class RedPacketView extends ConstraintLayout implements View.OnClickListener {

  private CountDownTimer countDownTimer;
  /**
   * Read once from the attributes. Styles 0 and 1 share the static packet layout, style 2 uses the
   * animated float layout, and the style also picks the analytics labels.
   */
  private final int      style;
  /**
   * Part of both preference keys, so views with different ids keep separate cooldowns and views
   * with the same id share one.
   */
  private final int      packetId;

  private TextView        actionText;
  private ImageView       floatImage;
  private AnimationPlayer animationView;

  /**
   * True when a tap may open the reward dialog; false while a countdown runs.
   */
  private boolean canReceive = true;

  public RedPacketView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray attributes =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.RedPacketView, defStyleAttr, 0);
    // Both attributes default to 0, so a view without them gets style 0 and id 0.
    style = attributes.getInt(R.styleable.RedPacketView_chargePacketStyle, 0);
    packetId = attributes.getInt(R.styleable.RedPacketView_chargePacketId, 0);
    init();
  }

  private void onReceived() {
    if (style == 0 ) {
        AnalyticsReporter.INSTANCE.reportCoinSuccess("charge");
    }
    if (style == 1) {
        AnalyticsReporter.INSTANCE.reportCoinSuccess("money");
    }
    if (style == 2) {
        AnalyticsReporter.INSTANCE.reportCoinSuccess("float");
    }
    // The first-receive flag defaults to true and is stored as false after the first reward for
    // this packetId.
    Boolean first = (Boolean) PrefsUtil.get(getIsFirstReceiveKey(), Boolean.TRUE);
    if (first) {
        PrefsUtil.put(getIsFirstReceiveKey(), Boolean.FALSE);
    }
    // Locks the button before the countdown starts; 120 * 1000 is two minutes in milliseconds.
    canReceive = false;
    updateState();
    startCountDown(120 * 1000);
  }

  private String getIsFirstReceiveKey() {
    return String.format(Locale.getDefault(), "s_p_k_red_packet_%d_is_first_receive", packetId);
  }

  private String getRemainTimeKey() {
    return String.format(Locale.getDefault(), "s_p_k_red_packet_%d_receive_remain_time", packetId);
  }

  /**
   * The locked branch leaves the text alone because the countdown ticks write it.
   */
  private void updateState() {
    if (canReceive) {
      actionText.setBackgroundResource(R.drawable.charge_packet_btn_ready);
      actionText.setText(R.string.charge_packet_receive);
      actionText.setTextColor(getResources().getColor(R.color.charge_packet_text_ready));
    } else {
      actionText.setBackgroundResource(R.drawable.charge_packet_btn_locked);
      actionText.setTextColor(getResources().getColor(R.color.charge_packet_text_locked));
    }
  }

  private void init() {
    if (LogUtil.isDebug()) {
      LogUtil.log("RedPacketView", "init: style = " + style + ", id = " + packetId);
    }
    // Styles 0 and 1 differ only in the packet image and whether the F badge is visible.
    if (style == 0 || style == 1) {
      ViewGroup.inflate(getContext(), R.layout.charge_red_packet_view, this);
      ImageView image = findViewById(R.id.J);
      ImageView badgeImage = findViewById(R.id.F);
      if (style == 0) {
        image.setBackgroundResource(R.drawable.charge_packet_charge);
        badgeImage.setVisibility(INVISIBLE);
      } else {
        image.setBackgroundResource(R.drawable.charge_packet_money);
        badgeImage.setVisibility(VISIBLE);
      }
    } else if (style == 2) {
      ViewGroup.inflate(getContext(), R.layout.charge_red_packet_float, this);
      floatImage = findViewById(R.id.H);
      initAnimation();
    }
    actionText = findViewById(R.id.Q0);
    // A stored value above 0 means an earlier countdown was interrupted. The view starts locked
    // and counts down from that value; for example, 45000 restarts a 45-second countdown.
    long remainTime = (Long) PrefsUtil.get(getRemainTimeKey(), 0L);
    canReceive = remainTime <= 0;
    if (LogUtil.isDebug()) {
      LogUtil.log("RedPacketView", "init: remainTime = " + remainTime + ", canReceive = " + canReceive);
    }
    updateState();
    if (!canReceive) {
      startCountDown(remainTime);
    }
    // The whole view is the tap target.
    this.setOnClickListener(this);
  }

  private void initAnimation() {
    if (animationView == null) {
      animationView = new AnimationPlayer();
    }

    // A repeat count of -1 loops the float animation until stopAnimation runs on detach.
    animationView
        .setAnimation("float_red_packet.json")
        .setRepeatCount(-1)
        .setTarget(floatImage)
        .play();
  }

  private void stopAnimation() {
    if (animationView != null) {
      animationView.stop();
    }
  }

  /**
   * Ticks every second. The remaining time is saved on each tick, so a new instance can resume
   * from the last saved value.
   */
  public void startCountDown(long millisInFuture) {
    countDownTimer =
        new CountDownTimer(millisInFuture, 1 * 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            PrefsUtil.put(getRemainTimeKey(), millisUntilFinished);
            // For example, 75000 ms gives 75 s, shown as 1 minute and 15 seconds with the
            // two-digit format. 65000 ms gives 1 and 5, which takes the single-digit variant.
            int totalSeconds = (int) (millisUntilFinished / 1000);
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            if (String.valueOf(seconds).length() == 1) {
              actionText.setText(
                  getResources().getString(R.string.charge_packet_countdown_single, minutes, seconds));
            } else {
              actionText.setText(getResources().getString(R.string.charge_packet_countdown, minutes, seconds));
            }
          }

          @Override
          public void onFinish() {
            countDownTimer.cancel();
            canReceive = true;
            // Resetting the stored time to 0 lets the next init start unlocked.
            PrefsUtil.put(getRemainTimeKey(), 0L);
            updateState();
          }
        };
    countDownTimer.start();
  }

  @Override
  public void onClick(View view) {
    // Taps while locked are ignored. The dialog needs an Activity context, but the click analytics
    // below are sent whenever the view is receivable, even if no dialog could be shown.
    if (canReceive) {
      if (getContext() != null) {
        if (getContext() instanceof Activity) {
          RedPacketDialog redPacketDialog =
              RedPacketDialog.create((Activity) getContext()).setRewardType("red_amount").build();
          redPacketDialog.setCallback(
              new RedPacketDialog.RewardCallback() {
                @Override
                public void onRewardGranted() {
                  onReceived();
                }
              });
          redPacketDialog.show();
        }
      }
      if (style == 0) {
          AnalyticsReporter.INSTANCE.reportCharge("click", "charge_enve");
          AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_charge_click");
      } else if (style == 1) {
          AnalyticsReporter.INSTANCE.reportCharge("click", "money_enve");
          AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_packet_click");
      } else if (style == 2) {
          AnalyticsReporter.INSTANCE.reportCharge("click", "float");
          AnalyticsReporter.INSTANCE.reportEvent("ZS_jscdn_float_click");
      }
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancelling stops ticks from touching views and preferences after detach, while the last
    // saved remaining time stays stored for the next init.
    if (countDownTimer != null){
      countDownTimer.cancel();
    }
    stopAnimation();
    super.onDetachedFromWindow();
  }
}
