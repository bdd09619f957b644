package com.elraro.charge.battery_repair.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import syratia.BatteryInfo
import syratia.AnalyticsReporter
import syratia.BatteryInfoHolder

import com.belrinex.plugin.weather.utils.PrefsUtils

import java.util.Random

class BatteryRepairViewModel : ViewModel() {
    private val batteryLiveData = MutableLiveData<BatteryInfo?>()
    private val repairLiveData = MutableLiveData<BatteryInfo?>()
    /**
     * Read once at construction. When the provider returns null, every setter below is skipped and
     * null is posted.
     */
    private var batteryInfo: BatteryInfo? = BatteryInfoHolder.getRepository()

    fun getBatteryLiveData(): MutableLiveData<BatteryInfo?> = batteryLiveData

    fun getRepairLiveData(): MutableLiveData<BatteryInfo?> = repairLiveData

    fun showHighBatteryLevel() {
        val random = Random()
        // nextInt(11) returns 0..10, so the score is always in 90..100 inclusive.
        val nextInt = 90 + random.nextInt(11)
        batteryInfo?.setScore(nextInt.toString())
        batteryInfo?.setStatus(2)
        batteryLiveData.postValue(batteryInfo)
    }

    fun showLowBatteryLevel() {
        val random = Random()
        // nextInt(21) returns 0..20, so the score is always in 20..40 inclusive.
        val nextInt = 20 + random.nextInt(21)
        batteryInfo?.setScore(nextInt.toString())
        batteryInfo?.setStatus(0)
        batteryLiveData.postValue(batteryInfo)
    }

    /**
     * Stages below 200, and from 401 through 899, leave the info unchanged and post nothing.
     */
    fun onRepairResult(stage: Int) {
        when {
            stage in 200..400 -> {
                batteryInfo?.setStatus(1)
                batteryInfo?.setGrade("差")
                AnalyticsReporter.reportRestore("need_restore", "show")
            }
            // Only this branch records the repair time and notifies repairLiveData. The 200..400
            // branch changes status and grade without posting them.
            stage >= 900 -> {
                batteryInfo?.setStatus(3)
                batteryInfo?.setGrade("优")
                PrefsUtils.putPref(ONE_KEY_REPAIR_LAST_TIME, System.currentTimeMillis())
                repairLiveData.postValue(batteryInfo)
            }
        }
    }

    companion object {
        // 上一次“一键修复”的时间戳
        private const val ONE_KEY_REPAIR_LAST_TIME = "last_battery_repair_time"

        private const val ONE_HOUR_MILLIS = 60 * 60 * 1000L
    }
}
