/*
 * A BaseListenerTask that, when run, lays a full-window SpotlightView over the decor view with a
 * hole at the target's bounds. When dismissed, it removes the spotlight and reports the change
 * through updateState.
 */
package syratia;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.crazyidiom.homepage.view.SpotlightView;

/**
 * The new player's guide on the home page: darkens the window but for the main button, which stays
 * tappable. Done when dismissed (the main button's click does it).
 */
public class NewUserGuideHelper extends BaseListenerTask {
    private final FrameLayout decorView;
    private final View target;
    private SpotlightView spotlightView;

    public NewUserGuideHelper(FrameLayout decorView, View target) {
        this.decorView = decorView;
        this.target = target;
    }

    @Override
    public void run() {
        // Laid out first, so the button's place on the window is known.
        target.post(new Runnable() {
            @Override
            public void run() {
                int[] at = new int[2];
                int[] origin = new int[2];
                target.getLocationInWindow(at);
                decorView.getLocationInWindow(origin);
                // Subtracts the two views' window coordinates to get the target's place inside the
                // decor view: a target at (120, 900) and a decor at (0, 60) give a rectangle
                // starting at (120, 840).
                float left = at[0] - origin[0];
                float top = at[1] - origin[1];
                spotlightView = new SpotlightView(decorView.getContext());
                spotlightView.setTargetRectF(new RectF(left, top, left + target.getWidth(), top + target.getHeight()));
                // Added last, so it draws above every other child of the decor view.
                decorView.addView(spotlightView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void dismiss() {
        if (spotlightView != null) {
            decorView.removeView(spotlightView);
            spotlightView = null;
        }
        updateState(0, 1);
    }
}
