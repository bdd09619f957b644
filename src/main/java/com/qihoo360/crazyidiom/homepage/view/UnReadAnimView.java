/*
 * Image view whose animator is paused when the window loses focus or the view stops being visible,
 * and resumed when either comes back. setAnimationPlaying does nothing while animator is null or
 * on devices below KITKAT.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class UnReadAnimView extends AppCompatImageView {
    private ObjectAnimator animator;

    public void setAnimationPlaying(boolean isPlaying) {
        // ObjectAnimator pause and resume exist only from API 19, hence the version check.
        if (animator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isPlaying) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
    }

    /**
     * 窗口失去焦点时暂停动画，重新获得焦点时恢复。
     *
     * @param hasWindowFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        setAnimationPlaying(hasWindowFocus);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both pause; only VISIBLE resumes.
        setAnimationPlaying(visibility == VISIBLE);
    }

    protected UnReadAnimView() {
        super(null);
    }

    public UnReadAnimView(Context context) {
        super(context);
    }

    public UnReadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
