/*
 * Handles battery-changed broadcasts by writing level text, a scaled level, the voltage text and a
 * fixed health text into the repository from BatteryInfoHolder. Each write is skipped when
 * getRepository() returns null.
 */
package syratia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BatteryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_BATTERY_CHANGED == intent?.action) {
            val current = intent!!.getIntExtra("level", 0) // 获得当前电量

            //1、当前电量
            BatteryInfoHolder.getRepository()?.setLevelText("$current%")  //电量
            // setLevel receives ten times the percentage, so a level of 57 becomes 570.
            BatteryInfoHolder.getRepository()?.setLevel((current * 10))  //电量

            //获取电池当前电压
            val voltage = intent.getIntExtra("voltage", -1).toDouble()
            // The voltage extra is in millivolts. For example, 4123 gives round(41.23) / 10.0 =
            // 4.1V. A missing extra gives -1, which is shown as 0.0V.
            BatteryInfoHolder.getRepository()?.setVoltage("${Math.round(voltage / 1000 * 10) / 10.0}V")  //电压值

            BatteryInfoHolder.getRepository()?.setHealth("差")
        }
    }
}
