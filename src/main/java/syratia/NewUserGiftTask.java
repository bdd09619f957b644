/*
 * Shows the new-user gift dialog unless a stored flag says it was already shown, and reports
 * completion through the inherited state callback. When the flag is set, or when the activity has
 * been collected, run finishes at once. Otherwise it stores the current time, shows the dialog,
 * and finishes on whatever outcome the dialog's listener reports. finishTask reports stage 0 with
 * state 1; because updateState ignores an unchanged state, the callback hears this only once.
 */
package syratia;

import android.app.Activity;

import com.elraro.charge.dialog.NewUserGiftDialog;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;

import java.lang.ref.WeakReference;

/**
 * 新用户红包任务
 */

public class NewUserGiftTask extends BaseListenerTask {

    /**
     * A weak reference keeps this task from holding the Activity alive, so get may return null by
     * the time run executes.
     */
    private final WeakReference<Activity> activityRef;

    public NewUserGiftTask(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        // 判断新用户红包弹框是否曾经显示过，如果已经显示过了就直接回调
        boolean isDialogShown = (boolean) PrefsUtil.get("s_p_k_is_new_user_gift_dialog_show", false);
        if (isDialogShown) {
            if (LogUtil.isDebug()) {
                LogUtil.log("NewUserCheckTask", "run: has received new user gift reward.");
            }
            finishTask();
        } else {
            // 新用户弹窗第一次进入app时，将进入app的时间记录下来
            PrefsUtil.put("s_p_k_new_user_enter_app_time", System.currentTimeMillis());

            Activity activity = activityRef.get();
            if (activity != null) {
                NewUserGiftDialog dialog = new NewUserGiftDialog(activity);
                // All four outcomes end the task; only a claimed reward is sent to analytics
                // first.
                NewUserGiftDialog.Listener2 giftDialogListener = new NewUserGiftDialog.Listener2() {
                    @Override
                    public void onAdFailed() {
                        finishTask();
                    }

                    @Override
                    public void onRewardClaimed() {
                        AnalyticsReporter.INSTANCE.reportCoinSuccess("new_user");
                        finishTask();
                    }

                    @Override
                    public void onCloseClick() {
                        finishTask();
                    }

                    @Override
                    public void onRewardFailed() {
                        finishTask();

                    }
                };
                dialog.setListener(giftDialogListener);
                dialog.show();
            } else {

                finishTask();
            }
        }
    }

    private void finishTask() {
        updateState(0, 1);
    }

}
