/*
 * Adds nothing to PromoteTask: it only passes the activity up, so its behaviour is PromoteTask's.
 */
package syratia;

import android.app.Activity;

/**
 * After the new-user coins have flown out, invites the user to the idiom game (tab 2 of the charge
 * host): the start-up game promotion, run on its own.
 */
public class CoinFlyTask extends PromoteTask {

    public CoinFlyTask(Activity activity) {
        super(activity);
    }
}
