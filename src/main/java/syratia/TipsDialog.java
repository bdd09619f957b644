/*
 * Shows a fixed-size tips dialog that cannot be cancelled, with a message and two clickable views,
 * and reports its display and clicks to StatsReporter. The constructor stores the message and
 * listener before calling init, which reads both. Each click first dismisses the dialog, then
 * reports and forwards to the matching ActionListener method.
 */
package syratia;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

public class TipsDialog extends BaseDialog implements View.OnClickListener {
    private final String message;
    private final ActionListener listener;

    public TipsDialog(Activity activityRef, String msg, ActionListener listener) {
        super(activityRef);
        this.message = msg;
        this.listener = listener;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_tips);
        TextView tipsTv = findViewById(R.id.J5);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            tipsTv.setText(message);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = activity.get().getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Sized against a 720x1280 design: on a 1080x1920 screen, 1080*624/720 = 936 and
            // 1920*330/1280 = 495 pixels. Multiplying before dividing keeps integer precision.
            int dialogWidth = screenWidth * 624 / 720;
            int dialogHeight = screenHeight * 330 / 1280;
            lp.width = dialogWidth;
            lp.height = dialogHeight;
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
        // Neither the back key nor an outside touch closes it; only clicks on r2 or g5 dismiss it
        // here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.r2).setOnClickListener(this);
        findViewById(R.id.g5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (isShowing()) {
            dismiss();
        }
        // r2 is reported as "close" and g5 as "screen_button"; a null listener still gets the
        // report but no call.
        if (id == R.id.r2) {
            StatsReporter.reportGamePage("click", "close", "");
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (id == R.id.g5) {
            StatsReporter.reportGamePage("click", "screen_button", "");
            if (listener != null) {
                listener.onScreenClick();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show(), once per show call.
        StatsReporter.reportGamePage("show", "tips_pop", "");
    }

    public interface ActionListener {
        void onCloseClick();

        void onScreenClick();
    }
}
