/*
 * Shows a red envelope dialog that fetches the user's red-bag data, lets the user open the
 * envelope, and then hands off to a RedAmountDialog. Construction inflates the layout, starts the
 * looping open-button animation, loads an ad into adContainer and asks ICashService for data; the
 * service callback fills amountText on the UI thread and stores redBagInfo. Clicking open either
 * plays a reward video first (rewardMode 0) or goes straight on (rewardMode 1) to a five-step flip
 * animation, driven by one shared listener and the animStep counter. The last step opens the
 * amount dialog and dismisses this one, and the RedPacketCallback from setListener receives the
 * close and success events relayed from either dialog.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnimationPlayer;
import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.List;

public class RedEnvelopeDialog extends BaseDialog implements
        View.OnClickListener {

    private ImageView closeButton;
    private ImageView openButton;
    private ImageView envelopeImage;
    private TextView amountText;
    private FrameLayout adContainer;
    /**
     * Optional; every use is null-checked, so events are simply dropped when no listener has been
     * set.
     */
    private RedPacketCallback listener;
    private int redBagType;
    /**
     * Null until a cash service callback succeeds; showResultDialog and the click stats test it,
     * so opening before the data arrives takes the toast path.
     */
    private CashRedBagInfo redBagInfo;
    private AnimationPlayer openAnimation;
    private AnimationPlayer confettiAnimation;
    private AnimationPlayer glowAnimation;
    private AnimationPlayer shineAnimation;
    private ImageView resultImage;
    private TextView titleText;
    private int rewardMode;
    private int amountType;
    private ObjectAnimator flipFirst;
    private ObjectAnimator flipSecond;
    private ObjectAnimator flipThird;
    private ObjectAnimator flipFourth;
    private ObjectAnimator flipFifth;
    /**
     * Index of the flip that is currently running, 0 to 4. The shared listener reads it on each
     * end event to choose the next animator, and each case sets the new value before starting that
     * animator.
     */
    int animStep = 0;
    private int sceneType;
    /**
     * Only the six-argument constructor sets this; the other constructors leave it false.
     */
    private boolean hideCashAmount;

    /**
     * Leaves sceneType at 0 and hideCashAmount false, and RedAmountDialog and the close-button
     * logic then see those values.
     */
    public RedEnvelopeDialog(Activity activity, int type, int mode,
                             int amountType) {
        super(activity, R.style.EconDialog);
        this.redBagType = type;
        this.rewardMode = mode;
        this.amountType = amountType;
        // Fields are assigned before init() because initViews and the fetch callbacks read
        // hideCashAmount, and the click handlers read the type and mode.
        init();
    }

    public RedEnvelopeDialog(Activity activity, int type, int mode,
                             int amountType, int sceneType) {
        super(activity, R.style.EconDialog);
        this.redBagType = type;
        this.rewardMode = mode;
        this.amountType = amountType;
        this.sceneType = sceneType;
        init();
    }

    public RedEnvelopeDialog(Activity activity, int type, int mode,
                             boolean hideCashAmount, int amountType, int sceneType) {
        super(activity, R.style.EconDialog);
        this.redBagType = type;
        this.rewardMode = mode;
        this.hideCashAmount = hideCashAmount;
        this.amountType = amountType;
        this.sceneType = sceneType;
        init();
    }


    private void init() {
        setContentView(R.layout.econ_dialog_red_envelope);
        initViews();
    }


    /**
     * Restricted-mode path. It fetches through fetchRedBagInfo and, on success, always hides the
     * close button. An error code or a null info is ignored, which leaves redBagInfo null.
     */
    private void bindCashInfo(ICashService service) {
        service.fetchRedBagInfo(new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(int errorNo, Exception e, final CashRedBagInfo info) {
                if (errorNo == 0 && info != null) {
                    // The view updates and the redBagInfo write are posted to the UI thread, so
                    // they happen there whatever thread the service answers on.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The last argument is 0 when curCashAmount is zero and 1 otherwise;
                            // every red-envelope stat in this class uses the same flag.
                            StatsReporter.reportRedEnvelope("show", "red_envelope", info.curCashAmount == 0 ? 0 : 1);
                            closeButton.setVisibility(View.GONE);
                            String str = info.showMaxAddCash + "";
                            StringBuilder sb = new StringBuilder();
                            sb.append("最高").append(str).append("元");
                            // The span indices depend on the fixed shape two-char prefix + amount
                            // + one-char suffix. If showMaxAddCash prints as "20", the text is
                            // "最高20元" of length 5, so 0–2 is white 30dp, 2–4 is yellow 54dp and
                            // 4–5 is white 30dp.
                            SpannableString sp = new SpannableString(sb);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(54, true), 2, str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")),  2, str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(30, true), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            amountText.setText(sp);
                            redBagInfo = info;
                        }
                    });
                }
            }
        });
    }

    /**
     * Non-restricted path. It calls getRedBagInfo with argument 0 and shows the close button only
     * when curCashAmount is non-zero and hideCashAmount is false. Failures are handled the same
     * way as in bindCashInfo.
     */
    private void bindCashInfoByType(ICashService service) {
        service.getRedBagInfo(0, new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(int errorNo, Exception e, final CashRedBagInfo info) {
                if (errorNo == 0 && info != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatsReporter.reportRedEnvelope("show", "red_envelope", info.curCashAmount == 0 ? 0 : 1);
                            closeButton.setVisibility(info.curCashAmount == 0 || hideCashAmount ? View.GONE : View.VISIBLE);
                            // Restricted mode overrides the rule above and keeps the button
                            // hidden.
                            if (UserStatus.isRestrictedMode()) {
                                closeButton.setVisibility(View.GONE);
                            }
                            // The span layout is identical to bindCashInfo's; the two copies must
                            // be changed together.
                            String str = info.showMaxAddCash + "";
                            StringBuilder sb = new StringBuilder();
                            sb.append("最高").append(str).append("元");
                            SpannableString sp = new SpannableString(sb);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(54, true), 2, str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")),  2, str.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan(30, true), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), sb.length() - 1, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            amountText.setText(sp);
                            redBagInfo = info;
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs once from the constructor. It wires both buttons to onClick and makes the dialog
     * non-cancelable, so back presses and outside taps do nothing.
     */
    private void initViews() {
        closeButton = findViewById(R.id.A0);
        envelopeImage = findViewById(R.id.e4);
        closeButton.setOnClickListener(this);
        openButton = findViewById(R.id.c4);
        resultImage = findViewById(R.id.d4);
        titleText = findViewById(R.id.l4);
        openButton.setOnClickListener(this);
        amountText = findViewById(R.id.f4);
        adContainer = findViewById(R.id.b);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        String title = "来自" + ContextUtils.getString(R.string.app_name) + "的红包";
        envelopeImage.setImageResource(R.drawable.econ_red_envelope);
        // The fixed indices assume a two-character prefix and a five-character app name. Ranges
        // 0–2 and 7–end are about 70% white, and 2–7 is bold at about 90% white.
        SpannableString sb = new SpannableString(title);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#E6FFFFFF")), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 7, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(sb);
        openAnimation = new AnimationPlayer();
        confettiAnimation = new AnimationPlayer();
        glowAnimation = new AnimationPlayer();
        shineAnimation = new AnimationPlayer();
        // This player is released in dismiss together with the other three.
        openAnimation.setAnimation("redbag_open_zoom_in.json")
                .setRepeatCount(-1)
                .setTarget(openButton)
                .play();
        // Sets the close button's state before any data arrives; a successful fetch callback
        // recomputes it.
        closeButton.setVisibility(hideCashAmount ? View.GONE : View.VISIBLE);
        if (UserStatus.isRestrictedMode()) {
            closeButton.setVisibility(View.GONE);
        }

        // The service is looked up by route path. The restricted-mode check then picks which of
        // the two fetch methods fills the dialog.
        ICashService service = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (UserStatus.isRestrictedMode()) {
            bindCashInfo(service);
        } else {
            bindCashInfoByType(service);
        }
        loadAd();
    }

    /**
     * Requests an ad for the red_package slot and places only the first returned view into
     * adContainer, replacing any earlier one.
     */
    private void loadAd() {
        AdSdkManager.getInstance().loadAd(activity.get(), "red_package", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo adInfo, List<View> views) {
                super.onLoadedView(adInfo, views);
                // An empty view list, or a container that was never found, leaves the container as
                // it was.
                if (adContainer == null || views.size() <= 0) {
                    return;
                }
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(views.get(0));
            }
        });
    }

    /**
     * Hands the stored red-bag data to a RedAmountDialog and relays that dialog's success and
     * close events to listener; its failure event is dropped.
     */
    private void showResultDialog() {
        if (redBagInfo != null) {
            RedAmountDialog dialog = new RedAmountDialog(activity.get(), redBagType, redBagInfo, amountType, sceneType, false);
            dialog.setCallback(new RedPacketCallback() {
                @Override
                public void addRedSuccess(int result, boolean stillCanGet) {
                    if (listener != null) {
                        listener.addRedSuccess(result, stillCanGet);
                    }
                }

                @Override
                public void addRedFiled(int error, Exception e) {
                }

                @Override
                public void close() {
                    if (listener != null) {
                        listener.close();
                    }
                }
            });
            dialog.show();
        } else {
            // With no data yet, the caller is told through addRedSuccess with result -1 and
            // stillCanGet false.
            ToastUtils.showShort(activity.get(), "数据开小差了");
            if (listener != null) {
                listener.addRedSuccess(-1, false);
            }
        }
        // Runs in both branches, after the new dialog has been shown.
        dismiss();
    }

    /**
     * Runs five rotationY animators on openButton in sequence, each started from the previous
     * one's end event. Timing: a 200 ms delay plus 100 ms, then 60+160, 2+160, 60+160 and 2+160
     * ms, plus a 10 ms post, so about 1074 ms pass before showResultDialog runs.
     */
    private void startOpenAnimation() {
        openButton.setVisibility(View.GONE);
        flipFirst = ObjectAnimator.ofFloat(openButton, "rotationY",
                0, 90);
        flipSecond= ObjectAnimator.ofFloat(openButton, "rotationY",
                -90, 0);
        flipThird = ObjectAnimator.ofFloat(openButton, "rotationY",
                -180, -90);
        flipFourth= ObjectAnimator.ofFloat(openButton, "rotationY",
                -90, 0);
        flipFifth = ObjectAnimator.ofFloat(openButton, "rotationY",
                -180, -90);

        // 翻转动画依次衔接，最后一段结束后弹出结果弹窗
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (animStep) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                }
            }

            // Each case handles the end of the animator named by animStep, and configures and
            // starts the following one.
            @Override
            public void onAnimationEnd(Animator animation) {
                switch (animStep) {
                    case 0:
                        // The result image is revealed after the first quarter turn and stays
                        // visible for the remaining steps.
                        resultImage.setVisibility(View.VISIBLE);
                        flipSecond.setDuration(1 * 160);
                        flipSecond.setStartDelay(1 * 1 * 60);
                        animStep = 1;
                        flipSecond.start();
                        break;
                    case 1:
                        flipThird.setDuration(1 * 160);
                        flipThird.setStartDelay(1 * 1 * 2);
                        animStep = 2;
                        flipThird.start();
                        break;
                    case 2:
                        flipFourth.setDuration(1 * 160);
                        flipFourth.setStartDelay(1 * 1 * 60);
                        animStep = 3;
                        flipFourth.start();
                        break;
                    case 3:
                        flipFifth.setDuration(1 * 160);
                        flipFifth.setStartDelay(1 * 1 * 2);
                        animStep = 4;
                        flipFifth.start();
                        break;
                    case 4:
                        // Posting on resultImage defers showResultDialog, which dismisses this
                        // dialog and cancels the animators, until after the last end callback
                        // returns.
                        resultImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultDialog();
                            }
                        }, 1 * 10);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
        // All five animators share one listener, so routing depends only on animStep and not on
        // which animator fired.
        flipFirst.addListener(listener);
        flipSecond.addListener(listener);
        flipThird.addListener(listener);
        flipFourth.addListener(listener);
        flipFifth.addListener(listener);
        flipFirst.setDuration(100);
        flipFirst.setStartDelay(200);
        flipFirst.start();
    }

    /**
     * Releases the animation players and stops the flip animators after the window is dismissed.
     * Each flip field is null until startOpenAnimation has run, which is why each one is checked.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (openAnimation != null) {
            openAnimation.release();
        }
        if (confettiAnimation != null) {
            confettiAnimation.release();
        }
        if (glowAnimation != null) {
            glowAnimation.release();
        }
        if (shineAnimation != null) {
            shineAnimation.release();
        }
        if (flipFirst != null) {
            flipFirst.cancel();
            flipFirst.removeAllListeners();
        }
        if (flipSecond != null) {
            flipSecond.cancel();
            flipSecond.removeAllListeners();
        }
        if (flipThird != null) {
            flipThird.cancel();
            flipThird.removeAllListeners();
        }
        if (flipFourth != null) {
            flipFourth.cancel();
            flipFourth.removeAllListeners();
        }
        if (flipFifth != null) {
            flipFifth.cancel();
            flipFifth.removeAllListeners();
        }
    }

    @Override
    public void onClick(View v) {
        // Close button branch, which is bound to this id in initViews. It plays sound effect 8,
        // tells the listener, dismisses the dialog, then reports the close stat if data was
        // loaded.
        if (v.getId() == R.id.A0) {
            ISoundEffectService soundService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundService != null) {
                soundService.playEffect(
                        8,
                        0L
                );
            }
            if (listener != null) {
                listener.close();
            }
            dismiss();
            if (redBagInfo != null) {
                StatsReporter.reportRedEnvelope("click", "close", redBagInfo.curCashAmount == 0 ? 0 : 1);
            }
        } else if (v.getId() == R.id.c4) {
            // Stats are sent only once red-bag data exists; type 2 reports the new-user gift event
            // instead.
            if (redBagInfo != null) {
                if (redBagType == 2) {
                    StatsReporter.reportNewUserGift("click", "receive");
                } else {
                    StatsReporter.reportRedEnvelope("click", "open", redBagInfo.curCashAmount == 0 ? 0 : 1);
                }
            }
            // In rewardMode 0 the animation waits for onReward from a rewarded video, and in mode
            // 1 it starts at once. Any other mode does nothing beyond the stats.
            if (rewardMode == 0) {
                // Type 2 uses the new_user ad slot, and every other type uses after_game.
                String adpoint = redBagType == 2 ? "new_user" : "after_game";
                AdSdkManager.getInstance().loadRewardVideo(activity.get(), adpoint,
                        new AdCallbackAdapter() {
                            @Override
                            public void onReward(AdInfo adInfo) {
                                super.onReward(adInfo);
                                startOpenAnimation();
                            }
                        });
            } else if (rewardMode == 1) {
                startOpenAnimation();
            }
        }
    }

    /**
     * May be called after construction, because the listener is read only on clicks and relayed
     * events.
     */
    public void setListener(RedPacketCallback listener) {
        this.listener = listener;
    }
}
