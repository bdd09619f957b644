package syratia;

import android.app.Activity;

/**
 * Follows the home page's welcome: the guide on how to earn.
 */
public class DefaultFollowDialog extends GuideDialog {

    public DefaultFollowDialog(Activity activity) {
        super(activity);
    }
}
