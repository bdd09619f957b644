/*
 * The layout is built in code: a vertical, centered column holding a title and two buttons, padded
 * by 16dp. Both buttons dismiss the dialog before they call the listener, so the dialog is already
 * closing when the listener runs.
 */
package syratia;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

/**
 * Shown after a wrong quiz answer: try the question again, or give it up.
 */
public class ReviveDialog extends Dialog {

    /**
     * The player's choice in the dialog.
     */
    public interface OnReviveListener {
        void onCancel(View view);

        void onRevive();
    }

    private OnReviveListener reviveListener;

    public ReviveDialog(Activity activity) {
        super(activity);
        // Not cancelable, so the back key and taps outside do nothing, and the player must pick
        // one of the two buttons.
        setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16dp to pixels: at density 3, 16 × 3 = 48 px, and the cast drops any fraction.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(R.string.revive_title);
        title.setTextSize(18);
        root.addView(title);
        Button revive = new Button(activity);
        revive.setId(R.id.revive_button);
        revive.setText(R.string.revive_again);
        revive.setOnClickListener(v -> {
            dismiss();
            // The listener is read at click time, so one set after construction is still used;
            // with none set, the buttons only close the dialog.
            if (reviveListener != null) {
                reviveListener.onRevive();
            }
        });
        root.addView(revive);
        Button cancel = new Button(activity);
        cancel.setId(R.id.revive_cancel);
        cancel.setText(R.string.revive_give_up);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (reviveListener != null) {
                // The clicked button view is passed on to the listener.
                reviveListener.onCancel(v);
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    public void setReviveListener(OnReviveListener listener) {
        this.reviveListener = listener;
    }
}
