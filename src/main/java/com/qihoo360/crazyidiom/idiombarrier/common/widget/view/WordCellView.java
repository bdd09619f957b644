/*
 * A square cell that holds one character and shows it in a normal, correct or wrong style, with a
 * looping Lottie marquee background while selected and empty. setSelected routes empty cells to
 * refreshMarquee, which on the first selection creates the drawable and loads marquee.json
 * asynchronously. A saved listener then scales the composition to the cell width on the UI thread.
 * The drawable stays cached across selections, and onDetachedFromWindow removes the listener and
 * drops the task.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DensityUtil;
import com.qihoo360.widget.view.GradientStrokeTextView;

/**
 * 单个汉字方格
 */
@SuppressLint("AppCompatCustomView")
public class WordCellView extends FrameLayout {
    protected String word;
    public LottieDrawable marqueeDrawable;// 跑马灯动画
    protected GradientStrokeTextView wordView;
    private LottieTask<LottieComposition> lottieTask;
    private LottieListener<LottieComposition> lottieListener;//保存监听，以便在onDetachedFromWindow中移除
    private float textScale;
    private int extraSpace = 0;
    public WordCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = DensityUtil.dpToPx(context, 1);
        setPadding(padding, padding, padding, padding);
        initWordView();
    }

    private void stopMarqueeAnimation() {
        Drawable bg = wordView.getBackground();
        // The background is a LottieDrawable only after refreshMarquee has installed
        // marqueeDrawable, so this check also keeps the call off a null drawable.
        if (bg instanceof LottieDrawable) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
            }
        }
    }

    /**
     * 初始化汉字
     */
    protected void initWordView() {
        wordView = new GradientStrokeTextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(wordView, lp);
        wordView.setGravity(Gravity.CENTER);
        wordView.setTextColor(0xff674737);
        wordView.setStrokeWidth(0);
        // Bottom padding from dimension t shrinks the centring area, lifting the glyph by half
        // that size.
        int bottom = getResources().getDimensionPixelSize(R.dimen.t);
        wordView.setPadding(0, 0, 0, bottom);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(wordView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // A new view is not selected, so this call stops nothing and sets the plain background E.
        refreshMarquee();
    }

    /**
     * 是否有汉字
     */
    public boolean hasWord() {
        return !TextUtils.isEmpty(word);
    }

    protected void refreshMarquee() {
        if (isSelected()) {
            if (marqueeDrawable == null) {
                marqueeDrawable = new LottieDrawable();
                // 加载跑马灯json动画
                lottieTask = LottieCompositionFactory.fromAsset(getContext(), "marquee.json");
                lottieListener = new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        wordView.post(new Runnable() {
                            @Override
                            public void run() {
                                DisplayMetrics dm = DensityUtil.getRealMetrics();
                                // 宽度是个动态值，需要先测量。此处以80dp为基准计算出一个缩放比例
                                textScale = wordView.getWidth() / (80f * dm.density);
                                marqueeDrawable.setComposition(composition);
                                marqueeDrawable.setRepeatCount(-1);
                                marqueeDrawable.setScale(textScale);
                            }
                        });
                    }
                };
                lottieTask.addListener(lottieListener);

            }
            // playAnimation runs on every selection, the first one included, even before the
            // composition has arrived.
            marqueeDrawable.playAnimation();
            wordView.setBackgroundDrawable(marqueeDrawable);
        } else {
            stopMarqueeAnimation();
            wordView.setBackgroundResource(R.drawable.E);
        }
        // Both branches clear the text but leave the word field alone, so hasWord still reports
        // any stored word.
        wordView.setText("");
    }

    /**
     * 普通状态，显示汉字
     */
    protected void showWord(String text) {
        wordView.setText(text);
        wordView.setBackgroundResource(R.drawable.E);
        wordView.setTextColor(0xff674737);
        wordView.setTypeface(null, Typeface.BOLD);
    }

    /**
     * 正确状态
     */
    protected void showCorrectState() {
        stopMarqueeAnimation();
        wordView.setBackgroundResource(R.drawable.F);
        wordView.setTextColor(0xffffffff);
        wordView.setStrokeColor(0xff287607);
        wordView.setIsFakeBold(true);
        wordView.setStrokeWidth(DensityUtil.dpToPx(getContext(), 3));
    }

    public GradientStrokeTextView getWordView() {
        return wordView;
    }

    /**
     * 错误状态
     *
     * @param animListener 抖动事件回调
     */
    protected void showWrongState(Animation.AnimationListener animListener) {
        // The shake starts before the colours change, so the wrong style shows while the cell
        // moves, and the listener gets the animation's end.
        shake(animListener);
        wordView.setTextColor(0xffffffff);
        wordView.setStrokeWidth(0);
        wordView.setBackgroundResource(R.drawable.G);
    }

    /**
     * 抖一下
     *
     * @param listener 抖动结果监听
     */
    public void shake(Animation.AnimationListener listener) {
        TranslateAnimation anim = new TranslateAnimation(0, 8, 0, 0);
        // One sine cycle gives an offset of 8·sin(2πt): +8px at 50ms, -8px at 150ms and 0 at
        // 200ms, so the cell ends where it started.
        anim.setInterpolator(new CycleInterpolator(1));
        anim.setDuration(200);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        startAnimation(anim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleanup runs only while the marquee is animating; a stopped marquee keeps its
        // composition.
        if (marqueeDrawable != null) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
                marqueeDrawable.clearComposition();
                marqueeDrawable.recycleBitmaps();
            }
        }
        if (lottieTask != null) {
            // Removing the listener keeps a late load result from reaching this detached cell.
            lottieTask.removeListener(lottieListener);
            lottieListener = null;
            lottieTask = null;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A filled cell always shows background E; only an empty cell starts or stops the marquee.
        if (hasWord()) {
            wordView.setBackgroundResource(R.drawable.E);
        } else {
            refreshMarquee();
        }
    }

    public void setWord(String value) {
        // Storing the word before showWord makes hasWord true for any non-empty value, so later
        // selection changes keep the plain background.
        word = value;
        showWord(value);
    }
}
