package syratia;

import android.app.Activity;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.PrefsUtil;

import java.lang.ref.WeakReference;

/**
 * Start-up dialog inviting to the lucky draw (the treasure box's page), at most once a day; done
 * when the user closes it or goes.
 */
public class LuckyDrawDialogTask extends BaseListenerTask {
    private static final String KEY_SHOWN_DAY = "s_p_k_home_lucky_draw_day";
    private final WeakReference<Activity> activityRef;

    public LuckyDrawDialogTask(Activity activity) {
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
        new TipsDialog(activity, activity.getString(R.string.home_lucky_draw), new TipsDialog.ActionListener() {
            @Override
            public void onCloseClick() {
                updateState(0, 1);
            }

            @Override
            public void onScreenClick() {
                Router.getInstance().build("/chip/ChipActivity").navigation();
                updateState(0, 1);
            }
        }).show();
    }
}
