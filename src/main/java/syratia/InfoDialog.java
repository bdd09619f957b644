/*
 * A BaseDialog on the given Activity that shows a fixed layout and keeps no state of its own; a
 * click on the close view dismisses it.
 */
package syratia;

import android.app.Activity;
import android.os.Bundle;

import com.elvotro.crazyidiom.R;

/**
 * The user centre's note on how withdrawals work, closed with its button.
 */
public class InfoDialog extends BaseDialog {

    public InfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_center_info);
        findViewById(R.id.user_center_info_close).setOnClickListener(v -> dismiss());
    }
}
