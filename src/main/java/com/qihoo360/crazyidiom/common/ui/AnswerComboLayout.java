/*
 * Shows combo progress and a claimable combo reward, inflating one of two layouts depending on
 * cash mode. The view stays invisible until refreshUi receives a bean. refreshUi then fills the
 * progress bar, counters and reward button from the bean's combo counts, and starts or stops a
 * red-packet animation on the reward label. A click on the reward button or its label spends one
 * earned reward. When the routed cash service has rewards enabled, a dialog opens and the bean is
 * decremented at once; otherwise a coin task is submitted and the bean is decremented only after
 * that task succeeds. mGameBean is the state that refreshUi and onClick share.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syratia.AnimationPlayer;
import syratia.AnimatorChain;
import syratia.ClickListener;
import syratia.StatsReporter;
import syratia.GameFlowHelper;
import syratia.CoinConfigKeys;
import syratia.Router;
import syratia.UserStatus;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.RedAmountDialog;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

public class AnswerComboLayout extends RelativeLayout implements View.OnClickListener {

    private View mComboLabelView;
    private ProgressBar mProgressBar;
    private TextView mComboCurrentTv;
    private TextView mComboLeftCountTv;
    private ImageView mComboOkLabelView;
    private View mComboOkView;
    private TextView mComboOkLeftCountTv;

    private ClickListener mOnClickComboViewListener;
    /**
     * Set only by refreshUi. drawRedPg and both dialog helpers read its level, so refreshUi must
     * have set it before they run.
     */
    private AnswerGameBean mGameBean;

    /**
     * Set through setGameType. In cash mode, values 1 to 5 pick an extra stats label on click; any
     * other value reports nothing extra.
     */
    private int mGameType;
    /**
     * Holds the player that stopRedPgAnim acts on. The intro player is swapped for a looping one
     * when the intro ends.
     */
    private AnimationPlayer mRedPgAnim = null;

    public AnswerComboLayout(Context context) {
        this(context, null);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The cash-mode check runs only here, so the layout choice does not follow later mode changes.
     * Both layouts must define all seven view ids looked up below.
     */
    private void init() {
        if (UserStatus.isCashMode()) {
            inflate(getContext(), R.layout.answer_combo_cash, this);
        } else {
            inflate(getContext(), R.layout.answer_combo, this);
        }
        mComboLabelView = findViewById(R.id.combo_label);
        mComboCurrentTv = (TextView) findViewById(R.id.combo_current);
        mProgressBar = (ProgressBar) findViewById(R.id.combo_progress);
        mComboLeftCountTv = (TextView) findViewById(R.id.combo_left_count);
        mComboOkLabelView = (ImageView) findViewById(R.id.combo_ok_label);
        mComboOkView = findViewById(R.id.combo_ok);
        mComboOkLeftCountTv = (TextView) findViewById(R.id.combo_ok_left_count);

        mComboOkView.setOnClickListener(this);
        mComboOkLabelView.setOnClickListener(this);
        // Hidden, though still taking space, until refreshUi gets a non-null bean.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the red-bag info asynchronously. Only on status 0 with non-null info does it switch
     * to the UI thread to build the dialog. onClick passes isNeedLookAd false for the first claim
     * and true afterwards.
     */
    private void showRedAccountDialog(ICashService cashService, boolean isNeedLookAd) {
        cashService.fetchRedBagInfo(new ResultCallback<CashRedBagInfo>() {

            @Override
            public void onResult(int status, Exception e, CashRedBagInfo redBagInfo) {
                if (status == 0 && redBagInfo != null) {
                    ThreadUtils.runOnUiThread(() -> {
                        // The period is read from preference key 84 with default 0. The cast
                        // requires the stored value to be an Integer.
                        int period = (int) PrefsUtil.get(CoinConfigKeys.getKey(84), 0);
                        RedAmountDialog redDialog = new RedAmountDialog((Activity) getContext(), 1, redBagInfo, mGameBean.level, period, isNeedLookAd);
                        redDialog.setBalanceVisibility(View.GONE);
                        if (!redDialog.isShowing()) {
                            redDialog.show();
                            redDialog.setCallback(new RedPacketCallback() {

                                @Override
                                public void addRedSuccess(int failCount, boolean alreadyClick) {
                                    // A successful claim opens the reward animation screen with
                                    // type 110. A failure or a close does nothing.
                                    Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                                    intent.putExtra("animation_type", 110);
                                    getContext().startActivity(intent);
                                }

                                @Override
                                public void addRedFiled(int status, Exception e) {
                                }

                                @Override
                                public void close() {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * type is 1 for the first claim and 0 afterwards, as chosen in onClick. The period here comes
     * from preference key 85, not key 84 as in the cash-mode dialog.
     */
    private void showRedPackgeDialog(int type) {
        RedEnvelopeDialog dialog = new RedEnvelopeDialog((Activity) getContext(), 1, type, true, mGameBean.level, (Integer) PrefsUtil.get(CoinConfigKeys.getKey(85), 0));
        dialog.show();
        dialog.setListener(new RedPacketCallback() {
            @Override
            public void addRedSuccess(int redPacketType, boolean isShowAnimation) {
                int animationType;
                // onClick opens this dialog only outside cash mode, so from there the 110 branch
                // is the one taken.
                if (UserStatus.isCashMode()) {
                    animationType = 130;
                } else {
                    animationType = 110;
                }
                Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                intent.putExtra("animation_type", animationType);
                getContext().startActivity(intent);
            }

            @Override
            public void addRedFiled(int redPacketType, Exception e) {
            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * Plays the intro animation once. When it ends, a second player loops the follow-up animation
     * without end on the same label. Each call replaces mRedPgAnim with a new player.
     */
    private void startRedPgAnim() {
        mRedPgAnim = new AnimationPlayer();
        mRedPgAnim.setListener(new AnimationPlayer.AnimationListener() {
            @Override
            public void onLottieViewStart() {

            }

            @Override
            public void onLottieViewEnd() {
                // Replacing the field here makes stopRedPgAnim act on the looping player rather
                // than the finished intro.
                mRedPgAnim = new AnimationPlayer();
                mRedPgAnim
                        .setAnimation("ag/redbag_after.json")
                        .setRepeatCount(ValueAnimator.INFINITE)
                        .setTarget(mComboOkLabelView)
                        .play();
            }

            @Override
            public void onLottieViewError(Throwable throwable) {

            }
        });
        mRedPgAnim.setAnimation("ag/redbag_first.json").setRepeatCount(1).setTarget(mComboOkLabelView).play();
    }

    /**
     * Resets to frame 0 and then stops. A null field means no animation was ever started.
     */
    private void stopRedPgAnim() {
        if (mRedPgAnim != null) {
            mRedPgAnim.setFrame(0);
            mRedPgAnim.stop();
        }
    }

    /**
     * Submits a coin task through the routed gold-coin service, using the period from preference
     * key 85 and the current level, and relays status, error and earned coins to callback. If the
     * router yields no service, callback is never invoked.
     */
    public void drawRedPg(ResultCallback callback) {
        int period = (int) PrefsUtil.get(CoinConfigKeys.getKey(85), 0);
        IGoldCoinService service = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (service != null) {
            service.submitCoinTask(period, 0, mGameBean.level, 0, new ResultCallback<Integer>() {

                @Override
                public void onResult(int status, Exception e, Integer earnCoins) {
                    if (callback != null) {
                        callback.onResult(status, e, earnCoins);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The reward button and its label trigger the same handling; clicks from any other view
        // are ignored.
        if (mComboOkView == view || mComboOkLabelView == view) {
            if (mOnClickComboViewListener != null) {
                // The outside listener is notified before any reward logic runs, even when no
                // reward is available.
                mOnClickComboViewListener.onClick();
            }
            GameFlowHelper.stopSpeech();
            if (UserStatus.isCashMode()) {
                if (1 == mGameType) {
                    StatsReporter.reportGamePage("click", "red_envelope", "idiom_jielong");
                } else if (2 == mGameType) {
                    StatsReporter.reportGamePage("click", "red_envelope", "idiom_picture");
                } else if (3 == mGameType) {
                    StatsReporter.reportGamePage("click", "red_envelope", "idiom_eliminate");
                } else if (4 == mGameType) {
                    StatsReporter.reportGamePage("click", "red_envelope", "answer");
                } else if (5 == mGameType) {
                    StatsReporter.reportGamePage("click", "red_envelope", "riddles");
                }
            }
            // This event is reported on every handled click: labelled "1" when a combo reward is
            // available and "0" otherwise.
            StatsReporter.reportGamePage("click", "red_envelope", (mGameBean != null && mGameBean.getComboOkCount() > 0) ? "1" : "0");
            if (mGameBean != null && mGameBean.getComboOkCount() > 0) {
                ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
                if (cashService != null && cashService.isRewardEnabled()) {
                    // The first-claim flag defaults to true and is cleared before the dialog
                    // opens. A dialog that later fails still uses up the first claim.
                    Boolean isFirst = (Boolean) PrefsUtil.get("s_p_k_is_first_receive_answer_game_red_package", Boolean.TRUE);
                    if (isFirst) {
                        PrefsUtil.put("s_p_k_is_first_receive_answer_game_red_package", Boolean.FALSE);
                        if (UserStatus.isCashMode()) {
                            showRedAccountDialog(cashService, false);
                        } else {
                            showRedPackgeDialog(1); // 第一次
                        }
                    } else {
                        if (UserStatus.isCashMode()) {
                            showRedAccountDialog(cashService, true);
                        } else {
                            showRedPackgeDialog(0);
                        }
                    }
                    // The count drops as soon as the dialog is requested, before the dialog
                    // reports any outcome. refreshUi is skipped while the activity is finishing.
                    mGameBean.addComboOK(-1);
                    if (!((Activity) getContext()).isFinishing()) {
                        refreshUi(mGameBean);
                    }
                } else {
                    // Without an enabled cash service, the reward is paid as coins, and the count
                    // drops only when the task reports status 0.
                    drawRedPg(new ResultCallback() {
                        @Override
                        public void onResult(int i, Exception e, Object o) {
                            if (i == 0) {
                                mGameBean.addComboOK(-1);
                                if (!((Activity) getContext()).isFinishing()) {
                                    refreshUi(mGameBean);
                                    Router.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                                            .withInt("animation_type", 120)
                                            .navigation();
                                }
                            }
                        }
                    });
                }
            } else {
                if (mGameBean != null) {
                    // With no reward available, a toast shows how many combos remain. For example,
                    // if getComboMax returns 10 and the current count is 7, the toast shows 3.
                    ToastUtils.showShort(getContext(), getResources().getString(R.string.combo_remaining_toast, AnswerGameBean.getComboMax() - mGameBean.getComboCurrent()));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach ends the looping animation once the view leaves the window.
        stopRedPgAnim();
    }

    /**
     * A null bean is stored but changes nothing visible, so the previous state stays on screen.
     */
    public void refreshUi(AnswerGameBean gameBean) {
        mGameBean = gameBean;
        if (mGameBean != null) {
            setVisibility(View.VISIBLE);
            if (mGameBean.getComboCurrent() > 0) {
                mComboLabelView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mComboCurrentTv.setVisibility(View.VISIBLE);
                mComboLeftCountTv.setVisibility(View.VISIBLE);
                mComboCurrentTv.setText("+" + mGameBean.getComboCurrent());
                // The pop animation plays only when the bar's old progress differs from the new
                // count, which is why it runs before setProgress below. Repeated refreshes with
                // the same count stay still.
                if (mProgressBar.getProgress() != mGameBean.getComboCurrent()) {
                    AnimatorChain
                            .create()
                            .play(ObjectAnimator.ofFloat(mComboCurrentTv, "scaleX", 0f, 2f, 1f))
                            .with(ObjectAnimator.ofFloat(mComboCurrentTv, "scaleY", 0f, 2f, 1f))
                            .setDuration(300)
                            .start();
                }

                // The max is set on every refresh, so progress is always measured against
                // getComboMax.
                mProgressBar.setMax(AnswerGameBean.getComboMax());
                mProgressBar.setProgress(mGameBean.getComboCurrent());
                // In cash mode this text is not set here, so the layout's own content remains.
                if (!UserStatus.isCashMode()) {
                    String number = String.valueOf(AnswerGameBean.getComboMax() - mGameBean.getComboCurrent());
                    SpannableString leftCount = new SpannableString(getResources().getString(R.string.combo_left_count, number));
                    ForegroundColorSpan colorWhite = new ForegroundColorSpan(Color.parseColor("#EC3A21"));
                    // Colors characters 4 up to 4 plus the digit count, which requires
                    // combo_left_count to place the number at index 4. For example, the number "3"
                    // colors only index 4.
                    leftCount.setSpan(colorWhite, 4, number.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mComboLeftCountTv.setText(leftCount);
                }
            } else {
                mComboLabelView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mComboCurrentTv.setVisibility(View.INVISIBLE);
                mComboLeftCountTv.setVisibility(View.INVISIBLE);
            }
            String count = String.valueOf(mGameBean.getComboCurrent());
            String total = String.valueOf(AnswerGameBean.getComboMax());
            SpannableString leftCount = new SpannableString(getResources().getString(R.string.combo_ok_progress, count, total));
            ForegroundColorSpan colorYellow = new ForegroundColorSpan(Color.parseColor("#EC3A21"));
            // Colors the leading digits of the current count, which requires combo_ok_progress to
            // start with that count. For example, count 12 colors the first two characters.
            leftCount.setSpan(colorYellow, 0, count.length() + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mComboOkLeftCountTv.setText(leftCount);
            // Every refresh that has a reward available restarts the intro animation with a new
            // player.
            if (mGameBean.getComboOkCount() > 0) {
                startRedPgAnim();
            } else {
                stopRedPgAnim();
            }
            // The reward button is visible only while at least one combo reward is earned.
            mComboOkView.setVisibility(mGameBean.getComboOkCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setClickComboViewListener(ClickListener listener) {
        mOnClickComboViewListener = listener;
    }

    public void setGameType(int gameType) {
        mGameType = gameType;
    }
}
