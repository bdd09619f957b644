/*
 * Initialises Router over the Robolectric application before each test, then resolves two
 * registered paths. A provider path answers navigation() at once with an instance. An activity
 * path's start arrives only after ARouter's interceptor thread and the main looper have both run.
 * The activity test polls for the started intent itself and gives up after about two seconds.
 */
package syratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elraro.charge.ui.SimpleWebViewActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Routing as the callers use it: after Router.init (the Application's start code) a routed path
 * resolves through the tables Router.init registered (a provider, an activity).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Before
    public void start() {
        // Run before every test; both tests need the route tables it registers.
        Router.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void providerPathGivesItsProvider() {
        // No context is passed, and a provider path returns the service object itself.
        Object service = Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        assertNotNull(service);
        assertTrue(service instanceof ISoundEffectService);
    }

    @Test
    public void activityPathStartsItsActivity() throws InterruptedException {
        // The url extra must arrive unchanged on the started intent.
        Router.getInstance().build("/charge_main/SimpleWebViewActivity")
                .withString("url", "http://legal.example/app/license.html")
                .navigation(RuntimeEnvironment.getApplication());
        Intent started = null;
        // navigation passes ARouter's interceptor thread before it starts the activity
        for (int i = 0; i < 100 && started == null; i++) {
            // Each round sleeps 20 ms for the interceptor thread, then runs the main looper so the
            // posted start happens; 100 rounds give about 2 s.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Null here means no start came within the rounds.
        assertNotNull(started);
        assertEquals(SimpleWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://legal.example/app/license.html", started.getStringExtra("url"));
    }
}
