/*
 * Answers the float ball's permission questions by passing them to one FloatPermission, and logs
 * each step at error level.
 */
package com.elvotro.crazyidiom.float_ball

import android.app.Activity
import android.content.Context
import syratia.FloatPermission
import com.qihoo.utils.LogUtil

class FloatBallPermissionCallback(private val activity: Activity, private val permission: FloatPermission): FloatBall.PermissionCallback {
    override fun checkPermission(context: Context): Boolean {
        LogUtil.e("FloatBall", "hasFloatBallPermission")
        return permission.hasPermission(context)
    }

    override fun onRequestPermission(): Boolean {
        requestPermission(activity)
        LogUtil.e("FloatBall", "onRequestFloatBallPermission")
        // Returns true as soon as the request is sent; it does not wait for the user to grant it.
        return true
    }

    fun requestPermission(activity: Activity) {
        LogUtil.e("FloatBall", "requestFloatBallPermission")
        permission.request(activity)
    }
}
