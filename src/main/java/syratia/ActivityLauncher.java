/*
 * Starts the activity directly only when IntentRouter.route, called with false, reports that it
 * did not handle the action and intent.
 */
package syratia;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {
    // 未被路由处理时直接启动Activity
    public static void startActivitySafely(Context ctx, String action, Intent intent) {
        if (!IntentRouter.route(ctx, action, intent, false)) {
            ctx.startActivity(intent);
        }
    }
}
