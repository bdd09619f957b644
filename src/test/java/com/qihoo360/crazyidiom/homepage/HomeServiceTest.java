/*
 * Drives the splash activity and checks where it goes next. setUp starts the environment and
 * re-initializes the level service with this test's Application. splashGoesTo builds the splash
 * from a given intent, polls until it finishes, and returns the next activity started on the
 * Application, or null when none was. One test expects the home page and the other, with the
 * background extra, expects nothing.
 */
package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.splash.activity.SplashActivity;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.Router;

/**
 * The game side's splash opens the game home (/home_page/HomeActivity), which greets through the
 * home service.
 */
// the way home is checked first: after an earlier splash in the same process, the home route
// started here is not seen by this test's Application
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {

    private Application app;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
        IIdiomBarrierService<Integer> levels = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        // The level service is initialized with this test's Application before any splash is
        // built.
        levels.init(app);
    }

    /**
     * Polls up to 100 rounds of 50 ms, about five seconds; the sleep lets background work progress
     * and idle then runs whatever it posted to the main thread.
     */
    private Intent splashGoesTo(Intent start) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // the level archives unzip off the main thread, then the splash moves on
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        // Pops the next started intent; null means the splash finished without starting another
        // page.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashGoesHome() throws Exception {
        Intent home = splashGoesTo(new Intent(app, SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home built from the returned intent must not finish itself during setup.
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void splashOpenedFromTheBackgroundOnlyCloses() throws Exception {
        Intent start = new Intent(app, SplashActivity.class).putExtra("background", true);
        // With background set to true the splash still finishes but starts nothing.
        assertNull(splashGoesTo(start));
    }
}
