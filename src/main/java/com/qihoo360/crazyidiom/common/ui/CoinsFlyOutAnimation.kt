/*
 * Shows a Lottie coin animation over an activity. The layout is inflated once, when the object is
 * constructed. show adds that view to the activity's decor view, and cancel removes it. The object
 * registers itself as the Lottie listener and forwards each callback to an optional caller
 * listener. onAnimationEnd calls cancel, which sets mView to null. After one full run, later show
 * calls return without adding anything, so each run needs a new instance.
 */
package com.qihoo360.crazyidiom.common.ui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.elvotro.crazyidiom.R
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.LogUtil

class CoinsFlyOutAnimation : Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
        mAnimatorListener?.onAnimationRepeat(animator)
    }

    override fun onAnimationEnd(animator: Animator) {
        mAnimatorListener?.onAnimationEnd(animator)
        LogUtil.e("CoinsFlyOutAnimation", "onAnimationEnd:动画结束")
        // Runs after the caller's onAnimationEnd, so the caller sees the end before the view is
        // detached and its listener is cleared.
        cancel()
    }

    override fun onAnimationCancel(animator: Animator) {
        mAnimatorListener?.onAnimationCancel(animator)
    }

    override fun onAnimationStart(animator: Animator) {
        mAnimatorListener?.onAnimationStart(animator)
    }

    /**
     * Remembered so that cancel removes the view from the same activity's decor view that show
     * used.
     */
    private var mContext: Activity? = null
    private var mResources: Context? = ContextUtils.getContext()
    private var topMargin: Int? = null
    private var leftMargin: Int? = null
    private var rightMargin: Int? = null
    private var mView: View? = null
    private var mAnimatorListener: Animator.AnimatorListener? = null
    private var mCoinsAnimation: LottieAnimationView? = null

    /**
     * The three `!!` throw if ContextUtils.getContext() gave null. The cast throws if the inflated
     * view lacks the animation view or its layout params are not ConstraintLayout.LayoutParams.
     */
    init {
        topMargin = mResources?.resources?.getDimension(R.dimen.o)?.toInt()
        leftMargin = mResources?.resources?.getDimension(R.dimen.u)?.toInt()
        rightMargin = mResources?.resources?.getDimension(R.dimen.v)?.toInt()
        mView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.G, null, false)
        mCoinsAnimation = mView?.findViewById(R.id.C0)
        val params = mCoinsAnimation?.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(leftMargin!!, topMargin!!, rightMargin!!, 0)
    }

    fun show(activity: Activity?) {
        show(activity, null)
    }

    /**
     * 显示动画
     */
    fun show(context: Activity?, listener: Animator.AnimatorListener?) {
        mContext = context
        // mContext is stored before this check, so a finishing activity is kept, and cancel later
        // skips the removal for it.
        if (context == null || context.isFinishing) return

        if (mView == null) return

        // Stops a second show from adding a view that already has a parent, which addView would
        // reject.
        if (mView?.parent != null) return

        mAnimatorListener = listener
        mCoinsAnimation?.addAnimatorListener(this)
        // The cast assumes the decor view is a FrameLayout and throws otherwise.
        val decorView = context.window?.decorView as FrameLayout
        decorView.addView(mView)
    }

    /**
     * 取消动画，将View从父布局中移除
     */
    fun cancel() {
        mContext?.let {
            // For a finishing activity the view is left attached, but every reference below is
            // still cleared.
            if (!it.isFinishing && mView != null) {
                val decorView = it.window?.decorView as FrameLayout
                decorView.removeView(mView)
            }
        }
        mContext = null
        mAnimatorListener = null
        mView = null
        // The self-listener is removed first, and mAnimatorListener is already null. Any cancel
        // callback therefore reaches no caller.
        mCoinsAnimation?.removeAnimatorListener(this)
        mCoinsAnimation?.cancelAnimation()
    }
}
