/*
 * TextView that shows a number between an optional prefix and suffix, formatted with a
 * DecimalFormat pattern, and can count from a start value to an end value. setNumberString stores
 * both strings and checks them with checkNumString; valid input goes to start(), invalid input is
 * shown unformatted. With animation off, start() writes the formatted end value at once. Otherwise
 * it plays one AnimatorSet: a scale-up to 1.3, then the number count, then a scale-back, and it
 * finishes by writing the exact end value and calling the optional end listener. Pattern, prefix,
 * suffix and durations are read when the text is written, so they must be set before
 * setNumberString.
 */
package com.elraro.charge.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qihoo.utils.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@SuppressLint("AppCompatCustomView")
public class NumberAnimTextView extends AppCompatTextView {

    // 动画时长
    private long animDuration;
    private long scaleAnimDuration;
    // 后缀字符串
    private String postfixString = "";
    // 前缀字符串
    private String prefixString = "";
    //小数的显示格式
    private String bigDecimalPattern = "#";
    private String startNum;
    private String endNum;

    private AnimatorSet animatorSet;

    private boolean numberValid;
    private boolean enableAnim;

    private AnimationEndListener animationEndListener;

    /**
     * Linear interpolation start + (end - start) * fraction; e.g. 10 to 20 at fraction 0.25 gives
     * 12.5. The float fraction can add extra binary digits, which format() rounds away.
     */
    private static class BigDecimalEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            return end.subtract(start).multiply(new BigDecimal(fraction)).add(start);
        }
    }

    /**
     * Two integers, with an optional minus sign, pass directly, e.g. "12" and "30". Otherwise the
     * pair passes only when the end matches the decimal pattern and the start is either "0" or
     * also matches it, e.g. "0" to "2.5". The "." in that pattern is unescaped, so it matches any
     * character. "abc" is rejected.
     */
    private boolean checkNumString(String numStringBegin, String numStringEnd) {
        numberValid = true;
        if (!numStringEnd.matches("-?\\d*") || !numStringBegin.matches("-?\\d*")) {
            numberValid = false;
        }
        if (!numberValid) {
            if ("0".equals(numStringBegin) && numStringEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*")) {
                return true;
            } else if (numStringEnd.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*") && numStringBegin.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[0-9]\\d*")) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new DecimalFormat is built on every call from the current pattern; the default "#" prints
     * the integer part rounded, e.g. 12.6 becomes "13".
     */
    private String format(BigDecimal bigDecimal) {
        DecimalFormat decimalFormat = new DecimalFormat(bigDecimalPattern + "");
        return decimalFormat.format(bigDecimal);
    }

    // 动画开始
    private void start() {
        // With animation off, the formatted end value is written at once and no animator is
        // started.
        if (!enableAnim) {
            LogUtil.e("NumberAnimTextView", "start:禁止动画");
            setText(prefixString + format(new BigDecimal(endNum)) + postfixString);
            return;
        }
        // Cancelling the previous set makes its end listener run, which writes the new endNum
        // (already replaced) and fires the end callback for the old run.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        ObjectAnimator viewChangeAnimatorY1 = ObjectAnimator.ofFloat(NumberAnimTextView.this, "scaleY", 1f, 1.3f);
        ObjectAnimator viewChangeAnimatorX1 = ObjectAnimator.ofFloat(NumberAnimTextView.this, "scaleX", 1f, 1.3f);

        viewChangeAnimatorY1.setDuration(scaleAnimDuration);
        viewChangeAnimatorX1.setDuration(scaleAnimDuration);

        // ValueAnimator.ofObject动画效果
        ValueAnimator numAnimator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(startNum), new BigDecimal(endNum));
        // The count waits for the scale-up; e.g. with 160 and 700 the number changes from 160 to
        // 860 ms.
        numAnimator.setStartDelay(scaleAnimDuration);
        numAnimator.setDuration(animDuration);

        ObjectAnimator viewChangeAnimatorY2 = ObjectAnimator.ofFloat(NumberAnimTextView.this, "scaleY", 1.3f, 1f);
        ObjectAnimator viewChangeAnimatorX2 = ObjectAnimator.ofFloat(NumberAnimTextView.this, "scaleX", 1.3f, 1f);

        // The shrink back starts only after both the scale-up and the count, e.g. at 860 ms in the
        // example above.
        viewChangeAnimatorX2.setStartDelay(scaleAnimDuration + animDuration);
        viewChangeAnimatorY2.setStartDelay(scaleAnimDuration + animDuration);

        viewChangeAnimatorY1.setDuration(scaleAnimDuration);
        viewChangeAnimatorX1.setDuration(scaleAnimDuration);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(numAnimator, viewChangeAnimatorY1, viewChangeAnimatorX1, viewChangeAnimatorY2, viewChangeAnimatorX2);
        // The interpolator set on the AnimatorSet applies to every child, so the count eases in
        // and out too.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        numAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the number animator writes text; the scale animators change size only.
                BigDecimal decimal = (BigDecimal) animation.getAnimatedValue();
                String value = format(decimal);
                setText(prefixString + value + postfixString);
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //通过这个增加动画结束回调监听
                setText(prefixString + format(new BigDecimal(endNum)) + postfixString);
                if (animationEndListener != null){
                    animationEndListener.onAnimationEnd2();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 获取结束的值
     */
    public String getNumEnd() {
        // Returns the last end string given, even when it was rejected or the animation is still
        // running.
        return endNum;
    }

    // 从窗口移除时停止动画
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling also triggers the end listener, so the final value is written and the
        // callback fires on detach.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 设置动画结束监听
     */
    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    /**
     * 设置BigDecimal的样式，为空时为"#"，
     *
     * @param bigDecimalPattern 比如说，"0"，小数点后面取整数，"0.00"保留小数点后面两个值
     */
    public void setBigDecimalPattern(String bigDecimalPattern) {
        // Null or empty falls back to "#".
        if (TextUtils.isEmpty(bigDecimalPattern)) {
            this.bigDecimalPattern = "#";
        } else {
            this.bigDecimalPattern = bigDecimalPattern;
        }
    }

    /**
     * 设置动画时长
     */
    public void setDuration(long duration) {
        this.animDuration = duration;
    }

    /**
     * 设置是否开启动画
     */
    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * 设置最终结果数字,起始结果为0
     *
     * @param numStringEnd 结束的数值
     */
    public void setNumberString(String numStringEnd) {
        // The count always starts from "0".
        setNumberString("0", numStringEnd);
    }

    /**
     * 设置结尾字符串，主要用于一些中文的显示，比如说，金币，w，k等
     */
    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    /**
     * 设置开头字符串，主要用于一些中文的显示，比如说，¥
     */
    public void setPrefixString(String prefixString) {
        this.prefixString = prefixString;
    }

    /**
     * 设置缩放动画的时长，即放大效果
     */
    public void setScaleAnimDuration(long duration) {
        this.scaleAnimDuration = duration;
    }

    /**
     * @param numStringBegin 开始的结果值
     * @param numStringEnd   结束的结果值
     */
    public void setNumberString(String numStringBegin, String numStringEnd) {
        // Stored before validation, so getNumEnd and the end listener see even rejected values.
        startNum = numStringBegin;
        endNum = numStringEnd;
        if (checkNumString(numStringBegin, numStringEnd)) {
            LogUtil.e("NumberAnimTextView", "setNumberString:数字合法");
            start();
        } else {
            LogUtil.e("NumberAnimTextView", "setNumberString:数字不合法");
            // Rejected input is shown as given, without formatting, e.g. "abc" with prefix and
            // suffix.
            setText(prefixString + numStringEnd + postfixString);
        }

    }

    public interface AnimationEndListener {
        void onAnimationEnd2();

    }

}
