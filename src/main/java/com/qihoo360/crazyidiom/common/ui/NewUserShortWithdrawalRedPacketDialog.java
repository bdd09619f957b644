/*
 * A dialog that offers a new user a cash red packet. Its source type mFrom decides which amount is
 * shown, which stats labels are sent and which reward call runs. init resolves the user, coin,
 * WeChat login and task reward services through the router and fills in the amount. Back and
 * outside touches cannot cancel it, so it ends through the close or open controls. Opening goes
 * straight to performWithdrawal for logged-in users, or first through a settings dialog or WeChat
 * login. Success opens ShortWithdrawalSuccessDialogActivity; closing and failed logins or reward
 * requests post a RedPacketEvent on the EventBus.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AnimationPlayer;
import syratia.BaseDialog;
import syratia.DialogState;
import syratia.StatsReporter;
import syratia.RedPacketEvent;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewUserShortWithdrawalRedPacketDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Values of mFrom: 0 for the short withdrawal, 1 to 7 checked as one sign-in range, 8 for
     * level, 9 for the eleventh period and 10 for TYPE_FROM_WITHDRAWAL_BIN.
     */
    public static final int TYPE_SHORT = 0;

    public static final int TYPE_TASK_SIGN = 1;

    public static final int TYPE_TASK_LEVEL = 8;

    // 11期红包
    public static final int TYPE_TASK_ELEVEN_PERIOD = 9;

    public static final int TYPE_FROM_WITHDRAWAL_BIN = 10;

    private ImageView mImgGuideAnim;

    /**
     * Created on the first start and reused after that.
     */
    private AnimationPlayer mLottieAnimationPlayer;

    protected IUserInfoManager mUserInfoManager;
    protected IWeChatLoginService mWeChatLoginService;

    protected IGoldCoinService mGoldCoinService;

    protected ITaskReward2Service mTaskReward2Service;

    /**
     * Set before init runs, since init and every later branch read it.
     */
    protected int mFrom;
    public static final String TAG = "NewUserShortWithdrawalRedPacketDialog";

    public NewUserShortWithdrawalRedPacketDialog(Activity activity) {
        // Defaults the source type to TYPE_SHORT.
        this(activity, TYPE_SHORT);
    }

    public NewUserShortWithdrawalRedPacketDialog(Activity activity, int from) {
        super(activity);
        // Must be assigned before init, which chooses the amount based on it.
        mFrom = from;
        init();
    }

    private void startGuideAnimation() {
        if (mLottieAnimationPlayer == null) {
            mLottieAnimationPlayer = new AnimationPlayer();
        }
        // Plays on mImgGuideAnim until stopGuideAnimation runs on detach.
        mLottieAnimationPlayer.setAnimation("guide_gesture.json")
                .setRepeatCount(-1) // 无限循环
                .setTarget(mImgGuideAnim)
                .play();
    }

    private void stopGuideAnimation() {
        if (mLottieAnimationPlayer != null) {
            mLottieAnimationPlayer.stop();
        }
    }

    /**
     * Formats to one decimal place, so 2.46 gives "2.5".
     */
    protected String formatWithdrawalAmount(float amount) {
        return new DecimalFormat("0.0").format(amount);
    }

    protected void init() {
        StatsReporter.reportWithdraw("short_withdrawal", "short_init", String.valueOf(mFrom));
        LogUtil.d("gameFlow", "新人提现弹窗init");
        setContentView(R.layout.dialog_new_user_short_withdrawal_red_packet);
        ImageView imgRedPacket = findViewById(R.id.img_red_packet);
        View btnOpen = findViewById(R.id.btn_open);
        mImgGuideAnim = findViewById(R.id.img_guide_anim);
        mImgGuideAnim.setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        TextView amountView = findViewById(R.id.tv_amount);
        mUserInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        mGoldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mWeChatLoginService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        mTaskReward2Service = (ITaskReward2Service) Router.getInstance().build("/reward_task_v2/TaskReward2Service").navigation();
        // Stays empty when the needed service is missing. Type 9 shows the coin balance, 1 to 7
        // the task reward value for that type, 8 the task progress, and any other type today's
        // earnings, each followed by 元.
        String amount = "";
        if (mFrom == TYPE_TASK_ELEVEN_PERIOD) { // 11期任务红包
            if (mGoldCoinService != null) {
                amount = formatWithdrawalAmount(mGoldCoinService.getCoinBalance()) + "元";
            }
        } else if (mFrom >= TYPE_TASK_SIGN && mFrom <= 7) { // 签到
            if (mTaskReward2Service != null) {
                amount = formatWithdrawalAmount(mTaskReward2Service.getRewardValue(mFrom)) + "元";
            }
        } else if (mFrom == TYPE_TASK_LEVEL) {
            // 红包
            if (mTaskReward2Service != null) {
                amount = formatWithdrawalAmount(mTaskReward2Service.getProgress()) + "元";
            }
        } else {
            if (mGoldCoinService != null) {
                amount = formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()) + "元";
            }
        }
        amountView.setText(amount);
        startGuideAnimation();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // Together these block cancelling by back or outside touch.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * A missing user manager counts as logged out.
     */
    protected boolean isUserLogin() {
        if (mUserInfoManager != null) {
            return mUserInfoManager.isLoggedIn();
        } else {
            return false;
        }
    }

    /**
     * Reports the notice, then starts the success activity with the amount text and the source
     * type as extras.
     */
    protected void launchWithdrawalSuccessDialogActivity(String amount) {
        onBuryingPointEvent("cash_notice", "show", String.valueOf(amount));
        Intent intent = new Intent(activity.get(), ShortWithdrawalSuccessDialogActivity.class);
        intent.putExtra("param_amount", amount);
        intent.putExtra("from", mFrom);
        activity.get().startActivity(intent);
    }

    /**
     * 圈分析的埋点
     */
    public void onBuryingPointEvent(String type, String action, String amount) {
        HashMap<String, String> param = new HashMap<>();
        // attr uses the same grouping as init: 9 gives "11", 1 to 7 give "sign_in", 8 gives
        // "game", and anything else keeps "progress_bar".
        String attr = "progress_bar";
        // 红包
        if (mFrom == TYPE_TASK_ELEVEN_PERIOD) {
            attr = "11";
        } else if (mFrom >= TYPE_TASK_SIGN && mFrom <= 7) {
            // 签到
            attr = "sign_in";
        } else if (mFrom == TYPE_TASK_LEVEL) {
            // 红包
            attr = "game";
        }
        param.put("action", action);
        param.put("type", type);
        param.put("attr", attr);
        // The amount is sent as "money_" plus its text, for example "money_0".
        param.put("money", "money_" + amount);
        StatsReporter.reportEvent("_ZS_fkdcy__cash_envelope", param);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) { // 关闭弹窗
            if (isShowing()) {
                dismiss();
            }
            // Closing also posts a RedPacketEvent carrying the source type.
            EventBus.getDefault().post(new RedPacketEvent(mFrom));
        } else if (id == R.id.btn_open || id == R.id.img_guide_anim) { // 开启
            // Drops taps that ClickFilter judges too quick, before the dialog is dismissed.
            if (ClickFilter.isFastClick()) return;
            if (isShowing()) {
                dismiss();
            }
            StatsReporter.reportWithdraw("short_withdrawal", "short_open", String.valueOf(mFrom));
            onBuryingPointEvent("cash_click", "click", "0");
            boolean isChannelCta = false;
            // The stored ad-click flag picks the WeChat login route for users who are not logged
            // in.
            if ((Boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false)) {
                isChannelCta = true;
            }
            HashMap<String, String> param = new HashMap<>();
            param.put("cta", isChannelCta ? "1" : "0");
            param.put("from", String.valueOf(mFrom));
            if (isUserLogin()) {
                performWithdrawal();
            } else {
                if (!isChannelCta) {
                    // Without the flag, a settings dialog in mode 2 is shown, and the event is
                    // posted when it closes or at once if no dialog is returned; if the settings
                    // service is missing, nothing more happens.
                    ISettingsService service = (ISettingsService) Router.getInstance().build("/settings/SettingsServiceImpl").navigation();
                    if (service != null) {
                        Dialog dialog = service.showSettingsDialog(activity.get(), 2, null);
                        if (dialog != null) {
                            dialog.setOnDismissListener((d) -> {
                                EventBus.getDefault().post(new RedPacketEvent(mFrom));
                            });
                        } else {
                            EventBus.getDefault().post(new RedPacketEvent(mFrom));
                        }
                    }
                } else {
                    // 渠道包进入
                    if (mWeChatLoginService != null) {
                        // With the flag, WeChat must be installed; a login result code of 0
                        // continues to the withdrawal, and any other code posts the event.
                        if (mWeChatLoginService.isWXAppInstalled()) {
                            if (mUserInfoManager != null) {
                                // 微信登陆
                                onBuryingPointEvent("wechat_start", "return", "0");
                                mUserInfoManager.login(new ResultCallback() {
                                    @Override
                                    public void onResult(int code, Exception e, Object data) {
                                        if (code == 0) {
                                            onBuryingPointEvent("wechet_login", "return", "0");
                                            performWithdrawal();
                                        } else {
                                            EventBus.getDefault().post(new RedPacketEvent(mFrom));
                                        }
                                    }
                                });
                            } else {
                                EventBus.getDefault().post(new RedPacketEvent(mFrom));
                            }

                        } else { // 未安装微信
                            // Without WeChat, the flow ends with the event and a toast.
                            EventBus.getDefault().post(new RedPacketEvent(mFrom));
                            ToastUtils.showShort(activity.get(), "请先安装微信");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the looping guide animation before the window goes away.
        stopGuideAnimation();
        super.onDetachedFromWindow();
    }

    protected void performWithdrawal() {
        // Types 0, 9 and 10 show the success screen at once, using the locally known amount that
        // the dialog shows, before the price fetch returns.
        if (mFrom == TYPE_SHORT || mFrom == TYPE_TASK_ELEVEN_PERIOD || mFrom == TYPE_FROM_WITHDRAWAL_BIN) {
            if (mGoldCoinService != null) {
                // Type 9 passes the coin balance and types 0 and 10 pass today's earnings,
                // matching what init showed.
                launchWithdrawalSuccessDialogActivity(formatWithdrawalAmount(mFrom == TYPE_TASK_ELEVEN_PERIOD ? mGoldCoinService.getCoinBalance() : mGoldCoinService.getTodayCoinEarned()));
                // This result is only logged and reported, because the success screen is already
                // open.
                mGoldCoinService.fetchCoinPrice(new ResultCallback<Float>() {
                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        if (LogUtil.isDebug()) {
                            LogUtil.d(TAG, "code = " + code + ", data = " + data);
                        }
                        // The report reads today's earnings when the callback runs, even for type
                        // 9.
                        onBuryingPointEvent("cash_success", "return", String.valueOf(mGoldCoinService.getTodayCoinEarned()));
                    }
                });
            } else {
                // Without a coin service, the flow ends with the event.
                EventBus.getDefault().post(new RedPacketEvent(mFrom));
            }
        } else if (mFrom == TYPE_TASK_LEVEL) {
            if (mTaskReward2Service != null) {
                // Type 8 requests the level reward; the returned value becomes the amount text
                // through String.valueOf, so 0.5 gives "0.5" rather than the one-decimal format.
                mTaskReward2Service.requestReward(new ResultCallback<Float>() {

                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        // Only code 0 with data opens the success screen; otherwise the flow ends.
                        if (code != 0 || data == null) {
                            EventBus.getDefault().post(new RedPacketEvent(mFrom));
                            return;
                        }
                        launchWithdrawalSuccessDialogActivity(String.valueOf(data));
                        onBuryingPointEvent("cash_success", "return", String.valueOf(data));
                    }
                });
            } else {
                EventBus.getDefault().post(new RedPacketEvent(mFrom));
            }
        } else { // 领取任务奖励
            // Covers sign-in types 1 to 7 and any other unmatched value.
            if (mTaskReward2Service != null) {
                // Fetches the reward for this exact type value, which covers 1 to 7 and any
                // unmatched type.
                mTaskReward2Service.fetchReward(mFrom, new ResultCallback<Float>() {

                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        if (code != 0 || data == null) {
                            EventBus.getDefault().post(new RedPacketEvent(mFrom));
                            return;
                        }
                        launchWithdrawalSuccessDialogActivity(String.valueOf(data));
                        onBuryingPointEvent("cash_success", "return", String.valueOf(data));
                    }
                });
            } else {
                EventBus.getDefault().post(new RedPacketEvent(mFrom));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Reports only after the base show has run.
        StatsReporter.reportWithdraw("short_withdrawal", "short_show", String.valueOf(mFrom));
        onBuryingPointEvent("pop_up", "show", "0");
        HashMap<String, String> param = new HashMap<>();
        param.put("from", String.valueOf(mFrom));
        LogUtil.d("gameFlow", "新人提现弹窗show");
        // Records in shared static state that this dialog has been shown; it is set again on each
        // show.
        DialogState.shortWithdrawalDialogShown = true;
    }
}
