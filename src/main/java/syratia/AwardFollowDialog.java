package syratia;

import android.app.Activity;

/**
 * Follows the level reward: the guide on how to earn more.
 */
public class AwardFollowDialog extends GuideDialog {

    public AwardFollowDialog(Activity activity) {
        super(activity);
    }
}
