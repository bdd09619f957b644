/*
 * A start-up task that shows a TipsDialog at most once per calendar day and reports completion
 * through updateState(0, 1) on every path. run compares today's date string with the one stored
 * under shownDayKey. On a match, or when the activity is gone or finishing, it finishes at once.
 * Otherwise it stores today first and then shows the dialog, and both closing and tapping the
 * dialog finish the task.
 */
package syratia;

import android.app.Activity;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.PrefsUtil;

import java.lang.ref.WeakReference;

/**
 * First of the home page's start-up dialogs: the announcement, at most once a day; done when it is
 * closed or when it was already shown today.
 */
public class AnnouncementDialogTask extends BaseListenerTask {
    /**
     * Held weakly, so a queued task does not keep a closed activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private final String shownDayKey;
    private final int textId;
    /** Where tapping the dialog goes, or null to just close it. */
    private final String route;

    public AnnouncementDialogTask(Activity activity) {
        // The home announcement uses its own day key and text, and no route; subclasses pass other
        // values through the protected constructor.
        this(activity, "s_p_k_home_announcement_day", R.string.home_announcement, null);
    }

    protected AnnouncementDialogTask(Activity activity, String shownDayKey, int textId, String route) {
        activityRef = new WeakReference<>(activity);
        this.shownDayKey = shownDayKey;
        this.textId = textId;
        this.route = route;
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        String today = DateUtils2.format(System.currentTimeMillis(), DateUtils2.DAY_PATTERN);
        if (activity == null || activity.isFinishing() || today.equals(PrefsUtil.get(shownDayKey, ""))) {
            updateState(0, 1);
            return;
        }
        // Saving the day before showing means a second run on the same day skips the dialog,
        // whatever becomes of this one.
        PrefsUtil.put(shownDayKey, today);
        new TipsDialog(activity, activity.getString(textId), new TipsDialog.ActionListener() {
            @Override
            public void onCloseClick() {
                updateState(0, 1);
            }

            @Override
            public void onScreenClick() {
                if (route != null) {
                    // Navigation starts before the task reports done, so the next start-up step
                    // follows the route.
                    Router.getInstance().build(route).navigation();
                }
                updateState(0, 1);
            }
        }).show();
    }
}
