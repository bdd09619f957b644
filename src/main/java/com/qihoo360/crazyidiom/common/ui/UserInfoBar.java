/*
 * A top bar showing cash, coins, strength, the strength recovery countdown and an avatar. init
 * picks the layout once, by login state at construction. Logged in, only the cash counter is
 * looked up; logged out, the coin counter, cash counter and red bag container are looked up, and
 * the container is hidden when the cash service reports rewards disabled. Setter methods push
 * values into these views, and the bar keeps the last cash value it was given.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;

public class UserInfoBar extends ConstraintLayout {

    private static final String TAG = "UserInfoBar";

    /**
     * Looked up in both layouts, under different ids.
     */
    private CoinNumView mCashNumber;
    /**
     * Null when the bar was built logged in, which is why the coin setters check it.
     */
    private CoinNumView mWithdrawal;
    private ImageView mWeChatImageView;
    private TextView vStrength; //体力数目
    private TextView vStrengthCountdown; //恢复体力倒计时

    /**
     * Null when built logged in, and only used inside init.
     */
    private FrameLayout redbagContainer;//现金红包
    private float currentCashAmount;

    public UserInfoBar(Context context) {
        super(context);
        init();
    }

    public UserInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UserInfoBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        boolean logged = UserStatus.isLoggedIn();
        if (logged) {
            LayoutInflater.from(getContext()).inflate(R.layout.games_user_info_bar, this, true);
            mCashNumber = (CoinNumView) findViewById(R.id.Y4);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.games_user_info_bar_logged_out, this, true);
            mWithdrawal = (CoinNumView) findViewById(R.id.f6);
            mCashNumber = (CoinNumView) findViewById(R.id.F5);
            redbagContainer = (FrameLayout) findViewById(R.id.n4);
            ICashService mICashService =  (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
            if (mICashService!=null){
                if (!mICashService.isRewardEnabled()){
                    // INVISIBLE keeps the container's space in the layout; nothing changes if the
                    // service does not resolve.
                    redbagContainer.setVisibility(View.INVISIBLE);
                }
            }
        }
        mWeChatImageView = (ImageView) findViewById(R.id.p0);
        vStrength = (TextView) findViewById(R.id.w5);
        vStrengthCountdown = (TextView) findViewById(R.id.v5);
    }

    public ImageView getAvatarImageView() {
        return mWeChatImageView;
    }

    /**
     * Returns the value last passed to setCashNum or setCashNumPlayAni, or 0 before either is
     * called.
     */
    public float getCurrentCashAmount() {
        return currentCashAmount;
    }

    //  设置现金红包总额
    public void setCashNum(float cashAmount) {
        mCashNumber.setCashAmount(cashAmount);
        currentCashAmount = cashAmount;
    }

    public void setCashNumPlayAni(float cashAmount) {
        mCashNumber.setCashNumPlayAni(cashAmount);
        currentCashAmount = cashAmount;
    }

    public void setCoinNum(int coinNumber) {
        // Coin values are dropped when the bar was built logged in.
        if (mWithdrawal != null) {
            mWithdrawal.setCoinNum(coinNumber);
        }
    }

    public void setCoinNumPlayAni(int coinNumber) {
        if (mWithdrawal != null) {
            mWithdrawal.setCoinNumPlayAni(coinNumber);
        }
    }

    /**
     * 为界面元素设置点击事件
     *
     * @param viewId   目标view的id
     * @param listener 点击处理
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        // A missing view or a null listener binds nothing, and the only trace is a debug log.
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        } else {
            if (LogUtil.isDebug()) {
                LogUtil.log(TAG, "setClickListener: [viewID, listener]");
            }
        }
    }

    public void setStrengthNum(int num) {
        boolean logged = UserStatus.isLoggedIn();
        // Logged-in users always see 999, whatever count is passed.
        if (logged){
            num = 999;
        }
        vStrength.setText(String.valueOf(num));
    }

    public void setStrengthRecoveryTimeStr(String time) {
        vStrengthCountdown.setText(time);
    }
}
