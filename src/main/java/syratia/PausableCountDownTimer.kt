package syratia

import android.os.Handler
import android.os.Message
import android.os.SystemClock

/**
 * Schedule a countdown until a time in the future, with regular notifications on intervals along
 * the way. This timer can be paused and resumed.
 *
 * @param millisInFuture The number of millis in the future from the call to
 * [PausableCountDownTimer.start] until the countdown is done and
 * [PausableCountDownTimer.onFinish] is called.
 * @param countDownInterval The interval along the way to receive
 * [PausableCountDownTimer.onTick] callbacks.
 */
abstract class PausableCountDownTimer(
    private val millisInFuture: Long,
    private val countDownInterval: Long
) {

    /**
     * Absolute deadline on the elapsedRealtime clock, which is not affected by wall-clock changes.
     */
    private var targetTime: Long = 0

    /**
     * boolean representing if the timer was cancelled
     */
    private var cancelled = false

    /**
     * boolean representing if the timer was paused
     */
    private var paused = false

    /**
     * the time when the timer was paused
     */
    private var pauseTime: Long = 0

    /**
     * Cancel the countdown.
     */
    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeMessages(MSG)
    }

    /**
     * Pause the countdown.
     */
    @Synchronized
    fun pause() {
        paused = true
        pauseTime = SystemClock.elapsedRealtime()
        // Dropping the queued tick stops any callback from arriving while paused.
        handler.removeMessages(MSG)
    }

    /**
     * Start the countdown.
     */
    @Synchronized
    fun start(): PausableCountDownTimer {
        cancelled = false
        paused = false
        // A non-positive duration finishes immediately without posting any message.
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        targetTime = when (pauseTime) {
            0L -> SystemClock.elapsedRealtime() + millisInFuture
            else -> targetTime + SystemClock.elapsedRealtime() - pauseTime
        }
        pauseTime = 0
        // The first tick is delivered on the next handler pass, not synchronously.
        handler.sendMessage(handler.obtainMessage(MSG))
        return this
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()


    /**
     * Handler() binds to the looper of the constructing thread, so the timer must be created on a
     * thread that has one.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message) {

            synchronized(this@PausableCountDownTimer) {
                // A message already being handled when pause or cancel runs is dropped by this
                // check.
                if (cancelled || paused) {
                    return
                }

                val millisLeft = targetTime - SystemClock.elapsedRealtime()

                if (millisLeft <= 0) {
                    onFinish()
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    onTick(millisLeft)

                    // take into account user's onTick taking time to
                    // execute
                    val lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart
                    var delay: Long = 0

                    // In the last partial interval no tick is sent; the next message lands on the
                    // deadline and calls onFinish.
                    if (millisLeft < countDownInterval) {
                        // less than one interval left: wait until done
                        val remaining = millisLeft - lastTickDuration
                        if (remaining >= 0) {
                            delay = remaining
                        }
                    } else {
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        var next = countDownInterval - lastTickDuration
                        // Adding whole intervals keeps ticks on the interval grid; for example,
                        // with a 1000 ms interval a 2300 ms onTick gives a delay of 700 ms.
                        while (next < 0) {
                            next += countDownInterval
                        }
                        delay = next
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay)
                }
            }
        }
    }

    companion object {
        private const val MSG = 1
    }

}
