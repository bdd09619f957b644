/*
 * Shows a withdrawal screen. onCreate inflates the layout, gets a WithdrawViewModel, reads the
 * "from" extra, highlights the footer and binds the view model's info and item list into a
 * RecyclerView. It then reports a show event and task 20003. Clicking an item either closes the
 * screen, first calling the main service's showBatteryLevel when the screen was opened from
 * FROM_CHARGE_SCREEN_OFF, or reports task 20004 and starts a withdrawal progress view. The from
 * value read in onCreate is used by every later report and by finishAndRedirect.
 */
package com.elraro.charge.ui

import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import syratia.ChargeWithdrawBinding
import syratia.TaskReporter
import syratia.Router
import syratia.StatsReporter
import syratia.WithdrawListAdapter
import syratia.WithdrawRulesDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.elraro.charge.R
import com.elraro.charge.BatteryChargeInfo
import com.elraro.charge.dialog.WithdrawRecordDialog
import com.elraro.charge.interfaces.IMainService
import com.elraro.charge.viewmodel.WithdrawViewModel
import com.qihoo.utils.LogUtil
import com.qihoo.utils.PrefsUtil
import com.qihoo360.crazyidiom.base.activity.CatchBugActivity
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView
import java.util.HashMap

@Route(path = "/charge/WithdrawActivity")
class ChargeWithdrawActivity : CatchBugActivity() {

    private lateinit var dataBinding: ChargeWithdrawBinding
    private lateinit var viewModel: WithdrawViewModel
    private var from: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off window animations here; finish also turns off the closing transition through
        // overridePendingTransition(0, 0).
        window.setWindowAnimations(0)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_withdraw)
        viewModel = ViewModelProviders.of(this).get(WithdrawViewModel::class.java)
        // Defaults to 0 when the extra is absent; only FROM_CHARGE_SCREEN_OFF changes what
        // finishAndRedirect does.
        from = intent.getIntExtra("from", 0)
        highlightFooterTitle()
        bindWithdrawData()
        // If the gold coin service is missing, the safe call yields null, so the label becomes
        // "cash_null".
        StatsReporter.reportCashPop("show", "pop_up", "cash_${viewModel.goldCoinService?.getCoinLevel()}")
        var map: HashMap<String, String> = HashMap()
        map["from"] = from.toString()
        TaskReporter.getInstance().reportTask(20003, map)
    }

    private fun bindWithdrawData() {
        dataBinding.run {
            lifecycleOwner = this@ChargeWithdrawActivity
            val adapter = WithdrawListAdapter(this@ChargeWithdrawActivity)
            // A null result means the gold coin service was unavailable; the binding then gets an
            // empty BatteryChargeInfo and the RecyclerView gets no adapter or layout manager.
            viewModel.buildWithdrawInfo()?.let {
                info = it
                val list = it.items
                adapter.setItems(list)
                recyclerView.run {
                    layoutManager = LinearLayoutManager(this@ChargeWithdrawActivity)
                    this.adapter = adapter
                }
                // Scroll to the first entry whose type is not 100
                for ((index, item) in list.withIndex()) {
                    // For item types [100, 100, 200], this scrolls to index 2; if every entry is
                    // 100, no scroll happens.
                    if (item.type != 100) {
                        LogUtil.e("WithdrawActivity", "跳转到指定位置:$index")
                        dataBinding.recyclerView.scrollToPosition(index)
                        break
                    }
                }
            } ?: run {
                info = BatteryChargeInfo()
            }
            // The listener is set even when no info was built; a null item, or a type other than
            // 200, 300 or 400, does nothing.
            adapter.setClickListener { v, pos ->
                v?.let {
                    when (it.type) {
                        300 -> {
                            finishAndRedirect()
                        }
                        400 -> {
                            finishAndRedirect()
                        }
                        200 -> {
                            // The stored flag becomes cta "1" or "0" in the task 20004 report;
                            // false is used when the key is missing.
                            val isAdClick = PrefsUtil.get("SP_KEY_IS_AD_CLICK", false) as Boolean
                            var map: HashMap<String, String> = HashMap()
                            map["cta"] = if (isAdClick) "1" else "0"
                            map["from"] = from.toString()
                            TaskReporter.getInstance().reportTask(20004, map)
                            // The gold coin service, if present, is asked to fetch the coin rank
                            // into the new view, and the view is then prepared with the clicked
                            // item.
                            WithdrawalProgressView(this@ChargeWithdrawActivity).let { view ->
                                viewModel.goldCoinService?.fetchCoinRank(view)
                                view.prepareWithdrawalWithPeriodInfoBean(it)
                            }
                        }
                    }
                }
            }
        }

    }

    private fun highlightFooterTitle() {
        dataBinding.run {
            val node = SpannableString(tvFooterTitle.text)
            val highlight = Color.parseColor("#fc3e05")
            // Colours the first "1" in the footer text and the three characters after it; for
            // "ab1234cd" the span covers indexes 2 to 5, which is "1234".
            node.setSpan(ForegroundColorSpan(highlight), node.indexOf("1"), node.indexOf("1")+4, 0)
            tvFooterTitle.text = node
        }
    }

    /**
     * Only when from equals FROM_CHARGE_SCREEN_OFF does it ask the routed main service to show the
     * battery level with 0 before closing.
     */
    private fun finishAndRedirect() {
        if (from == FROM_CHARGE_SCREEN_OFF) {
            var mainService: IMainService? = Router.instance().build("/charge/MainServiceImp").navigation() as IMainService?
            mainService?.let {
                it.showBatteryLevel(it.getAppContext(), 0)
            }
        }
        // Skips finish when the activity is already closing.
        if(!isFinishing) {
            finish()
        }
    }

    /**
     * Matches the clicked view against the bound close, rule, record and extra views; any other
     * view, and extraView itself, cause no action.
     */
    fun onClick(v: View) {
        dataBinding.run {
            when (v) {
                closeView -> {
                    finish()
                }
                ruleView -> {
                    WithdrawRulesDialog(this@ChargeWithdrawActivity).show()
                }
                recordView -> {
                    WithdrawRecordDialog(this@ChargeWithdrawActivity).show()
                }
                extraView -> {
                    // no action
                }
            }
        }
    }

    /**
     * Applies to every path that closes this screen, including onClick and finishAndRedirect.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val FROM_CHARGE_SCREEN_OFF = 11
    }
}
