/*
 * Plays a bundled cooling video on a SurfaceView. If the video ends without an error, the activity
 * advances and reports the cooling state through LowerTemperatureManager, then closes. onCreate
 * registers the surface callbacks and loads the data source. Preparation starts only once the
 * surface exists, and the prepared listener then attaches the display and starts playback. The
 * player is shared across these callbacks and the lifecycle methods, and the released flag makes
 * sure it is torn down only once.
 */
package com.elraro.charge.lower_temperature.ui

import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.ImageView

import syratia.LowerTemperatureManager
import syratia.AnalyticsReporter

import com.alibaba.android.arouter.facade.annotation.Route
import com.elraro.charge.R
import com.qihoo.utils.LogUtil

/**
 * 降温中的播放视频页面
 */
@Route(path = "/charge/LowerTemperatureActivity")
class LowerTemperatureActivity : AppCompatActivity() {
    private var mediaPlayer: MediaPlayer? = null
    private var surfaceLost = false
    /**
     * Lets the back button, onPause and onDestroy all call releaseResources while the player is
     * released only once.
     */
    private var released: Boolean = false
    private var assetFd: AssetFileDescriptor? = null
    /**
     * 标示是否可回到降温页面并在首页刷新降温状态
     */
    private var canReturn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.charge_activity_lower_temperature)
        val imgBack = findViewById<ImageView>(R.id.c)!!
        imgBack.setOnClickListener {
            AnalyticsReporter.reportTemperature("video_back", "click")
            finish()
            releaseResources()
        }
        val surfaceView = findViewById<SurfaceView>(R.id.u0)!!
        val surfaceHolder = surfaceView.holder
        surfaceHolder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                //这里进行播放操作
                //如果初始化过了，并且没有释放，继续播放
                if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                    try {
                        mediaPlayer?.prepare()
                    } catch (e: Exception) {
                        startPlayback()
                    }
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceLost = true
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer?.pause()
                }
            }
        })
        prepareMediaPlayer()
    }

    private fun prepareMediaPlayer() {
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        val assetManager = resources
        assetFd = assetManager.assets.openFd("charge_lower_temperature.mp4")
        mediaPlayer?.reset()
        // The offset and length pick out the video's bytes inside the asset file.
        mediaPlayer?.setDataSource(
            assetFd?.fileDescriptor,
            assetFd!!.startOffset,
            assetFd!!.length
        )
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                startPlayback()
                AnalyticsReporter.reportTemperature("play_video", "show")
            }
        })
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                // canReturn stays true unless an error was reported, so cooling is only advanced
                // after a run without errors.
                if (canReturn) {
                    AnalyticsReporter.reportTemperature("finish_video", "return")
                    LowerTemperatureManager.cooldownStep()
                    LowerTemperatureManager.reportResult()
                }
                finish()

            }
        })
        mediaPlayer?.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                canReturn = false
                // Returning false makes MediaPlayer also call the completion listener, which then
                // finishes the activity without reporting.
                return false
            }
        })
    }

    private fun releaseResources() {
        LogUtil.e(TAG, "释放资源")
        if (released) {
            return
        }
        mediaPlayer?.pause()
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
        released = true
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    override fun onPause() {
        super.onPause()
        //如果页面是finish的,才需要主动清理,否则暂停播放
        if (isFinishing) {
            releaseResources()
        } else {
            mediaPlayer?.pause()
        }
    }

    private fun startPlayback() {
        // The display is attached here, not when the player is created, so each recreated surface
        // holder gets used.
        mediaPlayer?.setDisplay(findViewById<SurfaceView>(R.id.u0)!!.holder)
        mediaPlayer?.start()
        surfaceLost = false
    }

    companion object {
        private val TAG = LowerTemperatureActivity::class.java.simpleName
    }
}
