package com.elvotro.crazyidiom.float_ball

import syratia.Router

/**
 * Opens the level data debug page when the float ball is clicked.
 */
class DebugPageCallback private constructor() : FloatBall.ClickCallback {

    companion object {
        val instance = DebugPageCallback()
    }

    override fun onClick() {
        // The route path must match the debug activity's registered route, or navigation fails.
        Router.getInstance().build("/debug/LevelDataDebugActivity").navigation()
    }

}
