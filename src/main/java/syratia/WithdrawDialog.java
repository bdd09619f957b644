/*
 * Shows the withdrawal-success layout with the given amount text and closes on its OK button.
 */
package syratia;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

/**
 * Tells the user a withdrawal went through and how much was paid.
 */
public class WithdrawDialog extends Dialog {

    public WithdrawDialog(Activity activity, String amountText) {
        super(activity);
        // The layout must contain both ids used below; a missing view makes findViewById return
        // null and the constructor fail.
        setContentView(R.layout.dialog_withdraw_success);
        ((TextView) findViewById(R.id.withdraw_success_amount)).setText(amountText);
        findViewById(R.id.withdraw_success_ok).setOnClickListener(v -> dismiss());
    }
}
