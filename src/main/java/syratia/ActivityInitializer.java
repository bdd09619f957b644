/*
 * Adds FLAG_KEEP_SCREEN_ON to the activity's window; nothing here clears it, so it holds for that
 * window's life.
 */
package syratia;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of a page that may show over the lock screen: the screen stays on while it shows.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
