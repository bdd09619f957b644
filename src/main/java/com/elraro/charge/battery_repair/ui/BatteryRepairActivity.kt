/*
 * Runs a battery "repair" screen that animates a circular score gauge, spins an indicator image,
 * and then opens a result page. onCreate must call setupRotateAnimator before bindViewModel,
 * because the latter relies on the content view, the binding and the animator that the former
 * creates. Each battery LiveData emission restarts the gauge from 0 toward score × 10. The
 * progress listener mirrors that value into a text view and upgrades the shared repository's
 * grade. When the gauge completes, the view model gets the final progress and the spinner is
 * paused and hidden. Repair LiveData then builds a ResultData, opens the result page and finishes
 * this activity.
 */
package com.elraro.charge.battery_repair.ui

import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.LifecycleObserver
import android.content.Intent
import android.content.IntentFilter
import android.databinding.DataBindingUtil
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import syratia.AnalyticsReporter
import syratia.BatteryInfo
import syratia.BatteryInfoHolder
import syratia.BatteryReceiver
import syratia.BatteryRepairBinding
import syratia.LowerTemperatureManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.elraro.charge.R
import com.elraro.charge.battery_repair.view.CircularProgressView
import com.elraro.charge.battery_repair.viewmodel.BatteryRepairViewModel
import com.elraro.charge.lower_temperature.data.LowerTemperatureData
import com.elraro.charge.result.ResultNavigator
import com.elraro.charge.result.data.ResultData

@Route(path = "/charge/BatteryRepairActivity")
class BatteryRepairActivity : AppCompatActivity(), LifecycleObserver {

    var viewModel: BatteryRepairViewModel? = null

    var rotateAnimator: ObjectAnimator? = null

    private var binding: BatteryRepairBinding? = null

    private var batteryReceiver: BatteryReceiver? = null

    private fun setupRotateAnimator() {
        // Sets the content view through data binding, so the later findViewById calls and the
        // binding?. calls resolve against this layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_battery_repair) as BatteryRepairBinding
        rotateAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.p0), "rotation", 0f, 360f)
        rotateAnimator?.let {
            // Each turn takes 3000 ms. A repeatCount of 3 gives four passes, about 12 s, unless
            // the animator is paused or ended first.
            it.duration = 3000
            it.repeatCount = 3
            it.interpolator = LinearInterpolator()
        }
    }

    private fun bindViewModel() {
        batteryReceiver = BatteryReceiver()
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(BatteryRepairViewModel::class.java)
        binding?.setInfo(BatteryInfoHolder.getRepository())
        binding?.setActivity(this)
        // The gauge shows score × 10, so score 8 animates to 80 over 5000 ms and the text shows 80
        // / 10 = 8. The `!!` throws if an emission carries no score.
        viewModel?.getBatteryLiveData()?.observe(this, Observer<BatteryInfo?> { batteryInfo ->
            val score = batteryInfo?.score!!.toInt()
            //动画
            findViewById<CircularProgressView>(R.id.i0)!!.cpvProgress = 0
            findViewById<CircularProgressView>(R.id.i0)!!.animateProgress(score * 10, 5000);
        })
        viewModel?.getRepairLiveData()?.observe(this, Observer<BatteryInfo?> { data ->
            val temp = ResultData()
            temp.resultType = 2
            temp.resultStatus = 0
            temp.resultValue = "${data?.score}分"
            temp.saveValue = "${data?.score}分"
            ResultNavigator.open(temp)
            finish()
        })
        findViewById<CircularProgressView>(R.id.i0)!!.setOnProgressListener(
            object : CircularProgressView.ProgressListener {
                override fun onProgress(progress: Int) {
                    // Integer division drops the last digit, so progress 73 displays 7.
                    findViewById<TextView>(R.id.r)!!.text = (progress / 10).toString()
                    val info = BatteryInfoHolder.getRepository()
                    // Once progress reaches 700, the grade is set to 优 and the level to 3. The
                    // level check stops this from being rewritten on every later tick. With no
                    // repository, the ?. assignments do nothing.
                    if (progress >= 700 && (info == null || info.level != 3)) {
                        info?.grade = "优"
                        info?.level = 3
                    }
                }

                override fun onComplete() {
                    // Hands the gauge's final progress to the view model.
                    viewModel?.onRepairResult(findViewById<CircularProgressView>(R.id.i0)!!.cpvProgress)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // On KITKAT and later the spinner is paused rather than ended, so the
                        // restore button can resume it from the same angle.
                        if (rotateAnimator?.isStarted!!) rotateAnimator?.pause()
                    } else {
                        rotateAnimator?.end()
                    }
                    findViewById<ImageView>(R.id.p0)!!.visibility = View.GONE
                }
            })
        // Called before the spinner starts.
        viewModel?.showLowBatteryLevel()
        rotateAnimator?.start()
        // The observer is bound to this activity's lifecycle and writes temperature values into
        // the shared repository.
        LowerTemperatureManager.temperatureLiveData.observe(this,LowerTemperatureObserver())
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.c -> {
                AnalyticsReporter.reportRestore("back", "click")
                finish()
            }
            // If the animator has already started (paused after a completion), it resumes.
            // Otherwise it starts. Below KITKAT it always starts over from 0°.
            R.id.R -> {
                AnalyticsReporter.reportRestore("restore_now", "click")
                viewModel?.showHighBatteryLevel()
                findViewById<ImageView>(R.id.p0)!!.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (rotateAnimator?.isStarted!!) rotateAnimator?.resume()
                    else rotateAnimator?.start()
                } else {
                    rotateAnimator?.start()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRotateAnimator()
        bindViewModel()
        // Reports the "checking" screen as shown only after the layout, the receiver and the
        // observers are in place.
        AnalyticsReporter.reportRestore("checking", "show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends and cancels the spinner so it no longer drives the image. The receiver and the
        // gauge listener are released so no callback reaches a destroyed activity.
        rotateAnimator?.end()
        rotateAnimator?.cancel()
        unregisterReceiver(batteryReceiver)
        findViewById<CircularProgressView>(R.id.i0)!!.setOnProgressListener(null)
    }

    /**
     * Stores the temperature twice: as text truncated to whole degrees, and as an integer in
     * tenths. For example, 36.6 becomes "36°C" and 366. The `!!` throws when the data or its
     * temperature is null.
     */
    class LowerTemperatureObserver : Observer<LowerTemperatureData?>{
        override fun onChanged(t: LowerTemperatureData?) {
            BatteryInfoHolder.getRepository()?.temperatureText = "${t?.currentTemperature?.toInt()}°C"
            BatteryInfoHolder.getRepository()?.temperature = (t?.currentTemperature!! * 10).toInt()
        }

    }
}
