/*
 * Inflates the guide layout in onCreate and wires its close button to dismiss.
 */
package syratia;

import android.app.Activity;
import android.os.Bundle;

import com.elvotro.crazyidiom.R;

/**
 * The guide dialog: a short hint on how to earn, closed with its button.
 */
public class GuideDialog extends BaseDialog {

    public GuideDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novice_guide);
        // The layout must contain novice_guide_close, or findViewById returns null and onCreate
        // throws.
        findViewById(R.id.novice_guide_close).setOnClickListener(v -> dismiss());
    }
}
