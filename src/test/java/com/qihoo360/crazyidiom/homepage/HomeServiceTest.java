package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.splash.activity.SplashActivity;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import syratia.DefaultDialog;
import syratia.GameFlowHelper;
import syratia.GuideDialog;
import syratia.Router;
import syratia.StatsReporter;
import syratia.UserStatus;

/**
 * The game side's splash opens the game home (/home_page/HomeActivity), which greets through the
 * home service: its dialogs come one after the other.
 */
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
    public void splashOpensHomeWhichGreetsThenGuides() throws Exception {
        Intent home = splashGoesTo(new Intent(app, SplashActivity.class));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof DefaultDialog);
        first.findViewById(R.id.home_default_dialog_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the follow-up shows only once the first is closed
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof GuideDialog);
        assertTrue(second.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void splashOpenedFromTheBackgroundOnlyCloses() throws Exception {
        Intent start = new Intent(app, SplashActivity.class).putExtra("background", true);
        assertNull(splashGoesTo(start));
    }

    @Test
    public void levelPassedInMixedModeShowsTheCoinRewardThenTheGuide() {
        Activity game = Robolectric.setupActivity(Activity.class);
        GameFlowHelper.openHomeWithReward(game, 2);
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award instanceof GoldCoinRewardDialog);
        assertTrue(award.isShowing());
        award.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
    }
}
