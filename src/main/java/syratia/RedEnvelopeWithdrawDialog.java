/*
 * Despite its name this is not a Dialog: show navigates by route path, passing the source flag as
 * an int extra and using the stored Activity to start the page.
 */
package syratia;

import android.app.Activity;

/**
 * Opens the withdrawal page (UserCenterActivity with its WithdrawalFragment); "from" is 1 when it
 * is opened from a game and 0 otherwise.
 */
public class RedEnvelopeWithdrawDialog {
    private final Activity activity;
    private final boolean isFromGame;

    public RedEnvelopeWithdrawDialog(Activity activity, boolean isFromGame) {
        this.activity = activity;
        this.isFromGame = isFromGame;
    }

    /**
     * Each call starts a new navigation, and nothing is kept between calls.
     */
    public void show() {
        Router.getInstance().build("/settings/UserCenterActivity")
                .withInt("from", isFromGame ? 1 : 0)
                .navigation(activity);
    }
}
