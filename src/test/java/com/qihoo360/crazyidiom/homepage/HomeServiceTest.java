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
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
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
import org.robolectric.RuntimeEnvironment;

import syratia.Router;
import syratia.StatsReporter;
import syratia.UserStatus;

/**
 * The game side's splash opens the game home (/home_page/HomeActivity), which greets through the
 * home service.
 */
// ARouter keeps the first test's Application and interceptors: the way home is checked first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class HomeServiceTest {

    private Application app;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        Router.init(app);
        IIdiomBarrierService<Integer> levels = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        levels.init(app);
        // as the Application's start does (statistics in safe mode)
        try {
            StatsReporter.init(app, false, false, UserStatus.getAppKey(), UserStatus.getAppId(), "0",
                    StatType.valueOf2("all"), true);
        } catch (RuntimeException alreadyStarted) {
            // a repeated init throws in debug builds
        }
    }

    private Intent splashGoesTo(Intent start) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        // the level archives unzip off the main thread, then the splash moves on
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashGoesHome() throws Exception {
        Intent home = splashGoesTo(new Intent(app, SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void splashOpenedFromTheBackgroundOnlyCloses() throws Exception {
        Intent start = new Intent(app, SplashActivity.class).putExtra("background", true);
        assertNull(splashGoesTo(start));
    }
}
