/*
 * Passes both strings unchanged to StatsReporter; @JvmStatic lets Java call StatsHelper.report
 * directly.
 */
package com.elvotro.crazyidiom.home_info

import syratia.StatsReporter

/**
 * Statistics of the chat module: an action and its type.
 */
object StatsHelper {
    @JvmStatic
    fun report(action: String, type: String) {
        StatsReporter.reportJscdPacket(action, type)
    }
}
