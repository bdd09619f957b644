/*
 * Keeps one float ball for the whole process and lets callers build, hide and destroy it through
 * one shared instance. The ball and the app context live in companion state, so every caller works
 * on the same object. createFloatBall must run first, because hideFloatBall and showFloatBall do
 * nothing while the ball is null. showFloatBall only gives the ball a permission callback tied to
 * the given activity; what happens next is up to FloatBall.
 */
package com.elvotro.crazyidiom.float_ball

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import com.qihoo.utils.DensityUtil
import syratia.FloatBallSize
import syratia.FloatPermission
import com.elvotro.crazyidiom.R
import com.elvotro.crazyidiom.float_ball.floatball.FloatBallCfg
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.DisplayUtils
import com.qihoo.utils.ToastUtils

class FloatBallManager private constructor() {
    companion object {
        val instance = FloatBallManager()
        private var appContext: Context? = null
        private var floatBall: FloatBall? = null
    }

    fun destroyFloatBall() {
        floatBall?.destroy()
        // Clearing the field lets the next createFloatBall build a new ball instead of keeping the
        // destroyed one.
        floatBall = null
    }

    fun createFloatBall() {
        appContext = ContextUtils.getAppContext().apply {
            // While a ball exists, this call builds nothing, so there is at most one ball for each
            // create and destroy cycle.
            if (floatBall == null) {
                try {
                    val icon1 = ContextCompat.getDrawable(this, R.drawable.float_ball_icon)
                    val cfg = FloatBallCfg(DisplayUtils.dpToPx(this, 45f), icon1, FloatBallCfg.Gravity.LEFT_CENTER)
                    cfg.setDraggable(false)
                    val size = FloatBallSize(DensityUtil.dpToPx(this, 180f), DensityUtil.dpToPx(this, 40f))
                    floatBall = FloatBall(this, cfg, size).apply {
                        if (initState == 0) {
                            //创建成功的情况下才能添加点击事件
                            setClickCallback(DebugPageCallback.instance)
                        }
                    }
                } catch (e: Exception) {
                    // If building fails, floatBall stays null, so a later createFloatBall tries
                    // again, and the user sees a short toast.
                    e.printStackTrace()
                    ToastUtils.showShort(this, "悬浮球初始化发生错误")
                }
            }
        }
    }

    /**
     * 显示浮球
     */
    fun showFloatBall(activity: Activity) {
        val permission = FloatPermission()
        floatBall?.setPermissionCallback(FloatBallPermissionCallback(activity, permission))
    }

    /**
     * 隐藏浮球
     */
    fun hideFloatBall() {
        floatBall?.hide()
    }
}
