/*
 * A one-shot start-up task that holds its Activity weakly and shows a dialog on it. It reports
 * completion through updateState(0, 1) on every exit path: a gone Activity, confirm or close.
 */
package syratia;

import android.app.Activity;

import com.elraro.charge.dialog.Reward100Dialog;
import com.elraro.charge.interfaces.IMainService;

import java.lang.ref.WeakReference;

/**
 * Last start-up task: shows Reward100Dialog, whose claim button opens the hundred tab.
 */
public class PostStartTask extends BaseListenerTask {
    /**
     * Held weakly so a queued task does not keep a destroyed Activity alive.
     */
    private final WeakReference<Activity> activityRef;

    public PostStartTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        final Activity activity = activityRef.get();
        // Reports done even when nothing is shown, so a sequence waiting on this task still moves
        // on.
        if (activity == null || activity.isFinishing()) {
            updateState(0, 1);
            return;
        }
        Reward100Dialog dialog = new Reward100Dialog(activity);
        dialog.setListener(new Reward100Dialog.Listener2() {
            @Override
            public void onConfirm() {
                // The service is looked up by route path on each confirm; if none is found, no tab
                // opens, but the task still completes.
                IMainService mainService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
                if (mainService != null) {
                    mainService.showBatteryLevel(activity, 4);
                }
                updateState(0, 1);
            }

            @Override
            public void onClose() {
                updateState(0, 1);
            }
        });
        dialog.show();
    }
}
