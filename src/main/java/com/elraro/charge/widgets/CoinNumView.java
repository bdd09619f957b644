/*
 * Shows either a coin count or a cash amount on top of the library's animated number view. It
 * records the last shown value, so the next animated change starts from it and identical requests
 * can be skipped. The immediate setters write at once with animation off. The PlayAni setters post
 * one delayed message to a main-looper handler, and each new request drops any that is still
 * pending. Values of 100000 or more are shown scaled down with a suffix: coins in units of 10000
 * with "w", cash in units of 1000 with "k".
 */
package com.elraro.charge.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo.utils.LogUtil;

public class CoinNumView extends com.qihoo360.widget.view.NumberAnimTextView {

    /**
     * Last cash value applied, used as the animation start and for the equality check in
     * setCashNumPlayAni.
     */
    private float cashAmount;
    /**
     * Last coin value applied, used as the animation start and for the equality check in
     * setCoinNumPlayAni.
     */
    private int coinNum;

    public CoinNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDuration(700);
        setScaleAnimDuration(160);
    }

    /**
     * Runs on the main looper so the text is always changed on the UI thread. arg1 selects the
     * kind: 1 means coins with the value in arg2, 2 means cash with a boxed Float in obj. Other
     * arg1 values are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 1:
                    setCoinNumPlayAniImpl(msg.arg2);
                    break;
                case 2:
                        setCashNumPlayAniImpl((float) msg.obj);
                    break;
            }
        }
    };

    private void setCoinNumPlayAniImpl(int num) {
        // Large counts are not animated; e.g. 123456 is passed as "12.3456" with pattern "0.00"
        // and suffix "w".
        if (num >= 100000) {
            //如果金币大于10万，以万为单位显示
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setEnableAnim(false);
            setNumberString(String.valueOf(num / 10000f));
        } else {
            // When the previous count was in the scaled range, the start is capped at 99999
            // instead of jumping from the large raw value; e.g. going from 150000 to 80000 starts
            // from "99999.0".
            String numBegin = coinNum >= 100000 ? String.valueOf(99999f) : String.valueOf(coinNum);
            setEnableAnim(true);
            String numEnd = String.valueOf(num);
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(numBegin, numEnd);
        }
        // Recorded only after display, so the next call animates from this value.
        coinNum = num;
    }

    private void setCashNumPlayAniImpl(float num){
        setBigDecimalPattern("0");
        if (num >= 100000) {
            setPostfixString("k");
            setEnableAnim(false);
            // E.g. 250000 is passed as "250.0" with suffix "k".
            setNumberString(String.valueOf(num / 1000f));
        } else {
            // The previous amount is the start value, e.g. "12.5" to "20.0".
            String numBegin = String.valueOf(cashAmount);
            setEnableAnim(true);
            String numEnd = String.valueOf(num);
            setPostfixString("");
            setNumberString(numBegin, numEnd);
        }
        cashAmount = num;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending delayed updates are dropped, so nothing is applied after detach, and those
        // values never reach coinNum or cashAmount.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置当前的金额，不需要播放动画
     */
    public void setCashAmount(float num) {
        setEnableAnim(false);
        setBigDecimalPattern("0");
        if (num>=100000){
            setPostfixString("k");
            // Float division, e.g. 150000 gives "150.0" with suffix "k".
            setNumberString(String.valueOf(num/1000));
        } else {
            setPostfixString("");
            setNumberString(String.valueOf(num));
        }
        cashAmount = num;
    }

    /**
     * 设置当前的金额，需要播放动画
     */
    public void setCashNumPlayAni(float num){
        // Compared with the last applied value, not with a pending one. A call equal to the
        // current value therefore leaves an earlier pending request in place.
        if (cashAmount == num){
            return;
        }
        // Only the latest request within the 1004 ms delay window is applied.
        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 2;
        message.obj = num;
        handler.sendMessageDelayed(message, 1004);
    }

    /**
     * 设置当前金币数量，不需要播放动画
     */
    public void setCoinNum(int num) {
        setEnableAnim(false);
        if (num >= 100000) {
            //如果金币大于10万，以万为单位显示
            setBigDecimalPattern("0.00");
            setPostfixString("w");
            setNumberString(String.valueOf(num / 10000f));
        } else {
            setBigDecimalPattern(null);
            setPostfixString("");
            setNumberString(String.valueOf(num));
        }
        coinNum = num;
    }

    /**
     * 设置当前金币数量，需要播放动画
     */
    public void setCoinNumPlayAni(int num) {
        // An unchanged count does nothing; it is logged only in debug builds.
        if (coinNum == num) {
            if (LogUtil.isDebug()) {
                LogUtil.e("CoinNumView", "setCoinNumPlayAni: [num]" + num);
            }
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Message message = Message.obtain();
        message.arg1 = 1;
        message.arg2 = num;
        handler.sendMessageDelayed(message, 1004);
    }
}
