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
    private static final String KEY_SHOWN_DAY = "s_p_k_home_announcement_day";
    private final WeakReference<Activity> activityRef;

    public AnnouncementDialogTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        String today = DateUtils2.format(System.currentTimeMillis(), DateUtils2.DAY_PATTERN);
        if (activity == null || activity.isFinishing() || today.equals(PrefsUtil.get(KEY_SHOWN_DAY, ""))) {
            updateState(0, 1);
            return;
        }
        PrefsUtil.put(KEY_SHOWN_DAY, today);
        new TipsDialog(activity, activity.getString(R.string.home_announcement), new TipsDialog.ActionListener() {
            @Override
            public void onCloseClick() {
                updateState(0, 1);
            }

            @Override
            public void onScreenClick() {
                updateState(0, 1);
            }
        }).show();
    }
}
