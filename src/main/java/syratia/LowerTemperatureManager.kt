/*
 * Keeps one randomly drawn temperature and a LowerTemperatureData object that the UI observes
 * through temperatureLiveData. A cooldown is allowed once 20 minutes have passed since the time
 * stored under last_lower_temperature_time. computeTemperature draws a reading from a higher band
 * when a cooldown is allowed and from a lower band otherwise. cooldownStep lowers the reading,
 * stores the time and schedules a main-looper message. When that message fires, the handler
 * recomputes the reading and posts it. reportResult opens the result screen with the latest
 * reading and drop.
 */
package syratia

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.elraro.charge.lower_temperature.data.LowerTemperatureData
import com.elraro.charge.result.ResultNavigator
import com.elraro.charge.result.data.ResultData
import com.belrinex.plugin.weather.utils.PrefsUtils
import java.util.Random
import kotlin.math.roundToLong

object LowerTemperatureManager {

    /**
     * Stays 0.0 until init runs computeTemperature. After that it is always rounded to one
     * decimal.
     */
    private var temperature = 0.0

    /**
     * 两次降温之间的间隔时长，20分钟
     */
    private val canCoolDownTime = 1 * 60 * 1000 * 20L

    /**
     * One shared instance is changed in place and posted again, so observers receive the same
     * object each time.
     */
    private var lowerTemperatureData: LowerTemperatureData? = LowerTemperatureData(temperature, false, 2.0)

    val temperatureLiveData = MutableLiveData<LowerTemperatureData?>()

    /**
     * 延迟重新计算温度的消息
     */
    private var messageWhat = 0x01

    /**
     * Only messages whose what equals messageWhat trigger a recompute.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.let {
                if (it.what == messageWhat) {
                    computeTemperature()
                    postCurrentTemperature()
                }
            }

        }
    }

    init {
        // If nothing is stored, this defaults to now. The gap is then 0, so a recompute is
        // scheduled a full 20 minutes out. If the stored time was 5 minutes ago, the recompute
        // comes after 15 minutes.
        val longValue = PrefsUtils.getPref("last_lower_temperature_time", System.currentTimeMillis()) as Long
        // 距上次降温未满间隔时长，到期后重新计算
        if (System.currentTimeMillis() - longValue < canCoolDownTime) {
            handler.sendEmptyMessageDelayed(messageWhat, canCoolDownTime - (System.currentTimeMillis() - longValue))
        }
        computeTemperature()
    }

    /**
     * 计算当前温度
     */
    private fun computeTemperature() {
        val currentTime = System.currentTimeMillis()
        // If nothing is stored, this default lies 10 ms past the interval, so the check below
        // picks the allowed band.
        val lastCoolDownTime = PrefsUtils.getPref("last_lower_temperature_time", currentTime - canCoolDownTime - 10L) as Long

        // isLowerTemperature is set on the shared data here but not posted. postCurrentTemperature
        // or cooldownStep posts it.
        val crucialLevel = if (currentTime - lastCoolDownTime > canCoolDownTime) {
            // 可降温，温度区间为36.1～40℃
            lowerTemperatureData?.isLowerTemperature = true
            Pair(36.1, 40.0)
        } else {
            // 不可降温，温度区间为33～36℃
            lowerTemperatureData?.isLowerTemperature = false
            Pair(33.0, 36.0)
        }

        // 随机温度
        val randomTemperature = (crucialLevel.first + Random().nextDouble() * (crucialLevel.second - crucialLevel.first))
        // Rounds to one decimal. For example, 37.46 becomes 374.6, rounds to 375, and gives 37.5.
        temperature = (((randomTemperature * 10.0).roundToLong()) / 10.0)
    }

    fun getLowerTemperatureData(): LowerTemperatureData? {
        return lowerTemperatureData
    }

    /**
     * 执行一次降温并更新数据
     */
    fun cooldownStep() {
        // 降温幅度为 2~4 之间的随机数
        val downTemperature = Random().nextDouble() * 2.0 + 2.0
        // If the reading minus the drop falls below 36.1, the whole drop is taken. For example,
        // 38.0 minus 2.5 gives 35.5 with a drop of 2.5. Otherwise the reading is clamped to 35.2
        // and the gap is recorded. For example, 40.0 minus 3.0 gives 37.0, which is not below
        // 36.1, so the reading becomes 35.2 with a drop of 4.8.
        if (temperature - downTemperature < 36.1f) {
            temperature -= downTemperature
            lowerTemperatureData?.apply {
                lowerTemperatureNumber = (downTemperature * 10.0).roundToLong() / 10.0
            }
        } else {
            lowerTemperatureData?.apply {
                lowerTemperatureNumber = ((temperature - 35.2) * 10.0).roundToLong() / 10.0
            }
            temperature = 35.2
        }
        temperature = ((temperature * 10.0).roundToLong() / 10.0)
        lowerTemperatureData?.apply {
            currentTemperature = temperature
            isLowerTemperature = false
        }
        // Posting, storing the time and scheduling the recompute happen together, so the next
        // computeTemperature runs one full interval after this cooldown.
        temperatureLiveData.postValue(lowerTemperatureData)
        PrefsUtils.putPref("last_lower_temperature_time", System.currentTimeMillis())
        handler.sendEmptyMessageDelayed(messageWhat, canCoolDownTime)
    }

    /**
     * Copies the current reading into the shared data and posts it, along with whichever
     * isLowerTemperature computeTemperature last set.
     */
    fun postCurrentTemperature() {
        lowerTemperatureData?.apply {
            currentTemperature = temperature
        }
        temperatureLiveData.postValue(lowerTemperatureData)
    }


    /**
     * 上报降温结果
     */
    fun reportResult() {
        // The values come from lowerTemperatureData, not from temperature. A null
        // lowerTemperatureData would show as "null°C".
        val resultData = ResultData()
        resultData.resultType = 0
        resultData.resultStatus = 0
        resultData.resultValue = "${lowerTemperatureData?.currentTemperature}°C"
        resultData.saveValue = "${lowerTemperatureData?.lowerTemperatureNumber}°C"
        ResultNavigator.open(resultData)
    }

}
