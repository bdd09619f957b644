/*
 * Builds the withdrawal screen's BatteryChargeInfo from two routed services. The hundred service
 * supplies the progress level and percent text, and the gold coin service supplies the score, the
 * estimated money and the item list.
 */
package com.elraro.charge.viewmodel

import android.arch.lifecycle.ViewModel
import syratia.Router
import com.elraro.charge.BatteryChargeInfo
import com.elraro.charge.interfaces.IHundredService
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService
import java.text.DecimalFormat

class WithdrawViewModel : ViewModel() {

    val goldCoinService: IGoldCoinService? = Router.instance().build("/gold_coin/GoldCoinServiceImpl").navigation() as IGoldCoinService?

    private val hundredService = Router.instance().build("/hundred/IHundredServiceImp").navigation() as IHundredService?

    fun buildWithdrawInfo(): BatteryChargeInfo? {
        return BatteryChargeInfo().let { info ->
            hundredService?.let {
                // The level truncates the progress toward zero, and the percent text uses one
                // decimal place.
                info.level = it.getProgress().toInt()
                info.percent = "${formatAmount(it.getProgress() / 100 * 100)}%"
            }

            // Without the gold coin service there is nothing to show
            goldCoinService?.let {
                info.score = it.getCoinTaskCount()
                // Divides the score by 1000 and shows two decimals, so 1234 gives "(约1.23) 元".
                info.estimatedMoney = "(约${formatMoney(it.getCoinTaskCount().toFloat() / 1000)}) 元"
                info.items = it.getCoinTaskList()
            } ?: return null

            info
        }
    }

    companion object {
        fun formatMoney(value: Float): String {
            return DecimalFormat("0.00").format(value)
        }

        @JvmStatic
        fun formatAmount(value: Float): String {
            return DecimalFormat("0.0").format(value)
        }
    }
}
