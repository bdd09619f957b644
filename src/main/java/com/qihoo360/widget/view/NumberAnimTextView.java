/*
 * Shows a number that counts from a start value to an end value, with a prefix and a postfix
 * around it, while the view pulses larger and back. setNumberString stores both strings and checks
 * them with checkNumString. If they pass, start runs; if not, the raw end string is shown. start
 * builds one AnimatorSet: a scale-up to 1.3 over mScaleAnimDuration, then the BigDecimal count
 * over mDuration, then a scale back to 1. Every frame's text goes through format. Durations and
 * the enable flag take effect on the next start, while prefix, postfix and pattern are read on
 * every frame.
 */
package com.qihoo360.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qihoo.utils.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends GradientStrokeTextView{
    //拼接的头信息
    private String mPrefixString = "";
    //拼接的尾信息
    private String mPostfixString = "";
    //起始数字
    private String mNumStart = "0";
    //结束数字
    private String mNumEnd;

    /**
     * When false, start writes the formatted end value at once and builds no animators.
     */
    private boolean mIsEnableAnim = true;
    //数字部分的动画播放持续时间
    private long mDuration = 2000;
    //scale动画所花的时间
    private long mScaleAnimDuration = 160;
    //数字格式（#.00或者#）
    private String mPattern = "#";

    /**
     * Kept so a running animation can be cancelled by start, cancelAnim or detach.
     */
    private AnimatorSet animatorSet;
    private AnimationEndListener onAnimationEndListener;
    /**
     * Written by checkNumString and read only there to pick the integer branch.
     */
    private boolean isInt;
    /**
     * 动画结束监听器
     */
    public interface AnimationEndListener{
        void onEnd();
    }

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //TypeEvaluator<T>类型估值器
    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal startFloat = (BigDecimal) startValue;
            // Linear interpolation start + (end - start) * fraction in BigDecimal, e.g. start 0,
            // end 100, fraction 0.25 gives 25.
            return startFloat.add(((BigDecimal) endValue).subtract(startFloat).multiply(new BigDecimal(fraction)));
        }
    }

    /**
     * 验证字符串是否是数字类型
     */
    private boolean checkNumString(String numStart,String numEnd){
        // Both strings must be an optional minus followed by digits, e.g. "12" and "-3"; otherwise
        // the decimal forms below are tried.
        isInt = numEnd.matches("-?\\d*") && numStart.matches("-?\\d*");
        if(isInt){
            //为整数
            return true;
        }else if(("0".equals(numStart))&&(numEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*"))){
            //start为0时，end为浮点数
            return true;
        }else if((numEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*")&&numStart.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*"))){
            //start和end都是浮点数
            return true;
        }else {
            return false;
        }

    }



    /**
     * 数字动画播放函数
     */
    private void start() {
        if(!mIsEnableAnim){
            LogUtil.e("NumberAnimTextView","start:禁止动画");
            // mNumEnd has already passed checkNumString, so it can be parsed as a BigDecimal here.
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            return;
        }
        // Cancelling the old set also fires its end listener, which already reads the new mNumEnd,
        // so the end callback can run once for the replaced animation.
        if(animatorSet!=null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f);
        ObjectAnimator scaleXAnim= ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f);
        scaleYAnim.setDuration(mScaleAnimDuration);
        scaleXAnim.setDuration(mScaleAnimDuration);
        // The count waits one scale duration, and the scale-back waits scale plus count duration.
        // With the defaults, the count runs from 160 to 2160 ms and the view shrinks after that.
        ValueAnimator anim = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(mNumStart), new BigDecimal(mNumEnd));

        anim.setStartDelay(mScaleAnimDuration);
        anim.setDuration(mDuration);

        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(this, "scaleY", 1.3f, 1.0f);
        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(this, "scaleX", 1.3f, 1.0f);
        scaleXAnim2.setStartDelay(mScaleAnimDuration+mDuration);
        scaleYAnim2.setStartDelay(mScaleAnimDuration+mDuration);
        scaleYAnim.setDuration(mScaleAnimDuration);
        scaleXAnim.setDuration(mScaleAnimDuration);
        animatorSet  = new AnimatorSet();

        animatorSet.playTogether(anim,scaleYAnim,scaleXAnim,scaleYAnim2,scaleXAnim2);
        // The interpolator on the set is applied to each child, so every segment eases in and out.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal currentValue = (BigDecimal) animation.getAnimatedValue();
                setText(mPrefixString + format(currentValue) + mPostfixString);
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact target at the end, so the last interpolated frame never stays
                // on screen.
                setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
                if(onAnimationEndListener !=null){
                    onAnimationEndListener.onEnd();
                }
            }
        });
        animatorSet.start();
    }


    /**
     * BigDecimal 格式转换
     * @param value BigDecimal类型的数字
     * @return 格式化的字符串
     */
    private String format(BigDecimal value) {
        // DecimalFormat rounds to the pattern, e.g. 12.6 gives "13" with "#" and "12.60" with
        // "#.00".
        return new DecimalFormat(mPattern + "").format(value);
    }

    public void setAnimationEndListener(AnimationEndListener onAnimationEndListener){
        this.onAnimationEndListener = onAnimationEndListener;
    }

    /**
     * 获取终点数据
     */
    public String getNumEnd(){
        return mNumEnd;
    }

    /**
     * 设置结束数字
     */
    public void setNumberString(String numEnd){
        // The count always starts from zero in this overload.
        setNumberString("0",numEnd);
    }

    /**
     * 设置开始数字和结束数字
     * @param numStart 开始数字
     * @param numEnd 结束数字
     */
    public void setNumberString(String numStart,String numEnd) {
        mNumStart = numStart;
        mNumEnd = numEnd;
        if(checkNumString(numStart,numEnd)){
            LogUtil.e("NumberAnimTextView","setNumberString:数字合法");
            start();
        }else{
            LogUtil.e("NumberAnimTextView","setNumberString:数字不合法");
            setText(mPrefixString + numEnd + mPostfixString);
        }
    }


    /**
     * 设置数字类型
     * @param pattern "#" or "#.00"
     */
    public void setBigDecimalPattern(String pattern){
        // A null or empty pattern falls back to whole numbers.
        if(TextUtils.isEmpty(pattern)){
            mPattern = "#";
        }else{
            mPattern = pattern;
        }
    }

    /**
     * 设置数字部分变化时间
     * @param duration 毫秒
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * 是否允许使用动画
     */
    public void setEnableAnim(boolean enableAnim){
        mIsEnableAnim = enableAnim;
    }

    /**
     * 设置结尾添加字符串
     */
    public void setPostfixString(String content){
        this.mPostfixString = content;
    }

    /**
     * 设置头部添加字符串
     */
    public void setPrefixString(String content){
        this.mPrefixString = content;
    }

    /**
     * 设置Scale动画花的时间
     */
    public void setScaleAnimDuration(long time){
        this.mScaleAnimDuration = time;
    }

    /**
     * 取消动画
     */
    public void cancelAnim(){
        if(animatorSet!=null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators so they no longer update the text of a view that has left the
        // window.
        if(animatorSet!=null) {
            animatorSet.cancel();
        }
    }
}
