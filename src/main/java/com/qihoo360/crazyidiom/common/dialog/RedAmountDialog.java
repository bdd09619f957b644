/*
 * Shows a full-screen cash red-packet dialog that fills its views from a CashRedBagInfo and pulses
 * the open button. In the non-simple layout it also animates a progress bar toward the withdrawal
 * threshold and runs a countdown. The open and close buttons both go through receiveReward, which
 * stops the timer and animations and dismisses the dialog. It then either plays an ad before
 * reporting success through finishReceive, or asks the cash service to credit the packet. The
 * give-up button counts give-ups in preferences and closes with no reward. Outcomes reach the
 * caller only through the RedPacketCallback given to setCallback, so a null callback means nothing
 * is reported.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.GameFlowHelper;
import syratia.AnimationPlayer;
import syratia.AnimatorChain;
import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RoundBackgroundColorSpan;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.text.DecimalFormat;

public class RedAmountDialog extends BaseDialog implements View.OnClickListener {
    private TextView countdownView;
    private TextView thresholdView;
    private TextView amountView;
    private TextView remainView;
    private TextView coinView;
    private TextView openButton;
    private FrameLayout container;
    private ProgressBar progressBar;
    private ImageView closeButton;
    private TextView hintView;
    private TextView tipView;
    private CountDownTimer countDownTimer;
    private RedPacketCallback callback;
    private CashRedBagInfo redBagInfo;
    private TextView ruleView;
    private GameTitleLayout titleLayout;
    /**
     * Compared against 1, which shows the title bar and uses the "continue" click label, and 2,
     * which switches to generic stats events and skips the receive_success report.
     */
    private int mode;
    /**
     * Used only as the suffix of a stats event name.
     */
    private int stage;
    /**
     * Passed unchanged to the cash service when the packet is credited.
     */
    private int rewardType;
    private AnimationPlayer taskHandle;
    /**
     * Scale loop on the open button; started in initViews and cancelled in releaseTask.
     */
    private AnimatorChain pulseAnimation;
    private boolean adEnabled;
    /**
     * Ad scene used for the reward video only when neither the "h_reward" nor the "h_inter" scene
     * is enabled; setSource replaces it.
     */
    private String source = "after_game";
    private TextView balanceView;
    private TextView nameView;
    private ImageView iconView;
    private ImageView coinIcon;
    private boolean giveUpEnabled;
    private TextView giveUpView;

    /**
     * Delegates with giveUpEnabled false, so the give-up button stays hidden.
     */
    public RedAmountDialog(Activity activity, int mode, CashRedBagInfo redBagInfo, int stage, int rewardType, boolean adEnabled) {
        this(activity, mode, redBagInfo, stage, rewardType, adEnabled, false);
    }

    public RedAmountDialog(Activity activity, int mode, CashRedBagInfo redBagInfo, int stage, int rewardType, boolean adEnabled, boolean giveUpEnabled) {
        super(activity, R.style.EconDialogFull);
        this.mode = mode;
        this.redBagInfo = redBagInfo;
        this.stage = stage;
        this.rewardType = rewardType;
        this.adEnabled = adEnabled;
        this.giveUpEnabled = giveUpEnabled;
        LogUtil.info("CommonRedAmountDialog", activity.getClass().getSimpleName());
        init();
    }

    private void init() {
        // Simple mode uses a separate layout, and only that layout's name and give-up views are
        // looked up, so nameView and giveUpView stay null in the other layout.
        if (UserStatus.isSimpleMode()) {
            setContentView(R.layout.econ_dialog_red_amount_simple);
            nameView = findViewById(R.id.B4);
            giveUpView = findViewById(R.id.w1);
            if (giveUpEnabled) {
                giveUpView.setVisibility(View.VISIBLE);
                giveUpView.setOnClickListener(this);
            } else {
                giveUpView.setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.econ_dialog_red_amount);
        }
        // Must follow setContentView, because every findViewById in initViews searches the layout
        // chosen above.
        initViews();
    }

    /**
     * isTake is true from the open button and false from the close button. The countdown and
     * animations are stopped before dismissing so no timer tick writes into a dismissed dialog.
     */
    private void receiveReward(boolean isTake) {
        cancelCountDown();
        releaseTask();
        dismiss();
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        // In simple or give-up mode nothing is credited here; success with errorNo 0 is reported
        // by finishReceive, either after the ad ends or fails, or at once when ads are disabled.
        if (UserStatus.isSimpleMode() || UserStatus.isGiveUpMode()) {
            if (adEnabled) {
                AdCallbackAdapter adCallbackAdapter = new AdCallbackAdapter() {
                    @Override
                    public void onError(AdInfo info, int code, String msg) {
                        super.onError(info, code, msg);
                        // Mode 2 reports a plain labelled event; otherwise the extra value is 0
                        // when the current cash amount is zero and 1 otherwise.
                        if (mode == 2) {
                            StatsReporter.reportEventWithLabel("return", "play_fail");
                        } else if (redBagInfo != null) {
                            StatsReporter.reportRedEnvelope("return", "play_fail", redBagInfo.curCashAmount == 0 ? 0 : 1);
                        }
                        // An ad error still completes the receive, so the callback hears success
                        // even when no ad played.
                        finishReceive(isTake);
                    }

                    @Override
                    public void onReward(AdInfo info) {
                        super.onReward(info);
                        if (mode == 2) {
                            StatsReporter.reportEventWithLabel("return", "play_success");
                        } else if (redBagInfo != null) {
                            StatsReporter.reportRedEnvelope("return", "play_success", redBagInfo.curCashAmount == 0 ? 0 : 1);
                        }
                        finishReceive(isTake);
                        // A finished ad in give-up mode resets the give-up counter that the
                        // give-up button increments.
                        if (UserStatus.isGiveUpMode()) {
                            PrefsUtil.put("GIVE_UP_REWARD_TIMES", 0);
                        }
                        // Set true only after a reward; the open click writes false right after
                        // receiveReward returns.
                        PrefsUtil.put("SHOW_AD_IS_CLICK", true);
                    }

                    @Override
                    public void onAdLoaded(AdInfo info, IInterstitialAdNative ad) {
                        super.onAdLoaded(info, ad);
                        // Interstitials are shown on the dialog's activity as soon as they load.
                        if (ad != null) {
                            ad.show((Activity) activity.get(), null);
                        }
                    }
                };
                // Scene priority: reward video on "h_reward", else interstitial on "h_inter", else
                // reward video on the source scene.
                if (AdSdkManager.getInstance().isSceneEnabled("h_reward")) {
                    AdSdkManager.getInstance().loadRewardVideo(activity.get(), "h_reward", adCallbackAdapter);
                } else if (AdSdkManager.getInstance().isSceneEnabled("h_inter")) {
                    AdSdkManager.getInstance().loadInterstitialAd(activity.get(), "h_inter", adCallbackAdapter);
                } else {
                    AdSdkManager.getInstance().loadRewardVideo(activity.get(), source, adCallbackAdapter);
                }
            } else {
                finishReceive(isTake);
            }
        } else {
            // Non-simple path: the service result decides the callback, with errorNo 0 mapping to
            // addRedSuccess and anything else to addRedFiled together with the exception.
            cashService.receiveRedBag(redBagInfo, 0f, 0, rewardType, new ResultCallback() {
                @Override
                public void onResult(int errorNo, Exception e, Object data) {
                    if (callback != null) {
                        if (errorNo == 0) {
                            callback.addRedSuccess(errorNo, isTake);
                        } else {
                            callback.addRedFiled(errorNo, e);
                        }
                    }
                }
            });
        }
    }

    //获取app名称
    private String getAppLabel(String packageName) {
        // Any failure, such as an unknown package name, yields an empty string, so the caller's
        // highlighted name becomes zero-length.
        try {
            PackageManager pm = ContextUtils.getContext().getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void initViews() {
        // Full-screen and not cancelable by back or an outside touch, so only the dialog's own
        // buttons close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ruleView = findViewById(R.id.p1);
        countdownView = (TextView) findViewById(R.id.i4);
        thresholdView = (TextView) findViewById(R.id.m4);
        hintView = (TextView) findViewById(R.id.h4);
        coinView = findViewById(R.id.f4);
        amountView = (TextView) findViewById(R.id.a4);
        remainView = (TextView) findViewById(R.id.g4);
        openButton = (TextView) findViewById(R.id.j4);
        container = (FrameLayout) findViewById(R.id.b);
        progressBar = (ProgressBar) findViewById(R.id.b4);
        closeButton = (ImageView) findViewById(R.id.A0);
        tipView = findViewById(R.id.k4);
        balanceView = findViewById(R.id.k3);
        iconView = findViewById(R.id.D3);
        coinIcon = findViewById(R.id.t3);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeButton.setVisibility(View.INVISIBLE);
        tipView.setVisibility(View.INVISIBLE);
        if (mode == 1) {
            titleLayout = findViewById(R.id.u1);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setChipClHide();
            titleLayout.hideNewUserGiftPackEntrance();
            titleLayout.hideTaskView();
            titleLayout.hideSettingIcon();
        }
        // Scales the open button 1 → 1.1 → 1 on both axes, passing -1 as the repeat count for each
        // animator.
        pulseAnimation = AnimatorChain.create().play(ObjectAnimator.ofFloat(openButton, "scaleX", 1f, 1.1f, 1f)).repeat(-1)
                .with(ObjectAnimator.ofFloat(openButton, "scaleY", 1f, 1.1f, 1f)).repeat(-1);
        pulseAnimation.start();
        // When redBagInfo is null all text setup below is skipped and the views keep their layout
        // defaults.
        if (redBagInfo != null) {
            if (UserStatus.isSimpleMode()) {
                StatsReporter.reportRedEnvelope("show", "red_envelope", redBagInfo.curCashAmount == 0 ? 0 : 1);
            } else {
                StatsReporter.reportRedEnvelopeReceive("show", "red_envelope_receive", redBagInfo.curCashAmount == 0 ? 0 : 1);
                StatsReporter.reportRedEnvelopeReceive("return", "red_envelope_success_" + stage, redBagInfo.curCashAmount == 0 ? 0 : 1);
            }
            // The balance line is formatted from the passed-level count, not from the packet.
            balanceView.setText(getContext().getResources().getString(R.string.l0, GameFlowHelper.getMixturePassedLevel()));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (UserStatus.isSimpleMode()) {
                String content = ContextUtils.getContext().getPackageName();
                String name = getAppLabel(content);
                String contentFree = getContext().getString(R.string.m0, name);
                SpannableString spannableString = new SpannableString(contentFree);
                // The color and bold spans cover indices 2 up to 2 plus the name length, which
                // relies on the formatted string placing the name at index 2; for a 4-character
                // name that is indices 2 to 6.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#874111")), 2, 2 + name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                nameView.setText(spannableString);
            } else {
                // Amounts are scaled by 100 so the integer progress bar moves in cent steps:
                // threshold 10 gives max 1000, and curCashAmount 3.45 animates from 0 to 345 over
                // 1000 ms.
                progressBar.setMax(redBagInfo.withdrawalThreshold * 100);
                ValueAnimator bar = ValueAnimator.ofInt(0, (int) (redBagInfo.curCashAmount * 100))
                        .setDuration(1000);
                bar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progressBar.setProgress((Integer) animation.getAnimatedValue());
                    }
                });
                bar.start();
                String amountFree = decimalFormat.format(redBagInfo.curCashAmount);
                String remainingAmountFree = decimalFormat.format(redBagInfo.withdrawalThreshold - redBagInfo.curCashAmount);
                amountView.setText(activity.get().getString(R.string.C0, amountFree));
                thresholdView.setText(activity.get().getString(R.string.B0, redBagInfo.withdrawalThreshold));
                remainView.setText(activity.get().getString(R.string.D0, remainingAmountFree));
                // The countdown runs only in the non-simple layout.
                startCountDown();
                remainView.setVisibility(redBagInfo.withdrawalThreshold <= redBagInfo.curCashAmount ? View.INVISIBLE : View.VISIBLE);
                View tips = findViewById(R.id.q1);
                // Press-and-hold behaviour: the rule view is visible while the finger is down and
                // hidden on release. Returning true on ACTION_DOWN is what lets this listener
                // receive the later ACTION_UP.
                tips.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (redBagInfo != null) {
                                StatsReporter.reportRedEnvelopeReceive("rule", "click", redBagInfo.curCashAmount == 0 ? 0 : 1);
                            }
                            ruleView.setVisibility(View.VISIBLE);
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            ruleView.setVisibility(View.GONE);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
            // A daily coin limit between 1 and 299 is shown as-is without the icon; a missing
            // service, a limit of 0 or less, or a limit of 300 or more shows "+300" with the icon.
            IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinService != null && goldCoinService.getCoinDailyLimit() > 0 && goldCoinService.getCoinDailyLimit() < 300) {
                coinView.setText("+" + goldCoinService.getCoinDailyLimit());
                coinIcon.setVisibility(View.GONE);
            } else {
                coinView.setText("+300");
                coinIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * errorNo is always 0 here. The receive_success event is skipped in mode 2, and its extra
     * value is always 0 whatever the amount.
     */
    private void finishReceive(boolean isTake) {
        if (callback != null) {
            callback.addRedSuccess(0, isTake);
        }
        if (mode != 2) {
            StatsReporter.reportRedEnvelope("return", "receive_success", 0);
        }
    }

    /**
     * Runs for remainingTime seconds and ticks every second, so remainingTime 90 gives a 90000 ms
     * timer. An existing timer is restarted rather than rebuilt.
     */
    private void startCountDown() {
        if (redBagInfo == null) {
            return;
        }
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000L * redBagInfo.remainingTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    formatCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Clears the field so a later startCountDown builds a fresh timer from the
                    // current remainingTime.
                    cancelCountDown();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Nulling the field after cancelling is what lets startCountDown create a new timer next time.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Both handles are null-checked, so this is harmless when called more than once, as it is on
     * give-up.
     */
    private void releaseTask() {
        if (taskHandle != null) {
            taskHandle.stop();
        }
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds, each zero-padded to two
     * digits. For example, 90061000 ms gives "01天01时01分01秒". The span offsets below assume every
     * number is exactly two characters, which holds for fewer than 100 days.
     */
    public String formatCountdown(long millis) {
        // 计算天、小时、分钟和秒
        long days = millis / (24 * 60 * 60 * 1000);
        long hours = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (millis % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (millis % (60 * 1000)) / 1000;
        String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;
        String minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
        String hoursStr = hours < 10 ? "0" + hours : "" + hours;
        String daysStr = days < 10 ? "0" + days : "" + days;
        String result = daysStr + "天" + hoursStr + "时" + minutesStr + "分" + secondsStr + "秒";
        SpannableString s = new SpannableString(result);
        // Number pairs at indices 0–2, 3–5, 6–8 and 9–11 get the rounded background; the single
        // unit characters at 2, 5, 8 and 11 get colour, bold and a 10 dip size.
        s.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21")), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(10, true), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px
        s.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21")), 3, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(10, true), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px
        s.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21")), 6, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(10, true), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px
        s.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#FFE058"), Color.parseColor("#EC3A21")), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#3D1900")), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(10, true), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px
        countdownView.setText(s);
        // The hint appears on the first tick and stays visible afterwards.
        hintView.setVisibility(View.VISIBLE);
        // Returns the plain text without spans; the styled version goes only to countdownView.
        return s.toString();
    }

    /**
     * Only affects the fallback ad scene, so it must be called before the user clicks.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        // The close button receives without taking, so callbacks get isTake false.
        if (view.getId() == R.id.A0) {
            if (redBagInfo != null) {
                StatsReporter.reportRedEnvelopeReceive("click", "close", redBagInfo.curCashAmount == 0 ? 0 : 1);
            }
            receiveReward(false);
        } else if (view.getId() == R.id.j4) {
            if (redBagInfo != null) {
                if (UserStatus.isSimpleMode()) {
                    StatsReporter.reportRedEnvelope("click", "open", redBagInfo.curCashAmount == 0 ? 0 : 1);
                    if (mode == 2) {
                        StatsReporter.reportEventWithLabel("click", "receive");
                    }
                } else {
                    // Non-simple mode labels the click "continue" in mode 1 and "start" otherwise.
                    StatsReporter.reportRedEnvelopeReceive("click", mode == 1 ? "continue" : "start", redBagInfo.curCashAmount == 0 ? 0 : 1);
                }
            }
            receiveReward(true);
            PrefsUtil.put("SHOW_AD_IS_CLICK", false);
        } else if (view.getId() == R.id.w1) {
            LogUtil.error("gameFlow", "闯关红包页面点击放弃按钮");
            StatsReporter.reportRedEnvelopeReceive("click", "give_up", 0);
            // Increments the stored give-up count, reading it with a default of 0, so the first
            // give-up stores 1.
            PrefsUtil.put("GIVE_UP_REWARD_TIMES", (int) PrefsUtil.get("GIVE_UP_REWARD_TIMES", 0) + 1);
            PrefsUtil.put("SHOW_AD_IS_CLICK", false);
            releaseTask();
            dismiss();
            if (callback != null) {
                callback.close();
            }
        }
    }

    /**
     * Null-checked because findViewById returns null when the current layout lacks this view.
     */
    public void setBalanceVisibility(int balanceVisibility) {
        if (balanceView != null) {
            balanceView.setVisibility(balanceVisibility);
        }
    }

    /**
     * Not required at construction; every callback use in this class checks for null first.
     */
    public void setCallback(RedPacketCallback callback) {
        this.callback = callback;
    }
}
