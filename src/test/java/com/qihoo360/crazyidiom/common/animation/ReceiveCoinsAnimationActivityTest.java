/*
 * Drives the coin animation page through the app's router. open posts the route with an animation
 * type, waits for the started intent, checks that it targets ReceiveCoinsAnimationActivity and
 * builds that activity from it with Robolectric. One test advances the main looper three seconds
 * and expects the page to be finishing with RESULT_OK. The other passes -1 and expects it to be
 * finishing straight after setup.
 */
package com.qihoo360.crazyidiom.common.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import syratia.RouteWait;
import syratia.Router;

/** The coin animation opened by its route plays once and closes with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCoinsAnimationActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }

    /**
     * The type goes into the route's extras as animation_type, so the activity built from the
     * started intent sees exactly the value the test passed.
     */
    private Activity open(int type) throws InterruptedException {
        Router.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                .withInt("animation_type", type).navigation(app);
        Intent started = RouteWait.nextStartedActivity();
        assertEquals(ReceiveCoinsAnimationActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReceiveCoinsAnimationActivity.class, started).setup().get();
    }

    @Test
    public void playsOnceThenCloses() throws InterruptedException {
        Activity activity = open(120);
        // Three seconds of virtual main-looper time run every post due within that span, so no
        // real waiting is needed for the animation's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutATypeItClosesAtOnce() throws InterruptedException {
        // Here finishing must already hold after setup, with no looper time advanced.
        assertTrue(open(-1).isFinishing());
    }
}
