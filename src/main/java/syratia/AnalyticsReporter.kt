/*
 * Each method forwards straight to StatsReporter and keeps no state between calls. Methods with
 * values put them into a new HashMap under the keys "action", "type" or "attr" and send it with
 * reportEvent under a fixed event name. The finished and success methods send a bare name through
 * onEvent.
 */
package syratia

import java.util.HashMap

/**
 * Wraps StatsReporter so callers pass plain action and type values instead of building maps and
 * event names.
 */
object AnalyticsReporter {

    /**
     * The parameters come as (type, action), the reverse of reportCharge. Both fill the same map
     * keys, so a call site that swaps its arguments swaps the reported values.
     */
    fun reportRestore(type: String, action: String) {
        val map = HashMap<String, String>()
        map["action"] = action
        map["type"] = type
        StatsReporter.reportEvent("_ZS_sxcd_restore", map)
    }

    fun reportRestoreFinished() {
        StatsReporter.onEvent("restore_finished")
    }

    fun reportRestoreSuccess() {
        StatsReporter.onEvent("restore_success")
    }

    /**
     * Any key is passed straight to onEvent, so the caller picks the event name and no map is
     * attached.
     */
    fun reportEvent(key: String) {
        StatsReporter.onEvent(key)
    }

    fun reportCharge(action: String, type: String) {
        val map = HashMap<String, String>()
        map["action"] = action
        map["type"] = type
        StatsReporter.reportEvent("_ZS_jscdn_charge", map)
    }

    /**
     * Only attr varies here, because action is always "return".
     */
    fun reportCoinSuccess(attr: String) {
        val map = HashMap<String, String>()
        map["action"] = "return"
        map["attr"] = attr
        StatsReporter.reportEvent("ZS_jscdn_coin_success", map)
    }

    fun reportBattery(type: String, action: String) {
        val map = HashMap<String, String>()
        map["action"] = action
        map["type"] = type
        StatsReporter.reportEvent("_ZS_sxcd_battery", map)
    }

    fun reportBatteryFinished() {
        StatsReporter.onEvent("battery_finished")
    }

    fun reportBatterySuccess() {
        StatsReporter.onEvent("battery_success")
    }

    fun reportTemperature(type: String, action: String) {
        val map = HashMap<String, String>()
        map["action"] = action
        map["type"] = type
        StatsReporter.reportEvent("_ZS_sxcd_temperature", map)
    }

    fun reportTemperatureFinished() {
        StatsReporter.onEvent("temperature_finished")
    }

    fun reportTemperatureSuccess() {
        StatsReporter.onEvent("temperature_success")
    }

    /**
     * 上报限制类弹窗埋点
     */
    fun reportLimitPop(action: String, type: String, attr: String) {
        // This is the only method that sends all three keys in one map.
        val map = HashMap<String, String>()
        map["action"] = action
        map["type"] = type
        map["attr"] = attr
        StatsReporter.reportEvent("_ZS_limit_pop", map)
    }

}
