/*
 * Runnable that, when run, cancels the notification posted under tag "AA_TAG1_CHARGE_SCREEN" with
 * id 10103, and does nothing if its context is null.
 */
package syratia;

import android.app.NotificationManager;
import android.content.Context;

public class ChargeScreenNotificationCanceller implements Runnable {
    public final Context context;

    @Override // java.lang.Runnable
    public void run() {
        Context context = this.context;
        if (context == null) {
            return;
        }
        ((NotificationManager) context.getSystemService("notification")).cancel("AA_TAG1_CHARGE_SCREEN", 10103);
    }

    public ChargeScreenNotificationCanceller(Context context) {
        this.context = context;
    }
}
