/*
 * Like the other start-up tasks, it keeps its Activity weakly and reports completion through
 * updateState(0, 1). It also keeps the dialog, so dismiss can close it from outside.
 */
package syratia;

import android.app.Activity;

import com.elraro.charge.AppConfig;
import com.elraro.charge.dialog.GamePopDialog;
import com.elraro.charge.interfaces.IMainService;

import java.lang.ref.WeakReference;

/**
 * Start-up task that promotes the game: shows GamePopDialog, whose play button opens the game tab.
 * The task is done when the dialog closes either way; the charge tab dismisses it when shown again.
 */
public class PromoteTask extends BaseListenerTask {
    private final WeakReference<Activity> activityRef;
    /**
     * Stays null until run has shown a dialog, so dismiss does nothing before that.
     */
    private GamePopDialog dialog;

    public PromoteTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        final Activity activity = activityRef.get();
        // Completion is reported even when there is no live Activity, so whatever waits on this
        // task moves on.
        if (activity == null || activity.isFinishing()) {
            updateState(0, 1);
            return;
        }
        dialog = new GamePopDialog(activity);
        dialog.setListener(new GamePopDialog.Listener2() {
            @Override
            public void onConfirm() {
                IMainService mainService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
                if (mainService != null) {
                    mainService.showBatteryLevel(activity, 2);
                }
                updateState(0, 1);
            }

            @Override
            public void onClose() {
                updateState(0, 1);
            }
        });
        dialog.show();
        // The flag is set only on the path that actually showed the dialog, not when the Activity
        // was gone.
        AppConfig.hotPopShown = true;
    }

    /**
     * Closes the dialog if it is showing; the task then counts as done.
     */
    public void dismiss() {
        // Only a dialog still on screen reports completion here; one already closed by its buttons
        // reported it then.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            updateState(0, 1);
        }
    }
}
