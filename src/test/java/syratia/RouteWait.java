/*
 * Polls ARouter's default pool until it has been seen idle on three polls in a row, then idles the
 * main looper so the activity start posted after the interceptors runs. nextStartedActivity adds
 * reading that start from the application's shadow.
 */
package syratia;

import android.content.Intent;

import com.alibaba.android.arouter.thread.DefaultPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * For tests that navigate an activity route: ARouter runs the route's interceptors on its own
 * thread pool and then posts the start of the activity to the main looper, so the activity is
 * started only after both have run.
 */
public final class RouteWait {

    private RouteWait() {
    }

    /** Waits until ARouter's pool has no work left (at most 20 s), then runs what the main looper has. */
    public static void awaitRoutes() throws InterruptedException {
        ThreadPoolExecutor pool = DefaultPoolExecutor.getInstance();
        // a task handed to a new pool thread is neither queued nor active for a moment: idle counts
        // only when seen a few times running
        for (int idle = 0, i = 0; idle < 3 && i < 2000; i++) {
            // Any busy poll resets the count to 0, so the three idle readings must be consecutive,
            // 10 ms apart.
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
            // At most 2000 polls of 10 ms, about 20 s; after that the loop ends and the method
            // goes on as if the pool were idle, throwing nothing.
            Thread.sleep(10);
        }
        // Runs the activity start that a route posts once its interceptors are done.
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started, once the routes under way have passed their interceptors. */
    public static Intent nextStartedActivity() throws InterruptedException {
        awaitRoutes();
        // Read from the application's shadow, so only starts made with the application context are
        // seen; null if none was made.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
