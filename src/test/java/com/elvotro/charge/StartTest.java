/*
 * Tests the consent start on PrivacyActivity with the game server rule. Each test calls
 * startProcess() to reset the SDK statics and run ChargeApplication.onCreate as at a fresh process
 * start. It then builds PrivacyActivity from the launch intent, clicks a button on the consent
 * dialog, and checks the next started activity, SdkBootstrap.canStart and whether "POST /active"
 * reached the server. statisticsSent waits for the server to go quiet before reading its request
 * log, so the checks don't race reports still in flight.
 */
package com.elvotro.charge;

import android.app.Dialog;
import android.content.Intent;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.ui.MainActivity;
import com.elvotro.stub.server.GameServer;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.utils.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import syratia.SdkBootstrap;
import syratia.StatsReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the launcher runs it: consent first, then the main page; declining opens it in
 * visitor mode. The statistics send their activation report only once consent is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainProcessShadow.class)
public class StartTest {

    @Rule
    public ExternalResource server = ChargeTestEnv.gameServer();

    private Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void agreeingOpensTheMainPageAndIsKept() throws Exception {
        // Robolectric creates the manifest's Application before the test body runs.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChargeApplication);
        // The statics must be reset and onCreate run before the activity is built, since the
        // activity reads the SDK state at creation.
        startProcess();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Before consent, neither the SDK start nor the activation report may happen.
        assertFalse(SdkBootstrap.getInstance().canStart());
        assertFalse(statisticsSent());

        consent.findViewById(com.elraro.charge.R.id.tv_agree).performClick();
        // The click's posted work has to run before the started activity and the SDK state are
        // read.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SdkBootstrap.getInstance().canStart());
        // the activation waits at most this long for a device id, then is sent without one
        long end = System.currentTimeMillis() + QHConfig.getAdverActiveMaxWaitTimes() + 5000;
        while (!statisticsSent() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(statisticsSent());

        // a second start, in a new process, goes straight on
        startProcess();
        // The consent stored by the first start survives the reset of statics, so this start goes
        // straight to the main page and the activity finishes.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // its reports reach this test's server, not the next one's
        GameServer.get().awaitQuiet(300, 3000);
    }

    @Test
    public void decliningOpensTheMainPageInVisitorMode() throws Exception {
        startProcess();
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        // Declining is checked without idling the looper, since the next activity is asked for
        // during the click itself.
        ShadowDialog.getLatestDialog().findViewById(com.elraro.charge.R.id.tv_disagree).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SdkBootstrap.getInstance().canStart());
        // Declining stores visitor mode under this preference key, with false as the default when
        // it is absent.
        assertTrue((boolean) PrefsUtil.get("s_p_k_is_visitor_model", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Opening the Me tab is what shows the consent dialog again, so the test reads the latest
        // dialog right after the click.
        main.findViewById(com.elraro.charge.R.id.tab_me).performClick();
        // the Me tab asks for consent again
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(again.findViewById(com.elraro.charge.R.id.tv_agree).isShown());
        // the activation waits at most this long for a device id before it is sent
        Thread.sleep(QHConfig.getAdverActiveMaxWaitTimes());
        assertFalse(statisticsSent());
    }

    /** Whether the statistics SDK has sent its activation report, after the app's requests settle. */
    private static boolean statisticsSent() throws InterruptedException {
        GameServer.get().awaitQuiet(300, 3000);
        // The check is on the request line as recorded by the server, method and path together.
        return GameServer.get().requests().contains("POST /active");
    }

    /**
     * Starts the Application as in a new process: the statics that a start sets (and an earlier
     * start in this JVM left set) are first put back as a process begins with them.
     */
    private static void startProcess() throws Exception {
        // Fields that an earlier start left set are put back to the values a new process starts
        // with; SdkBootstrap's flag is an instance field of its singleton.
        reset(StatsReporter.class, null, "statistics", null);
        reset(QHStatAgent.class, null, "appContext", null);
        reset(QHStatAgent.class, null, "activeReporter", null);
        reset(SdkBootstrap.class, SdkBootstrap.getInstance(), "started", false);
        // A new ChargeApplication is attached to the running Application's base context, sharing
        // its resources and preferences, and then runs onCreate as at process start.
        ChargeApplication process = new ChargeApplication();
        process.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        process.onCreate();
    }

    private static void reset(Class<?> owner, Object instance, String field, Object value) throws Exception {
        // getDeclaredField looks only at the named class, not its superclasses, and setAccessible
        // opens private fields; a null instance sets a static field.
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(instance, value);
    }
}
