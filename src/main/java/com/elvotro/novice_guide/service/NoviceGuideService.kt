/*
 * Implements INoviceGuideService with one-time guides, each gated by its own preference flag. A
 * flag defaults to true and is set to false as soon as its guide is shown. showGuide attaches a
 * highlight overlay to a target view. attachGuide inflates a result-page guide into a root
 * FrameLayout, aligns a WithdrawalProgressView with the target's top and plays a looping Lottie
 * gesture behind it. Tapping the view or the root tears this down through resetAnimation.
 * dismissGuide shows a new GuideDialog.
 */
package com.elvotro.novice_guide.service

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import syratia.ActivityGuideTarget
import syratia.GuideDialog
import syratia.NoviceGuideOverlay
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.elvotro.crazyidiom.R
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.LogUtil
import com.qihoo.utils.PrefsUtil
import syratia.ScreenUtil
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView

@Route(path = "/novice_guide/NoivceGuideService")
class NoviceGuideService : INoviceGuideService {

    /**
     * Does nothing.
     */
    override fun init(context: Context) {
    }

    override fun showGuide(activity: Activity, targetView: View?) {
        if (targetView != null) {
            // 创建引导
            val noviceGuide = PrefsUtil.get("sp_key_is_show_withdraw_page_guide", true) as Boolean
            if (noviceGuide) {
                val builder = NoviceGuideOverlay.Builder.attach(ActivityGuideTarget(activity))
                // Highlights the target, passing the negative of dimension e as the top padding.
                val guide = builder.setTargetView2(targetView)
                    .setPadding2(0, -activity.resources.getDimension(R.dimen.e).toInt(), 0, 0)
                    .setClickListener(GuideListenerImpl(builder))
                    .getGuide()

                guide.show()
                // The flag is cleared right after show, so the guide does not reappear even if it
                // is dismissed at once.
                PrefsUtil.put("sp_key_is_show_withdraw_page_guide", false)
            }

        }
    }

    override fun dismissGuide(activity: Activity) {
        LogUtil.e("NoviceGuideService", "showGuideDialog")
        // Each call creates and shows a separate dialog.
        val dialog = GuideDialog(activity)
        dialog.show()
    }

    override fun attachGuide(rootView: FrameLayout?, targetView: View) {
        LogUtil.e("NoviceGuideService", "" + rootView)
        val noviceGuide = PrefsUtil.get("sp_key_is_show_result_page_guide", true) as Boolean
        if (noviceGuide) {

            val view = LayoutInflater.from(rootView?.context)
                .inflate(R.layout.novice_guide_result, null)
            val ivCash = view.findViewById<WithdrawalProgressView>(R.id.W3)!!
            val lottieDrawable = LottieDrawable()
            // Loading is asynchronous. LottieLoadListener applies the composition whenever it
            // becomes ready.
            LottieCompositionFactory.fromAsset(
                ContextUtils.getContext(),
                "guide_gesture.json"
            )
                .addListener(LottieLoadListener(lottieDrawable, view))
            val rect = Rect()
            targetView.getGlobalVisibleRect(rect)
            val layoutParams = ivCash.layoutParams as ConstraintLayout.LayoutParams
            val statusBarHeight = ScreenUtil.getStatusBarHeight(ContextUtils.getContext())
            LogUtil.e("NoviceGuideService", "" + rect.top)
            // The global rect is in window coordinates, which include the status bar. Subtracting
            // the status bar height converts it: rect.top 500 with a 60 px status bar gives a
            // margin of 440.
            layoutParams.topMargin = rect.top - statusBarHeight
            ivCash.layoutParams = layoutParams
            // Tapping the progress image only tears the guide down. Tapping the root also calls
            // prepareWithdrawal.
            ivCash.setWithdrawalProgressImageClickImage(object :
                WithdrawalProgressView.OnWithdrawalProgressImageClickListener {
                override fun onClick(progressView: View?) {
                    resetAnimation(lottieDrawable)
                    rootView?.removeView(view)
                    rootView?.visibility = View.GONE
                }
            })
            rootView?.setOnClickListener {
                resetAnimation(lottieDrawable)
                rootView?.removeView(view)
                rootView?.visibility = View.GONE
                ivCash.prepareWithdrawal()
            }
            // Making the root focusable and clickable lets it consume touches instead of passing
            // them to views beneath.
            rootView?.isFocusable = true
            rootView?.isClickable = true
            rootView?.addView(view)
            PrefsUtil.put("sp_key_is_show_result_page_guide", false)
        }
    }

    /**
     * Once loaded, plays the gesture forever (repeat count -1) at 0.6× speed, using it as the
     * background of view B1.
     */
    private class LottieLoadListener(
        private val lottieDrawable: LottieDrawable,
        private val rootView: View
    ) : LottieListener<LottieComposition> {
        override fun onResult(composition: LottieComposition) {
            lottieDrawable.setComposition(composition)
            lottieDrawable.setRepeatCount(-1)
            lottieDrawable.setSpeed(0.6f)
            lottieDrawable.playAnimation()
            val ivBgWithdrawalProgress = rootView.findViewById<View>(R.id.B1)
            ivBgWithdrawalProgress!!.background = lottieDrawable
        }
    }

    /**
     * A tap on the highlighted view dismisses the guide obtained again from the builder. A tap on
     * the mask only logs.
     */
    class GuideListenerImpl(
        private val builder: NoviceGuideOverlay.Builder
    ) : INoviceGuideService.GuideListener {

        override fun onGuideShown(currentView: View?) {
            LogUtil.e("NoviceGuideService", "onClickHeightLightView：点击高亮区域")
            builder.getGuide().dismiss()
        }

        override fun onGuideDismissed() {
            LogUtil.e("NoviceGuideService", "onClickedMaskView：点击蒙层区域")
        }

    }

    /**
     * Cancels playback only if it is running, then drops the update listeners and the composition.
     * Both teardown paths in attachGuide call it.
     */
    fun resetAnimation(lottieDrawable: LottieDrawable) {
        if (lottieDrawable.isAnimating()) {
            lottieDrawable.cancelAnimation()
        }
        lottieDrawable.removeAllUpdateListeners()
        lottieDrawable.clearComposition()
    }

}
