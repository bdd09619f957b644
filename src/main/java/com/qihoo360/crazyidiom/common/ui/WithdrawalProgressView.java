/*
 * Shows a withdrawal-progress panel that switches between a "coins still needed" state and a
 * "completed" state, depending on whether the coin service's ratio equals 1. The constructor reads
 * the style attribute, and init() then wires the views, resolves the gold-coin service and
 * user-info manager through Router, requests the coin balance with this view as the
 * ResultCallback, and registers on the default EventBus. The balance result and the title-coin
 * event both feed back into the displayed number. A tap on the progress image runs
 * prepareWithdrawal, which branches on login state, completion and a stored ad-click flag before
 * showing a toast, logging in, opening a settings dialog or calling performWithdrawal. EventBus
 * registration in init is paired with unregistration in onDetachedFromWindow.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import syratia.Router;
import syratia.TitleCoinAddAnimFinishEvent;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISettingsService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.widget.view.GradientStrokeTextView;
import com.qihoo360.widget.view.NumberAnimTextView;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for the progress image and as the ResultCallback<Integer> for
 * coin-service requests, so onResult is reached from fetchCoinBalance in init and from
 * fetchCoinRank on detach.
 */
public class WithdrawalProgressView extends ConstraintLayout implements View.OnClickListener,
        ResultCallback<Integer> {

    public static final String TAG = "WithdrawalProgressView";
    /**
     * Values of the withdrawal_style attribute; when the attribute is absent the constructor falls
     * back to STYLE_PROGRESS.
     */
    private final static int STYLE_PROGRESS = 0;
    private final static int STYLE_ONLY_TEXT = 1;
    /**
     * Lets a host react to taps on the progress image; it is called after prepareWithdrawal has
     * run, not in place of it.
     */
    public interface OnWithdrawalProgressImageClickListener {
        void onClick(View v);
    }
    private TextView mTvCoinCanWithdrawal;
    private TextView mTvThen;
    /**
     * Shows the number of coins still needed; onTitleCoinAddAnimFinish gives it an outline, and
     * the animation-end listener set in init resets that outline to zero.
     */
    private NumberAnimTextView mAnimTvCoin;
    private TextView mTvMoneyUnit;
    private TextView mTvWithdrawalAmount;
    private GradientStrokeTextView mTvWithdrawal;
    private IUserInfoManager mUserInfoManager;
    private IGoldCoinService mGoldCoinService;
    /**
     * Optional; while null, a tap runs only the built-in withdrawal flow.
     */
    private OnWithdrawalProgressImageClickListener mListener;
    /**
     * 0 表示进度条， 1表示纯文字
     */
    private int style = STYLE_PROGRESS;

    public WithdrawalProgressView(Context context) {
        this(context, null);
    }

    public WithdrawalProgressView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    /**
     * The other two constructors chain here, so init always runs after style is read; because init
     * registers with EventBus, an instance is only unregistered once it has been detached from a
     * window.
     */
    public WithdrawalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing defStyleAttr lets a theme supply the style; with null attrs only the default
        // value applies.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WithdrawalProgress,defStyleAttr,0);
        style = t.getInt(R.styleable.WithdrawalProgress_withdrawal_style,STYLE_PROGRESS);
        init();
    }

    /**
     * Views must be found and both services resolved before refreshUI, since refreshProgressUI
     * writes to the views and returns early when the coin service is null.
     */
    private void init() {
        if (style == STYLE_PROGRESS){
            inflate(getContext(), R.layout.view_withdrawal_progress, this);
        }else{
            inflate(getContext(), R.layout.view_withdrawal_progress, this);
        }

        findViewById(R.id.iv_withdrawal_progress).setOnClickListener(this);
        mTvThen = findViewById(R.id.tv_then);
        mTvCoinCanWithdrawal=findViewById(R.id.tv_coin_can_withdrawal);
        mTvMoneyUnit =findViewById(R.id.tv_money_unit);
        mAnimTvCoin = findViewById(R.id.anim_tv_coin);
        mTvWithdrawalAmount = findViewById(R.id.tv_withdrawal_amount);
        mTvWithdrawal = findViewById(R.id.tv_withdrawal);
        // Either Router lookup may return null; most methods that read these fields check for null
        // before using them.
        mGoldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mUserInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        refreshUI();
        // Removes the outline added by onTitleCoinAddAnimFinish once the number animation ends.
        mAnimTvCoin.setAnimationEndListener(() -> mAnimTvCoin.setStrokeWidth(0));
        //fetch coin data
        if (null != mGoldCoinService){
            // Asynchronous: the result arrives in onResult, which redraws on code 0. Until then,
            // the refreshUI call above shows whatever the service already holds, or the fallbacks
            // of 300 coins and 0.3.
            mGoldCoinService.fetchCoinBalance(this);
        }
        // Requests a refresh only when no user info is cached; the null callback means the result
        // is not observed here.
        if (null != mUserInfoManager && null == mUserInfoManager.getUserInfo()){
            mUserInfoManager.refreshUserInfo(null);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Turns a 0–1 ratio into a one-decimal percentage, e.g. 0.456 becomes "45.6".
     */
    private String formatProgressValue(float value) {
        return new DecimalFormat("0.0").format(value * 100);
    }


    /**
     * A missing service or a non-positive getCoinMaxCount falls back to 300, so the displayed
     * count is never zero or negative.
     */
    private int getNeedCoinsCount() {
        return mGoldCoinService != null && mGoldCoinService.getCoinMaxCount() > 0
                ? mGoldCoinService.getCoinMaxCount() : 300;
    }

    /**
     * Uses getTodayCoinEarned when it is positive; otherwise the amount shown is 0.3.
     */
    private float getShortWithdrawalMoney() {
        return mGoldCoinService != null && mGoldCoinService.getTodayCoinEarned() > 0
                ? mGoldCoinService.getTodayCoinEarned() : 0.3f;
    }

    /**
     * 按剩余等级的提现提示文案
     *
     * @return
     */
    private SpannableString getSpannableString() {
        // Dereferences mGoldCoinService directly. A leftLevel of -1 yields empty text, any other
        // value at or below getLevelThreshold gets the level tip, and higher values get the
        // max-level tip.
        int leftLevel = mGoldCoinService.getLeftLevel();
        if(LogUtil.isDebug()){  LogUtil.e(TAG, "refreshProgressUI: leftLevel="+leftLevel);}
        SpannableString spannableString=null;
        if (leftLevel <= mGoldCoinService.getLevelThreshold()) {
            if(leftLevel == -1) return new SpannableString("");
            String val1 = getContext().getString(R.string.withdrawal_level_tip,mGoldCoinService.getLeftLevel(),formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()));
            spannableString = new SpannableString(val1);
            // Span bounds are a fixed start of 3 plus the decimal length of the level, then a gap
            // of 5. For example, level 12 with amount "1.5" gives red, 1.57× ranges at 3–5 and
            // 10–13.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 3, 3 + String.valueOf(mGoldCoinService.getLeftLevel()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 3 + String.valueOf(mGoldCoinService.getLeftLevel()).length() + 5,3 + String.valueOf(mGoldCoinService.getLeftLevel()).length() + 5 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), 3, 3 + String.valueOf(mGoldCoinService.getLeftLevel()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), 3 + String.valueOf(mGoldCoinService.getLeftLevel()).length() + 5,3 + String.valueOf(mGoldCoinService.getLeftLevel()).length() + 5 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String val = getContext().getString(R.string.withdrawal_max_level_tip,formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()));
            spannableString = new SpannableString(val);
            // The highlight runs from 8 to 9 plus the amount length, e.g. "1.5" gives 8–12.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 8, 9 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.5714285f), 8, 9 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    /**
     * Always formats with one decimal place, e.g. 0.3f gives "0.3" and 2.0f gives "2.0".
     */
    private String formatWithdrawalAmount(float money){
        return new DecimalFormat("0.0").format(money);
    }


    /**
     * 未完成提示文案
     *
     * @return
     */
    private SpannableString getUnCompleteString() {
        // Ranges start at 2 and depend on the digit count. With 300 coins and "0.3", the
        // highlighted spans are 2–5 and 10–13. SPAN_INCLUSIVE_INCLUSIVE lets text inserted at
        // either edge join the span.
        int needCoinsCount = getNeedCoinsCount();
        String waitingCash = formatWithdrawalAmount(getShortWithdrawalMoney());
        String text = getResources().getString(R.string.withdrawal_uncomplete_tip, needCoinsCount, waitingCash);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 2,
                2 + String.valueOf(needCoinsCount).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ec3a21")),
                2 + String.valueOf(needCoinsCount).length() + 5,
                2 + String.valueOf(needCoinsCount).length() + 5 + waitingCash.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //金额字体大小
        spannableString.setSpan(new RelativeSizeSpan(1.25f), 2,
                2 + String.valueOf(needCoinsCount).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.25f),
                2 + String.valueOf(needCoinsCount).length() + 5,
                2 + String.valueOf(needCoinsCount).length() + 5 + waitingCash.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Only the progress image gets this listener in init, so any other id falls through the switch
     * with no effect.
     */
    @Override
    public void onClick(View v) {
        if(LogUtil.isDebug()){  LogUtil.e(TAG, "onClick: [v]");}
        /***
         * 未登录 * 未完成 ： 提示还差的金币个数金币即可赚取x元，继续阅读等即可获得更多金币
         * 未登录 * 已完成： 弹一个弹窗，去微信登录 / 已经登录 ： 去提现
         */

        switch (v.getId()) {
            case R.id.iv_withdrawal_progress:
                // The built-in flow runs first, and the host listener then receives the same click
                // whether or not a withdrawal started.
                prepareWithdrawal();
                if(mListener != null) {
                    mListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Passes the already formatted amount under "param_amount". Callers launch this before any
     * server request, so the dialog shows a locally known value.
     */
    private void launchWithdrawalSuccessDialogActivity(String amount) {
        Intent intent = new Intent(getContext(), ShortWithdrawalSuccessDialogActivity.class);
        intent.putExtra("param_amount", amount);
        getContext().startActivity(intent);
    }
    /**
     * 按红包进度信息提现
     * @param bean
     */
    public void prepareWithdrawalWithPeriodInfoBean(RedPacketProgress bean){
        if (null == bean){ return;}
        if (isUserLogin()) {
            if (bean.curProgress >= 1){
                performWithdrawal(bean);
            }else{
                ToastUtils.showShort(getContext(), getContext().getString(R.string.withdrawal_not_enough_coin));
            }
        } else {
            if(bean.curProgress >= 1) {
                // The stored ad-click flag picks the path: true leads to login, false to the
                // settings dialog. Both paths withdraw only when their callback reports code 0.
                boolean isClickAd = (boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false);
                if (isClickAd) {
                    IWeChatLoginService loginService = (IWeChatLoginService)
                            Router.getInstance()
                                    .build("/we_chat_login/WeChatLoginService").navigation();
                    if (null != loginService) {
                        boolean installed = loginService.isWXAppInstalled();
                        if (installed) {
                            if (null != mUserInfoManager) {
                                // The callback captures bean, so a login that finishes later still
                                // withdraws with the progress given at tap time.
                                mUserInfoManager.login(new ResultCallback() {
                                    @Override
                                    public void onResult(int code, Exception e, Object data) {
                                        if (code == 0){
                                            performWithdrawal(bean);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Shown when isWXAppInstalled reports false; a missing login service
                            // ends the tap with no message.
                            ToastUtils.showShort(getContext(),"请先安装微信");
                        }
                    }
                } else {
                    ISettingsService iSettingsService = (ISettingsService) Router.getInstance().build("/settings/SettingsServiceImpl").navigation();
                    // showSettingsDialog needs an Activity; in any other Context nothing happens
                    // and no message appears.
                    if (null != iSettingsService && getContext() instanceof Activity){
                        iSettingsService.showSettingsDialog(((Activity)getContext()), 2, new ResultCallback() {
                            @Override
                            public void onResult(int code, Exception e, Object data) {
                                if (code == 0) {
                                    performWithdrawal(bean);
                                }
                            }
                        });
                    }
                }
            } else {
                ToastUtils.showShort(getContext(), getContext().getString(R.string.withdrawal_not_enough_coin));
            }
        }
    }


    /**
     * Completion here means getCoinRatio() == 1. A logged-in user withdraws at once, while a guest
     * must first get through login or the settings dialog.
     */
    public void prepareWithdrawal(){
        if (isUserLogin()) {
            //已经登录， 是否满足提现条件 ，提现
            if (isCompletedProgress()) {
                performWithdrawal(null);
            }else{
                ToastUtils.showShort(getContext(), getContext().getString(R.string.withdrawal_not_enough_coin));
            }
        } else {
            //未登录，是否满足提现条件
            if(isCompletedProgress()) {
                //满足提现条件，进入看广告流程，未看广告调设置
                boolean isClickAd = (boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false);
                // Same branching as in prepareWithdrawalWithPeriodInfoBean; a successful callback
                // calls performWithdrawal(null), so the service's own amounts are used.
                if (isClickAd) {
                    IWeChatLoginService loginService = (IWeChatLoginService)
                            Router.getInstance()
                                    .build("/we_chat_login/WeChatLoginService").navigation();
                    if (null != loginService) {
                        boolean installed = loginService.isWXAppInstalled();
                        if (installed) {
                            if (null != mUserInfoManager) {
                                mUserInfoManager.login(new ResultCallback() {
                                    @Override
                                    public void onResult(int code, Exception e, Object data) {
                                        if (code == 0){
                                            performWithdrawal(null);
                                        }
                                    }
                                });
                            }
                        } else {
                            ToastUtils.showShort(getContext(),"请先安装微信");
                        }
                    }
                } else {
                    ISettingsService iSettingsService = (ISettingsService) Router.getInstance().build("/settings/SettingsServiceImpl").navigation();
                    if (null != iSettingsService && getContext() instanceof Activity){
                        iSettingsService.showSettingsDialog(((Activity)getContext()), 2, new ResultCallback() {
                            @Override
                            public void onResult(int code, Exception e, Object data) {
                                if (code == 0) {
                                    performWithdrawal(null);
                                }
                            }
                        });
                    }
                }
            } else {
                ToastUtils.showShort(getContext(), getContext().getString(R.string.withdrawal_not_enough_coin));
            }
        }
    }

    /**
     * With a bean: the bean's money is shown, the task is reported and the hosting activity is
     * finished. Without one: today's earned amount is shown and only a price fetch follows.
     * Nothing happens when the coin service is null.
     */
    private void performWithdrawal(RedPacketProgress checkedBean) {
        if (null != mGoldCoinService) {
            //根据当前红包提现的进度可以提现，给出弹窗提现金额
            if (null != checkedBean) {
                launchWithdrawalSuccessDialogActivity(formatWithdrawalAmount(checkedBean.money));
                mGoldCoinService.completeCoinTask(checkedBean, (code, e, data) -> {
                    if(LogUtil.isDebug()){  LogUtil.e(TAG, "code = " + code + ", data = " + data);}
                });
                // Finishing ends the host screen right after the success dialog activity is
                // started.
                BaseActivity activity = (BaseActivity) getContext();
                if (null != activity){
                    activity.finish();
                }
            } else {
                launchWithdrawalSuccessDialogActivity(formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()));
                mGoldCoinService.fetchCoinPrice(new ResultCallback<Float>() {
                    @Override
                    public void onResult(int code, Exception e, Float data) {
                        if(LogUtil.isDebug()){  LogUtil.e(TAG, "code = " + code + ", data = " + data);}
                    }
                });
            }
        }

    }

    /**
     * A missing user-info manager counts as logged out, which sends taps into the guest path.
     */
    private boolean isUserLogin() {
        if (null != mUserInfoManager) {
            return mUserInfoManager.isLoggedIn();
        }
        return false;
    }


    /**
     * Unregisters from EventBus so no further title-coin events reach the view. The rank request
     * still passes this view as the callback, so its result goes through onResult.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
        if (null != mGoldCoinService) {
            mGoldCoinService.fetchCoinRank(this);
        }
        // Dropping the animation-end listener releases the lambda that refers to this view.
        if (null != mAnimTvCoin) {
            mAnimTvCoin.setAnimationEndListener(null);
        }
    }

    /**
     * Both style values lead to refreshProgressUI.
     */
    public void refreshUI() {
        if(LogUtil.isDebug()){  LogUtil.e(TAG, "refreshUI: []");}
        if (style == STYLE_PROGRESS){
            refreshProgressUI();
        }else{
            refreshProgressUI();
        }
    }

    /**
     * The completed state hides the coin count, the can-withdraw label, the amount and the unit,
     * and puts the completion text into mTvThen. The other state restores those four views and
     * fills them from getNeedCoinsCount and getShortWithdrawalMoney. Both states set the
     * background and gradient colors of mTvWithdrawal.
     */
    private void refreshProgressUI() {
        if (null == mGoldCoinService) {
            return;
        }
        if (isCompletedProgress()) {
            //已经完成提现
            String val = getContext().getString(R.string.withdrawal_complete_tip, formatWithdrawalAmount(getShortWithdrawalMoney()));
            SpannableString withdrawalString = new SpannableString(val);
            // With an earned amount of 1.5, the span length comes from "1.5", so the red, 1.25×
            // range covers characters 4–7.
            withdrawalString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec3a21")), 4, 4 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            withdrawalString.setSpan(new RelativeSizeSpan(1.25f), 4, 4 + formatWithdrawalAmount(mGoldCoinService.getTodayCoinEarned()).length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvWithdrawal.setBackgroundResource(R.drawable.bg_withdrawal_complete);
            mTvWithdrawal.setColor(getResources().getColor(R.color.withdrawal_start_color),getResources().getColor(R.color.withdrawal_start_color),getResources().getColor(R.color.withdrawal_complete_end_color),getResources().getColor(R.color.withdrawal_complete_end_color));
            //隐藏部分元素
            mAnimTvCoin.setVisibility(GONE);
            mTvCoinCanWithdrawal.setVisibility(GONE);
            mTvWithdrawalAmount.setVisibility(GONE);
            mTvMoneyUnit.setVisibility(GONE);
            mTvThen.setText(withdrawalString);
        } else {
            mAnimTvCoin.setVisibility(VISIBLE);
            mTvCoinCanWithdrawal.setVisibility(VISIBLE);
            mTvWithdrawalAmount.setVisibility(VISIBLE);
            mTvMoneyUnit.setVisibility(VISIBLE);
            mTvThen.setText(getContext().getString(R.string.withdrawal_then_tip));
            mAnimTvCoin.setText(String.valueOf(getNeedCoinsCount()));
            mTvWithdrawalAmount.setText(formatWithdrawalAmount(getShortWithdrawalMoney()));
            mTvWithdrawal.setBackgroundResource(R.drawable.bg_withdrawal_uncomplete);
            mTvWithdrawal.setColor(getResources().getColor(R.color.withdrawal_start_color),getResources().getColor(R.color.withdrawal_start_color),getResources().getColor(R.color.withdrawal_uncomplete_end_color),getResources().getColor(R.color.withdrawal_uncomplete_end_color));
        }
    }
    /**
     * Tapping text that carries this span starts the same flow as tapping the progress image; the
     * default ClickableSpan underline is turned off.
     */
    class WithdrawalMoneyClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            prepareWithdrawal();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
    /**
     * Exact equality with 1 on the value getCoinRatio returns; a null service counts as not
     * completed.
     */
    public boolean isCompletedProgress() {
        return null != mGoldCoinService && mGoldCoinService.getCoinRatio() == 1;
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setWithdrawalProgressImageClickImage(OnWithdrawalProgressImageClickListener listener){
        mListener = listener;
    }

    /**
     * Delivered by EventBus after the title coin animation. It outlines the count with a 3 dp
     * stroke, then animates from the text now shown to the current needed count, e.g. from "300"
     * to a newer getCoinMaxCount value.
     */
    @Subscribe
    public void onTitleCoinAddAnimFinish(TitleCoinAddAnimFinishEvent event){
        if (event != null) {
            mAnimTvCoin.setStrokeWidth(DensityUtil.dpToPx(getContext(), 3F));
            mAnimTvCoin.setStrokeColor(getResources().getColor(R.color.withdrawal_start_color));
            mAnimTvCoin.setNumberString(mAnimTvCoin.getText().toString(), String.valueOf(getNeedCoinsCount()));
        }
    }

    /**
     * Receives both the balance and the rank results. On code 0 it cancels any running number
     * animation and then redraws; other codes leave the view unchanged.
     */
    @Override
    public void onResult(int code, Exception e, Integer data) {
        if (LogUtil.isDebug()){LogUtil.e(TAG, "onResult: data="+data);}
        if (code == 0) {
            mAnimTvCoin.cancelAnim();
            refreshUI();
        }
    }
}
