/*
 * Scrolling barrage of reward entries that loops a queue until stopped. addItems appends entries
 * not already queued and, once the container width is known, starts the chain through showNext.
 * Each entry becomes an item view placed just past the right edge and slid left across the full
 * width. When it has moved its own width plus 30dp, the next queued entry is released. When its
 * animation ends, its data returns to the queue tail. stop halts the chain, cancels the running
 * animators and empties both the queue and the views.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.qihoo.utils.DisplayUtils;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 大家正在兑奖（弹幕）
 */
public class WithDrawalBarrageView extends FrameLayout {
    /**
     * Set from measurement; while it is 0, the first start waits for a layout pass.
     */
    private int containerWidth = 0;
    private boolean running;
    private final LinkedList<RewardListResponse.RewardItem> pendingItems = new LinkedList<>();
    private final List<ObjectAnimator> activeAnimators = new ArrayList<>();

    public WithDrawalBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithDrawalBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addBarrageItem(RewardListResponse.RewardItem data) {
        if (!running || getContext() == null) {
            return;
        }
        // isDestroyed needs API 17; skipping a destroyed activity avoids adding views and
        // animators to a dead window.
        if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= 17) {
            Activity activity = (Activity) getContext();
            if (activity.isDestroyed()) {
                return;
            }
        }

        WithDrawalItemView child = new WithDrawalItemView(getContext());
        child.setData(data);
        LayoutParams layoutParams = new LayoutParams(child.getMeasuredWidth(), child.getMeasuredHeight());
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // A left margin equal to the container width starts the item just beyond the right edge.
        layoutParams.leftMargin = containerWidth;
        addView(child, layoutParams);

        animateItem(child);
    }

    private void onScrollProgress(WithDrawalItemView item, boolean[] nextAdded, ObjectAnimator animator, ValueAnimator progressAnimator) {
        if (!running) {
            animator.cancel();
            return;
        }
        // The linear interpolator makes the fraction track elapsed time. With width 1080 and item
        // 400 the distance is 1480, so the next item is released once currentX reaches 400 plus
        // 30dp (490 px at density 3), about a third of the way across.
        float currentX = progressAnimator.getAnimatedFraction() * (containerWidth + item.getMeasuredWidth());
        // 当前条目移出足够距离后，放出下一条
        if (currentX >= (item.getMeasuredWidth() + DisplayUtils.dpToPx(getContext(), 30.0F))) {
            // nextAdded is a one-element array so the lambda can flip it; each item releases at
            // most one successor.
            if (!nextAdded[0]) {
                nextAdded[0] = true;
                RewardListResponse.RewardItem queueData = pendingItems.poll();
                if (queueData != null) {
                    addBarrageItem(queueData);
                }
            }
        }
    }

    private void animateItem(WithDrawalItemView item) {
        boolean[] nextAdded = {false};
        // Speed is 0.3 px per ms, so 1480 px takes about 4933 ms.
        float durationMs = ((float) (containerWidth + item.getMeasuredWidth())) / 0.3f;

        ObjectAnimator animator = ObjectAnimator.ofFloat(item,
                "translationX", -(containerWidth + item.getMeasuredWidth()));
        animator.setDuration(Math.round(durationMs)).setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(valueAnimator -> onScrollProgress(item, nextAdded, animator, valueAnimator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Tracked while running so stop can cancel it and addItems can tell that a chain
                // is live.
                activeAnimators.add(animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 播放完的数据重新排回队尾
                RewardListResponse.RewardItem data = item.getData();
                if (data != null) {
                    pendingItems.add(data);
                }
                activeAnimators.remove(animator);
                removeView(item);
            }
        });
        animator.start();
    }

    public void showNext() {
        RewardListResponse.RewardItem data = pendingItems.poll();
        if (data != null) {
            running = true;
            addBarrageItem(data);
        }
    }

    /**
     * Duplicates are judged by RewardItem.equals through contains.
     */
    public void addItems(ArrayList<RewardListResponse.RewardItem> data) {
        for (RewardListResponse.RewardItem item : data) {
            if (!pendingItems.contains(item)) {
                pendingItems.add(item);
            }
        }
        if (containerWidth == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    containerWidth = getMeasuredWidth();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Starts only when not running or nothing is animating, so a second chain is
                    // not begun on top of a live one.
                    if (!running || activeAnimators.isEmpty()) {
                        showNext();
                    }
                }
            });
        } else if (!running || activeAnimators.isEmpty()) {
            showNext();
        }
    }

    public void stop() {
        running = false;
        // Copy first, because cancelling fires onAnimationEnd, which removes from activeAnimators
        // during the loop.
        List<ObjectAnimator> animatorList = new ArrayList<>(activeAnimators);
        for (int i = 0; i < animatorList.size(); i++) {
            animatorList.get(i).cancel();
        }
        animatorList.clear();
        // Cleared after cancelling because each cancelled animation's end callback puts its data
        // back in the queue.
        pendingItems.clear();
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        containerWidth = getMeasuredWidth();
    }
}
