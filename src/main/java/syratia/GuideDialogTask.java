/*
 * Shows a guide dialog at most once in each of three daily time slots, 8–12, 12–16 and 16–20.
 * Per-slot flags and the last run time are kept in PrefsUtil. run clears the flags when a new day
 * starts, then picks the slot for the current hour. It either shows the dialog or calls
 * updateState(0, 1) at once. When the dialog is shown, updateState(0, 1) waits until it is
 * dismissed. The Activity is held through a WeakReference, so a pending task does not keep it
 * reachable.
 */
package syratia;

import android.app.Activity;
import android.content.DialogInterface;

import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import java.lang.ref.WeakReference;

public class GuideDialogTask extends BaseListenerTask {
    /**
     * May be cleared once the Activity is collected; showGuideDialog checks for null before using
     * it.
     */
    private WeakReference<Activity> wkAct;
    private GuideDialog dialog;

    public GuideDialogTask(Activity activity) {
        this.wkAct = new WeakReference<>(activity);
    }

    /**
     * Sends the same updateState(0, 1) as the paths that show no dialog, but only after the user
     * closes the dialog.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        updateState(0, 1);
    }

    /**
     * str is the PrefsUtil key of the current slot. It is set to true only after show succeeds, so
     * a later run in the same slot skips the dialog. The early returns for a missing or finishing
     * Activity leave the flag unset and do not call updateState.
     */
    private void showGuideDialog(String str) {
        Activity activity = this.wkAct.get();
        if (activity == null) {
            return;
        }
        this.dialog = new GuideDialog(activity);
        if (activity.isFinishing() || this.dialog.isShowing()) {
            return;
        }
        this.dialog.show();
        StatsReporter.reportSy("show", "follow_show");
        ISoundEffectService iSoundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (iSoundEffectService != null) {
            iSoundEffectService.playEffect(17, 0L);
        }
        // Remember that the dialog was shown in this time slot
        PrefsUtil.put(str, true);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialogInterface) {
                onDialogDismissed(dialogInterface);
            }
        });
    }

    @Override
    public void run() {
        // Becomes true only when the current slot's flag is still false, meaning no dialog has
        // been shown in this slot today.
        boolean z = false;
        String str = (String) PrefsUtil.get("s_p_k_guide_check_task_run_time", "");
        // Reset the per-slot flags once a new day starts
        if (str.isEmpty() || !DateUtils2.isToday(str)) {
            PrefsUtil.put("s_p_k_guide_check_task_run_time", DateUtils2.now());
            PrefsUtil.put("s_p_k_guide_dialog_is_pop_up_in_8_12", false);
            PrefsUtil.put("s_p_k_guide_dialog_is_pop_up_in_12_16", false);
            PrefsUtil.put("s_p_k_guide_dialog_is_pop_up_in_16_20", false);
        }
        // Example: at hour 13 only the 12_16 flag is checked. At hour 7 or 21 no slot matches, and
        // the final else calls updateState(0, 1) without a dialog.
        int hourOf = DateUtils2.hourOf(DateUtils2.now());
        if (hourOf >= 8 && hourOf < 12) {
            if (!((Boolean) PrefsUtil.get("s_p_k_guide_dialog_is_pop_up_in_8_12", false)).booleanValue()) {
                z = true;
            }
            if (z) {
                showGuideDialog("s_p_k_guide_dialog_is_pop_up_in_8_12");
                return;
            }
            updateState(0, 1);
            return;
        } else if (hourOf >= 12 && hourOf < 16) {
            if (!((Boolean) PrefsUtil.get("s_p_k_guide_dialog_is_pop_up_in_12_16", false)).booleanValue()) {
                z = true;
            }
            if (z) {
                showGuideDialog("s_p_k_guide_dialog_is_pop_up_in_12_16");
                return;
            }
            updateState(0, 1);
            return;
        } else if (hourOf >= 16 && hourOf < 20) {
            if (!((Boolean) PrefsUtil.get("s_p_k_guide_dialog_is_pop_up_in_16_20", false)).booleanValue()) {
                z = true;
            }
            if (z) {
                showGuideDialog("s_p_k_guide_dialog_is_pop_up_in_16_20");
                return;
            }
            updateState(0, 1);
            return;
        } else {
            updateState(0, 1);
        }
    }
}
