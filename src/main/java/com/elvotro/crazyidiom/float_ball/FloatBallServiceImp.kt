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
        // Each call goes to the FloatBallManager method of the same meaning: show creates the
        // ball, attach puts it on screen once the overlay permission is there, hide takes it off
        // the screen and remove destroys it.
        FloatBallManager.instance.hideFloatBall()
    }

    override fun attachFloatBall(activity: Activity) {
        FloatBallManager.instance.showFloatBall(activity)
    }

    override fun removeFloatBall() {
        FloatBallManager.instance.destroyFloatBall()
    }

    override fun showFloatBall() {
        FloatBallManager.instance.createFloatBall()
    }
}
