/*
 * Waiting dialog whose display is deferred by 500 ms on the main thread, so a wait that ends
 * sooner never shows it. Dismissing or detaching cancels the pending show.
 */
package syratia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.elvotro.crazyidiom.R;

public class DelayedDialog extends BaseDialog {
    private Handler handler;

    public Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };
    public DelayedDialog(Activity context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        init();
    }

    private void init() {
        setContentView(R.layout.games_dialog_wait);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void showDelayed(){
        // Posting twice queues two shows of the same task; dismiss removes both.
        handler.postDelayed(showTask, 500);
    }

    @Override
    public void dismiss() {
        // Without this, a pending show would reopen the dialog after it was dismissed.
        handler.removeCallbacks(showTask);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
