/*
 * Process-wide singleton, built lazily through the holder idiom, that keeps a count of seconds and
 * shows it in a weakly held TextView formatted by DateUtils2.
 */
package syratia;

import android.os.Handler;
import android.widget.TextView;

import com.qihoo.utils.DateUtils2;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CountdownTimer {
    //秒
    private int seconds;
    private boolean running;
    public Handler handler;
    private Runnable tickRunnable;
    /**
     * Weak so the timer never keeps a closed screen's view alive; updateText skips quietly once
     * the reference is cleared.
     */
    private WeakReference<TextView> countdownView;

    private static class SingletonHolder {
        static final CountdownTimer INSTANCE = new CountdownTimer();
    }

    public static CountdownTimer getInstance() {
        return CountdownTimer.SingletonHolder.INSTANCE;
    }

    private CountdownTimer() {

    }

    private void updateText() {
        if (countdownView != null) {
            TextView textView = countdownView.get();
            if (textView != null) {
                String s = DateUtils2.formatDuration(seconds, TimeUnit.SECONDS);
                textView.setText(s);
            }
        }
    }


    /**
     *
     * @return 返回秒数
     */
    public int tick() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            // With a non-null handler, seconds at 0 and running true, seconds becomes 1 and the
            // view refreshes; otherwise the count comes back unchanged.
            if (seconds == 0 && running) { //延时时长到了
                seconds++;
                updateText();
            }
        }
        return seconds;
    }


}
