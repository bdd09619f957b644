package syratia;

import android.app.Activity;

import com.elraro.charge.dialog.Reward100Dialog;
import com.elraro.charge.interfaces.IMainService;

import java.lang.ref.WeakReference;

/**
 * When a charge-tab reward has made the balance withdrawable, invites the user to the hundred
 * yuan red packet (tab 4 of the charge host).
 */
public class RewardTask implements Runnable {

    private final WeakReference<Activity> activityRef;

    public RewardTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Reward100Dialog dialog = new Reward100Dialog(activity);
        dialog.setListener(new Reward100Dialog.Listener2() {
            @Override
            public void onConfirm() {
                IMainService mainService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
                if (mainService != null) {
                    mainService.showBatteryLevel(activity, 4);
                }
            }

            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }
}
