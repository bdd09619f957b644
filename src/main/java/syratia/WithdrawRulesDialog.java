/*
 * Shows the withdrawal-rules layout and closes on its close button.
 */
package syratia;

import android.app.Activity;
import android.app.Dialog;

import com.elvotro.crazyidiom.R;

/**
 * Shows the withdrawal rules.
 */
public class WithdrawRulesDialog extends Dialog {

    public WithdrawRulesDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_withdraw_rules);
        // The only way out the dialog adds; any other dismissal is the Dialog default.
        findViewById(R.id.withdraw_rules_close).setOnClickListener(v -> dismiss());
    }
}
