/*
 * Shows a full-screen result dialog after a red envelope, with a coin amount, an open button and
 * an optional give-up button. Construction reports a show stat, inflates the layout, starts the
 * pulse and treasure-chest animations and fills the amount text from IGoldCoinService. Both the
 * close and open buttons go through requestReward, which dismisses the dialog and either plays a
 * rewarded video (when needAd is set) or reports 0 straight away. A verified reward passes the
 * ad's ecpm to resultListener, and a failure calls its addRedFiled. The give-up button counts
 * give-ups in preferences and calls close on the listener.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnimatorChain;
import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.FloatValueCallback;
import syratia.GameFlowHelper;
import syratia.Router;
import syratia.TreasureChestManager;
import syratia.UserStatus;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

public class RedResultDialog extends BaseDialog implements
        View.OnClickListener {

    private TextView cashAmountText;
    private TextView amountUnitText;
    private TextView openButton;
    private ImageView closeButton;
    private int dialogType;
    private CashRedBagInfo redBagInfo;
    private GameTitleLayout titleLayout;
    private TextView coinCountText;
    private ImageView decorImage;
    private TextView bonusTagText;
    private int rewardType;
    private int adPosition;
    private boolean needAd;
    /**
     * Ad slot for the rewarded video. It defaults to after_game, and setAdScene only takes effect
     * if it is called before a button is clicked.
     */
    private String adScene = "after_game";
    /**
     * When this is null, results and failures are dropped; notifyResult and notifyFailed copy it
     * to a local before the null check.
     */
    private FloatValueCallback resultListener;
    private boolean showGiveUp;
    private TextView giveUpButton;
    private AnimatorChain pulseAnimation;

    /**
     * Every field is assigned before init() because init and initViews read showGiveUp, dialogType
     * and redBagInfo.
     */
    public RedResultDialog(final Activity activity, int dialogType, final CashRedBagInfo redBagInfo,
                            int rewardType, int adPosition, boolean needAd, boolean showGiveUp) {
        super(activity, R.style.EconDialogFull);
        this.dialogType = dialogType;
        this.redBagInfo = redBagInfo;
        this.rewardType = rewardType;
        this.adPosition = adPosition;
        this.needAd = needAd;
        this.showGiveUp = showGiveUp;
        LogUtil.log("CommonRedResultDialog", activity.getClass().getSimpleName());
        init();
    }

    public void setAdScene(String scene) {
        this.adScene = scene;
    }

    /**
     * coinCountText is looked up during construction, so this method works right after the dialog
     * is built.
     */
    public void setGoldVisibility(int visibility) {
        if (coinCountText != null) {
            coinCountText.setVisibility(visibility);
        }
    }

    /**
     * 关闭弹窗，需要广告时先播放激励视频再发放奖励
     */
    private void requestReward(final boolean isOpen) {
        // Dismissing first stops the pulse and chest animations before any ad appears. The ad
        // callbacks still run afterwards and use activity rather than this dialog's views.
        dismiss();
        if (needAd) {
            AdCallbackAdapter callback = new AdCallbackAdapter() {
                @Override
                public void onReward(AdInfo adInfo) {
                    super.onReward(adInfo);
                    // A reward counts only when it is verified; otherwise it is routed to
                    // onError with a local error code, so listeners get addRedFiled rather than
                    // a value.
                    if (rewardGranted) {
                        if (dialogType == 2) {
                            StatsReporter.reportNewUserGift("return", "play_success");
                        } else {
                            if (redBagInfo != null) {
                                StatsReporter.reportRedEnvelope("return", "play_success", redBagInfo.curCashAmount == 0 ? 0 : 1);
                            }
                        }
                        // The value reported is the ad's ecpm; the no-ad branch below reports 0
                        // instead.
                        notifyResult(adInfo.ecpm);
                        // A verified reward can clear the give-up counter that the give-up button
                        // increments.
                        if (UserStatus.shouldResetGiveUpTimes()) {
                            PrefsUtil.put("GIVE_UP_REWARD_TIMES", 0);
                        }
                        PrefsUtil.put("SHOW_AD_IS_CLICK", Boolean.TRUE);
                    } else {
                        onError(adInfo, -354613, "reward not verify");
                    }
                }

                @Override
                public void onAdShow(AdInfo adInfo) {
                    super.onAdShow(adInfo);
                    IGoldCoinService service = (IGoldCoinService) Router.getInstance()
                            .build("/gold_coin/GoldCoinServiceImpl").navigation();
                    if (service != null) {
                        // One of two hints is shown: the first when nothing has been earned today
                        // or coinMaxCount is non-zero, the second otherwise.
                        if (service.getTodayCoinEarned() == 0 || service.getCoinMaxCount() != 0) {
                            ToastUtils.showShort(ContextUtils.getContext(), "观看完整视频才能领取奖励噢");
                        } else {
                            ToastUtils.showShort(ContextUtils.getContext(), "看完视频，立即提现");
                        }
                    }
                }

                @Override
                public void onError(AdInfo adInfo, int errCode, String errMsg) {
                    super.onError(adInfo, errCode, errMsg);
                    // The failure stats mirror the success ones; the listener then receives the
                    // ad's error code, with its message wrapped in an Exception.
                    if (dialogType == 2) {
                        StatsReporter.reportNewUserGift("return", "play_fail");
                    } else {
                        if (redBagInfo != null) {
                            StatsReporter.reportRedEnvelope("return", "play_fail", redBagInfo.curCashAmount == 0 ? 0 : 1);
                        }
                    }
                    notifyFailed(errCode, new Exception(errMsg));
                }


                @Override
                public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative adInteractWrap) {
                    super.onAdLoaded(adInfo, adInteractWrap);
                    if (adInteractWrap != null) {
                        // When the SDK supplies an interstitial wrapper, it is shown on the
                        // dialog's activity.
                        adInteractWrap.show((Activity) activity.get(), null);
                    }
                }
            };
            // Uses adScene as it stands at click time; every outcome arrives through the callback
            // above.
            AdSdkManager.getInstance().loadRewardVideo(activity.get(), adScene, callback);
        } else {
            // 不再看视频，直接拿到奖励
            notifyResult(0);
        }
    }

    public void setResultListener(FloatValueCallback listener) {
        this.resultListener = listener;
    }

    private void initViews() {
        // Sets the window to match its parent in both directions; this runs after setContentView
        // in init.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        cashAmountText = findViewById(R.id.f4);
        amountUnitText = findViewById(R.id.t5);
        openButton = findViewById(R.id.j4);
        closeButton = findViewById(R.id.A0);
        coinCountText = findViewById(R.id.k3);
        decorImage = findViewById(R.id.D3);
        bonusTagText = findViewById(R.id.t3);
        ImageView giftImageAni = findViewById(R.id.o2);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        // INVISIBLE hides the close button but keeps its layout space; no code in this class makes
        // it visible again.
        closeButton.setVisibility(View.INVISIBLE);
        // Only type 1 shows the game title bar, with its chips, gift entrance, task view and
        // settings icon hidden.
        if (dialogType == 1) {
            titleLayout = findViewById(R.id.u1);
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setChipClHide();
            titleLayout.hideNewUserGiftPackEntrance();
            titleLayout.hideTaskView();
            titleLayout.hideSettingIcon();
        }
        // Scale pulse and gift rotation loop over 3000 ms until dismiss() cancels them along
        // with the treasure chest animation.
        pulseAnimation = AnimatorChain.create()
                .play(ObjectAnimator.ofFloat(openButton, "scaleX", 1.0f,
                        1.1f, 1f)).setRepeatCount(-1)
                .with(ObjectAnimator.ofFloat(openButton, "scaleY", 1.0f,
                        1.1f, 1f)).setRepeatCount(-1)
                .with(ObjectAnimator.ofFloat(giftImageAni, "Rotation", 0, 360))
                .setDuration(3000)
                .setRepeatCount(-1);
        pulseAnimation.start();
        TreasureChestManager.getInstance().playOnView(decorImage);
        // Without red-bag data, the amount and coin texts keep their layout defaults.
        if (redBagInfo != null) {
            StatsReporter.reportRedEnvelope("show", "red_envelope", redBagInfo.curCashAmount == 0 ? 0 : 1);
            coinCountText.setText(getContext().getResources().getString(R.string.l0, GameFlowHelper.getMixturePassedLevel()));
            IGoldCoinService service = (IGoldCoinService) Router.getInstance()
                    .build("/gold_coin/GoldCoinServiceImpl").navigation();
            // A daily limit above 0 and below 300 is shown as is, with the bonus tag and unit
            // hidden. Otherwise, or with no service, the text is "+300" and both are shown. For
            // example, a limit of 120 gives "+120" and a limit of 500 gives "+300".
            if (service != null && service.getCoinDailyLimit() > 0 &&
                    service.getCoinDailyLimit() < 300) {
                cashAmountText.setText("+" + service.getCoinDailyLimit());
                bonusTagText.setVisibility(View.GONE);
                amountUnitText.setVisibility(View.GONE);
            } else {
                cashAmountText.setText("+300");
                bonusTagText.setVisibility(View.VISIBLE);
                amountUnitText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void notifyFailed(int error, Exception e) {
        RedPacketCallback callback = resultListener;
        if (callback != null) {
            callback.addRedFiled(error, e);
        }
    }

    /**
     * Reports a show stat with flag 0 unconditionally, and initViews sends another one when
     * redBagInfo is present. The give-up button gets a click listener only when it is shown.
     */
    private void init() {
        StatsReporter.reportRedEnvelope("show", "red_envelope", 0);
        setContentView(R.layout.econ_dialog_red_result);
        giveUpButton = findViewById(R.id.w1);
        if (showGiveUp) {
            giveUpButton.setVisibility(View.VISIBLE);
            giveUpButton.setOnClickListener(this);
        } else {
            giveUpButton.setVisibility(View.GONE);
        }
        initViews();
    }

    private void notifyResult(float amount) {
        FloatValueCallback callback = resultListener;
        if (callback != null) {
            callback.onValueChanged(amount);
        }
    }

    /**
     * Stops the shared chest animation and the pulse chain before the window goes away;
     * requestReward and the give-up path both depend on this.
     */
    @Override
    public void dismiss() {
        TreasureChestManager.getInstance().stopAndDetach();
        if (pulseAnimation != null) {
            pulseAnimation.cancel();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Close also goes through requestReward, so it can yield a reward in the same way as open.
        if (v.getId() == R.id.A0) {
            if (redBagInfo != null) {
                StatsReporter.reportRedEnvelope("click", "close", redBagInfo.curCashAmount == 0 ? 0 : 1);
            }
            requestReward(false);
        } else if (v.getId() == R.id.j4) {
            if (redBagInfo != null) {
                StatsReporter.reportRedEnvelope("click", "open", redBagInfo.curCashAmount == 0 ? 0 : 1);
                if (dialogType == 2) {
                    StatsReporter.reportNewUserGift("click", "receive");
                }
            }
            requestReward(true);
            // Written after requestReward has started the ad request; a verified reward later sets
            // the flag to true.
            PrefsUtil.put("SHOW_AD_IS_CLICK", Boolean.FALSE);
        } else if (v.getId() == R.id.w1) {
            LogUtil.e("gameFlow", "闯关红包页面点击放弃按钮");
            StatsReporter.reportRedEnvelope("click", "give_up", 0);
            // The count defaults to 0 and grows by one per give-up until a verified reward resets
            // it.
            int giveUpTimes = (Integer) PrefsUtil.get("GIVE_UP_REWARD_TIMES", 0);
            PrefsUtil.put("GIVE_UP_REWARD_TIMES", giveUpTimes + 1);
            PrefsUtil.put("SHOW_AD_IS_CLICK", Boolean.FALSE);
            // The dialog is dismissed before the listener's close is called.
            dismiss();
            RedPacketCallback callback = resultListener;
            if (callback != null) {
                callback.close();
            }
        }
    }

    /**
     * Unset values keep Java defaults: type 0, no red-bag data, and needAd and showGiveUp false. A
     * dialog built with no setters therefore reports 0 at once on either button.
     */
    public static class Builder {

        private Activity activity;
        private int dialogType;
        private CashRedBagInfo redBagInfo;
        private int rewardType;
        private int adPosition;
        private boolean needAd;
        private boolean showGiveUp;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public RedResultDialog build() {
            return new RedResultDialog(activity, dialogType, redBagInfo,
                    rewardType, adPosition, needAd, showGiveUp);
        }

        public Builder setRedBagInfo(CashRedBagInfo redBagInfo) {
            this.redBagInfo = redBagInfo;
            return this;
        }

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setNeedAd(boolean needAd) {
            this.needAd = needAd;
            return this;
        }

        public Builder setShowGiveUp(boolean showGiveUp) {
            this.showGiveUp = showGiveUp;
            return this;
        }
    }


}
