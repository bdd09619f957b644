package com.elvotro.crazyidiom.float_ball

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.qihoo360.crazyidiom.common.interfaces.IFloatBallService

@Route(path = "/float_ball/FloatBallServiceImp")
class FloatBallServiceImp : IFloatBallService {
    override fun init(context: Context) {
    }

    override fun hideFloatBall() {
        // The calls go to FloatBallManager methods whose names differ from this interface's method
        // names. Check the manager method before changing either side.
        FloatBallManager.instance.destroyFloatBall()
    }

    override fun attachFloatBall(activity: Activity) {
        FloatBallManager.instance.showFloatBall(activity)
    }

    override fun removeFloatBall() {
        FloatBallManager.instance.createFloatBall()
    }

    override fun showFloatBall() {
        FloatBallManager.instance.hideFloatBall()
    }
}
