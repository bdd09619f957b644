package com.elraro.charge.dialog

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import syratia.StatsReporter

import com.elraro.charge.AppConfig
import com.elraro.charge.R
import com.belrinex.plugin.weather.utils.PromoUtils
import com.qihoo.utils.PrefsUtil

import java.util.HashMap
import java.util.Random

class LowerTemperatureKeepAliveDialog : FragmentActivity() , View.OnClickListener {
    private val tips: MutableList<String> = mutableListOf()
    private var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d)
        tips.add("当前您的手机温度过高啦，如不及时降温可能对您的手机造成伤害哦！")
        tips.add("危险危险！你的手机温度过高啦！快来给手机降个温吧！")
        tips.add("检测到您手机温度过高，会对手机造成伤害哦，快试试立即降温功能！")
        showRandomTip()
        findViewById<TextView>(R.id.d0)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.n)!!.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        tips.clear()
    }

    private fun showRandomTip() {
        // Picks an index from 0 to tips.size - 1. Tips must be filled first, since nextInt(0)
        // throws.
        currentIndex = Random().nextInt(tips.size)
        val tip = tips[currentIndex]
        // Every tip contains this four-character phrase. If it were missing, start would be -1 and
        // setSpan would throw.
        val start = tip.indexOf("温度过高")
        val span = ForegroundColorSpan(resources.getColor(R.color.h))
        val spannableString = SpannableStringBuilder(tip).apply {
            setSpan(span, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.q)!!.text = spannableString
        // The label is 1-based, so the first tip is reported as "1".
        reportEvent("show", (currentIndex + 1).toString())
    }

    private fun reportEvent(action: String, label: String) {
        val params = HashMap<String, String>().apply {
            put("action", action)
            put("label", label)
        }
        StatsReporter.reportEvent("temperature_pop", params)
    }

    fun onConfirmClicked() {
        PromoUtils.jumpToChargePage(1)
        finish()
        // Uses the index chosen in showRandomTip, so the click is attributed to the tip that was
        // shown.
        reportEvent("click", (currentIndex + 1).toString())
    }

    override fun onClick(view: View?) {
        view?.let {
            when(it) {
                findViewById<TextView>(R.id.d0) -> {
                    onConfirmClicked()
                    // Every way of closing stores the current time under this key: confirm, close
                    // icon and back.
                    PrefsUtil.put(AppConfig.lowerTemperatureKeepAliveKey, System.currentTimeMillis())
                }
                findViewById<ImageView>(R.id.n) -> {
                    finish()
                    PrefsUtil.put(AppConfig.lowerTemperatureKeepAliveKey, System.currentTimeMillis())
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        PrefsUtil.put(AppConfig.lowerTemperatureKeepAliveKey, System.currentTimeMillis())
    }
}
