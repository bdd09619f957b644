package syratia;

import android.app.Activity;

import com.elraro.charge.dialog.GamePopDialog;
import com.elraro.charge.interfaces.IMainService;

import java.lang.ref.WeakReference;

/**
 * After the new-user coins have flown out, invites the user to the idiom game (tab 2 of the charge
 * host); showing the prompt turns the host's tab switching back on.
 */
public class CoinFlyTask implements Runnable {

    private final WeakReference<Activity> activityRef;

    public CoinFlyTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        GamePopDialog dialog = new GamePopDialog(activity);
        dialog.setListener(new GamePopDialog.Listener2() {
            @Override
            public void onConfirm() {
                IMainService mainService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
                if (mainService != null) {
                    mainService.showBatteryLevel(activity, 2);
                }
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }
}
