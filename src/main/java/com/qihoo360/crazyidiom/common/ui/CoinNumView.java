/*
 * Shows a coin count or a cash amount in the animated number text view, and switches to a short
 * form with suffix w or k once the value reaches 100000. The plain setters show a value at once
 * with animation off. The PlayAni setters post a delayed message to a main-thread handler, whose
 * callback runs the matching Impl method to animate from the last recorded value. mLastSetCoinNum
 * and mLastSetCashAmount are shared by both paths, so each setter records the value it shows for
 * the next animation to start from.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo.utils.LogUtil;
import com.qihoo360.widget.view.NumberAnimTextView;

public class CoinNumView extends NumberAnimTextView {

    private static final String TAG = "CoinNumView";

    private static final int DURATION = 700;
    private static final int SCALE_DURATION = 160;
    private static final int THRESHOLD = 1000;
    private static final float LAST_NUMBER_W = 10000f;
    private static final int THRESHOLD_CHANGE_W = 100000;
    /**
     * Milliseconds the handler waits before running a posted animation; a newer request within
     * this time cancels the older one.
     */
    private static final int PLAY_ANI_DELAY = 1004;
    private static final int TYPE_COIN_ANIM = 1;
    private static final int TYPE_CASH_ANIM = 2;

    private int mLastSetCoinNum;
    private float mLastSetCashAmount;

    /**
     * One handler serves both kinds of request: arg1 picks coin or cash, coin values travel in
     * arg2, and cash values travel as a boxed Float in obj. It is bound to the main looper, so the
     * view is only updated on the UI thread.
     */
    private Handler mH = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int arg1 = msg.arg1;
            if (TYPE_COIN_ANIM == arg1) {
                setCoinNumPlayAniImpl(msg.arg2);
            } else if (TYPE_CASH_ANIM == arg1) {
                setCashNumPlayAniImpl((Float) msg.obj);
            }
        }
    };

    public CoinNumView(Context context) {
        super(context);

        setDuration(DURATION);
        setScaleAnimDuration(SCALE_DURATION);
    }

    public CoinNumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDuration(DURATION);
        setScaleAnimDuration(SCALE_DURATION);
    }

    public CoinNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setDuration(DURATION);
        setScaleAnimDuration(SCALE_DURATION);
    }

    private void setCashNumPlayAniImpl(float amount) {
        setBigDecimalPattern("0");

        // 10 * 10000 gives the 100000 cut-off; for example 150000 is passed as 150.0 with suffix k
        // and no animation.
        if (amount >= 10 * LAST_NUMBER_W) {
            setPostfixString("k");
            setEnableAnim(false);
            setNumberString(String.valueOf(amount / 1000f));
        } else {
            // Animates from the last recorded cash amount, with no special case when that amount
            // was itself shown in k form.
            String lastNumber = String.valueOf(mLastSetCashAmount);
            setEnableAnim(true);
            String currentNumber = String.valueOf(amount);
            setPostfixString("");
            setNumberString(lastNumber, currentNumber);
        }

        mLastSetCashAmount = amount;
    }

    private void setCoinNumPlayAniImpl(int coinNum) {
        // For example 123456 becomes 12.3456, passed with pattern 0.00 and suffix w; values this
        // large skip animation.
        if (coinNum >= THRESHOLD_CHANGE_W) {
            setBigDecimalPattern("0.00");

            setPostfixString("w");
            setEnableAnim(false);
            setNumberString(String.valueOf(coinNum / LAST_NUMBER_W));
        } else {
            int lastCoinNum = mLastSetCoinNum;
            String lastStr;
            // A previous value shown in w form is replaced by 99999.0 as the start, so the count
            // runs from just below the cut-off instead of from the large raw number.
            if (lastCoinNum >= THRESHOLD_CHANGE_W) {
                lastStr = String.valueOf(LAST_NUMBER_W * 10 - 1);
            } else {
                lastStr = String.valueOf(lastCoinNum);
            }
            setEnableAnim(true);
            String currentStr = String.valueOf(coinNum);
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(lastStr, currentStr);
        }

        mLastSetCoinNum = coinNum;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending animation messages so none runs on a detached view.
        mH.removeCallbacksAndMessages(null);
    }

    public void setCashAmount(float amount) {
        setEnableAnim(false);

        setBigDecimalPattern("0");

        if (amount >= 10 * LAST_NUMBER_W) {
            setPostfixString("k");
            setNumberString(String.valueOf(amount / 1000f));
        } else {
            setPostfixString("");
            setNumberString(String.valueOf(amount));
        }
        mLastSetCashAmount = amount;
    }

    public void setCashNumPlayAni(float amount) {
        // Skips when the amount equals the last applied one; this returns before the queue is
        // cleared, so an earlier pending message still runs.
        if (mLastSetCashAmount == amount) {
            return;
        }
        // Clears every pending message on the shared handler, coin requests included, so only the
        // latest request of either kind fires.
        mH.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();
        msg.arg1 = TYPE_CASH_ANIM;
        msg.obj = amount;
        mH.sendMessageDelayed(msg, PLAY_ANI_DELAY);
    }

    public void setCoinNum(int coinNum) {
        setEnableAnim(false);

        if (coinNum >= THRESHOLD_CHANGE_W) {
            setBigDecimalPattern("0.00");

            setPostfixString("w");
            setNumberString(String.valueOf(coinNum / LAST_NUMBER_W));
        } else {
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(String.valueOf(coinNum));
        }
        // Recording the value lets the next setCoinNumPlayAni animate from it.
        mLastSetCoinNum = coinNum;
    }

    public void setCoinNumPlayAni(int num) {
        if (mLastSetCoinNum == num) {
            if (LogUtil.isDebug()) {
                LogUtil.log(TAG, "setCoinNumPlayAni: [num]" + num);
            }
            return;
        }
        mH.removeCallbacksAndMessages(null);
        Message msg = Message.obtain();
        msg.arg1 = TYPE_COIN_ANIM;
        msg.arg2 = num;
        mH.sendMessageDelayed(msg, PLAY_ANI_DELAY);
    }

}
