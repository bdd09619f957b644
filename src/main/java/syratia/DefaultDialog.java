package syratia;

import android.app.Activity;
import android.os.Bundle;

import com.elvotro.crazyidiom.R;

/**
 * Shown when the game home opens: a welcome, closed with its button.
 */
public class DefaultDialog extends BaseDialog {

    public DefaultDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dialog_default);
        findViewById(R.id.home_default_dialog_start).setOnClickListener(v -> dismiss());
    }
}
