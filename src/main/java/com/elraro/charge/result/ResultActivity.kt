/*
 * Shows the outcome of a finished action, taken from a ResultData parcelable in the intent.
 * bindResult picks the label and texts from resultType (0 to 3) and resultStatus, where 0 selects
 * the success wording and any other value the already-done wording, and it reports a matching show
 * event. The back arrow finishes the screen and reports a matching click event. After binding,
 * loadAd requests an ad and puts its first view into a frame; onCreate sets the layout first
 * because both look views up in it.
 */
package com.elraro.charge.result

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import syratia.AdCallbackAdapter
import syratia.AnalyticsReporter

import com.alibaba.android.arouter.facade.annotation.Route
import com.elraro.charge.R
import com.elraro.charge.network_enhance.ui.NetworkEnhanceActivity
import com.elraro.charge.result.data.ResultData
import com.qihoo360.crazyidiom.ad.AdInfo
import com.qihoo360.crazyidiom.ad.AdSdkManager

/**
 * Must match the path that ResultNavigator builds.
 */
@Route(path = "/charge/ResultActivity")
class ResultActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    @SuppressLint("SetTextI18n")
    private fun bindResult() {
        // Reads the key that ResultNavigator writes; when it is absent nothing is bound, yet the
        // ad still loads below.
        val resultData = intent.getParcelableExtra<ResultData>("resultData")
        if (resultData != null) {
            val resultType = resultData.resultType
            val resultStatus = resultData.resultStatus
            val saveValue = resultData.saveValue
            // These start empty, so a resultType outside 0 to 3 leaves all three texts blank.
            var titleResult = ""
            var desResult = ""
            var button = ""

            // Types 0 to 2 branch on resultStatus: 0 reports the success events and fills the tip
            // text, while any other value reports the finished events and leaves the tip empty.
            when (resultType) {
                0 -> {
                    if (resultStatus == 0) {
                        AnalyticsReporter.reportTemperature("cool_success", "show")
                        AnalyticsReporter.reportTemperatureSuccess()
                        button = "一键降温"
                        desResult = "手机降温成功"
                        titleResult = "当前温度:" + resultData.resultValue + "手机降温:" + saveValue
                    } else {
                        AnalyticsReporter.reportTemperature("no_cool", "show")
                        AnalyticsReporter.reportTemperatureFinished()
                        button = "一键降温"
                        desResult = ""
                        titleResult = "降温已完成，稍后再来吧"
                    }
                }

                1 -> {
                    if (resultStatus == 0) {
                        AnalyticsReporter.reportBattery("save_success", "show")
                        AnalyticsReporter.reportBatterySuccess()
                        button = "省电优化"
                        desResult = "内存已优化！"
                        titleResult = "预计节约:" + saveValue
                    } else {
                        AnalyticsReporter.reportBattery("no_save", "show")
                        AnalyticsReporter.reportBatteryFinished()
                        button = "省电优化"
                        desResult = ""
                        titleResult = "内存已优化，请稍后再来"
                    }
                }

                2 -> {
                    if (resultStatus == 0) {
                        AnalyticsReporter.reportRestore("restore_success", "show")
                        AnalyticsReporter.reportRestoreSuccess()
                        button = "电池修复"
                        desResult = "电池已修复完成！"
                        titleResult = "当前电池得分:" + saveValue
                    } else {
                        AnalyticsReporter.reportRestore("finish_restore", "show")
                        AnalyticsReporter.reportRestoreFinished()
                        button = "电池修复"
                        desResult = ""
                        titleResult = "电池已修复完成，稍后再来吧"
                    }
                }

                // Type 3 ignores resultStatus for its texts and always tracks the same event
                // through NetworkEnhanceActivity's reporter.
                3 -> {
                    NetworkEnhanceActivity.track("click", "success_enhance")
                    button = "网络增强"
                    desResult = ""
                    titleResult = "网络增强已完成，\n稍后再来吧～"
                }
            }

            // Only status 0 shows the tip; for example, type 1 with status 3 hides it along with
            // its empty text.
            if (resultStatus == 0) {
                findViewById<TextView>(R.id.resultTipTv)!!.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.resultTipTv)!!.visibility = View.GONE
            }
            // The title view gets the feature label, while the lower text view gets titleResult.
            findViewById<TextView>(R.id.resultTitle)!!.text = button
            findViewById<TextView>(R.id.resultTipTv)!!.text = desResult
            findViewById<TextView>(R.id.resultTipDesTv)!!.text = titleResult
            // The listener captures resultType and resultStatus from this binding, so the click
            // event repeats the same success-or-finished split.
            findViewById<ImageView>(R.id.resultBackIv)!!.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    // finish() only requests closing, so the reporting below still runs.
                    finish()
                    when (resultType) {
                        0 -> if (resultStatus == 0) {
                            AnalyticsReporter.reportTemperature("success_back", "click")
                        } else {
                            AnalyticsReporter.reportTemperature("finish_back", "click")
                        }

                        1 -> if (resultStatus == 0) {
                            AnalyticsReporter.reportBattery("success_back", "click")
                        } else {
                            AnalyticsReporter.reportBattery("finish_back", "click")
                        }

                        2 -> if (resultStatus == 0) {
                            AnalyticsReporter.reportRestore("success_back", "click")
                        } else {
                            AnalyticsReporter.reportRestore("finish_back", "click")
                        }

                        3 -> {
                            NetworkEnhanceActivity.track("click", "enhance_back")
                        }
                    }
                }
            })

        }
        // This sits outside the null check, so an ad is requested even without result data.
        loadAd()
    }


    private fun initData() {
        bindResult()
    }

    private fun loadAd() {
        // Requests the ad for the "d_gen_pop" placement; the callbacks below either show the frame
        // with the ad or hide it.
        AdSdkManager.getInstance().loadAd(this, "d_gen_pop", object : AdCallbackAdapter() {
            override fun onLoadedView(info: AdInfo?, views: List<View>?) {
                super.onLoadedView(info, views)
                findViewById<FrameLayout>(R.id.adFrameLayout)!!.visibility = View.VISIBLE
                // Clears any earlier ad view so that only the newest one is shown.
                findViewById<FrameLayout>(R.id.adFrameLayout)!!.removeAllViews()
                findViewById<FrameLayout>(R.id.adFrameLayout)!!.addView(views?.get(0))
            }

            override fun onError(info: AdInfo?, code: Int, msg: String?) {
                super.onError(info, code, msg)
                // INVISIBLE keeps the frame's space in the layout instead of collapsing it.
                findViewById<FrameLayout>(R.id.adFrameLayout)!!.visibility = View.INVISIBLE
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        initData()
    }

    companion object {
    }
}
