/*
 * Adds nothing to PostStartTask: it shows the same dialog with the same completion rule under its
 * own type name.
 */
package syratia;

import android.app.Activity;

/**
 * When a charge-tab reward has made the balance withdrawable, invites the user to the hundred
 * yuan red packet (tab 4 of the charge host): the start-up invitation, run on its own.
 */
public class RewardTask extends PostStartTask {

    public RewardTask(Activity activity) {
        super(activity);
    }
}
