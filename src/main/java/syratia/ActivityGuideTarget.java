/*
 * Fills the overlay's hooks with empty answers (no guide view, layout id 0 and no view set-up), so
 * everything shown comes from NoviceGuideOverlay itself.
 */
package syratia;

import android.app.Activity;
import android.view.View;

/**
 * The novice-guide overlay over a whole activity: it dims the screen and cuts the hole around the
 * target view set on it, with no guide layout of its own.
 */
public class ActivityGuideTarget extends NoviceGuideOverlay {

    public ActivityGuideTarget(Activity activity) {
        super(activity);
    }

    @Override
    View getGuideView() {
        return null;
    }

    @Override
    int getLayoutId() {
        return 0;
    }

    @Override
    void setupViews() {
    }
}
