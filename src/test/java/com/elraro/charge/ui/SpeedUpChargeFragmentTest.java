/*
 * Tests the charge tab's reward button and its two-minute cool-down. setUp pauses frame callbacks,
 * starts the environment, initialises the ad layer with a loader that always reports an error, and
 * waits until a local video ad config exists. open() hosts a fresh fragment in an AppCompat
 * activity. Time then moves only by idling the main looper, so each check on the button's label or
 * clickability matches a known clock position.
 */
package com.elraro.charge.ui;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.crazyanswer.IRewardService;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.sdk.ad.AdConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import syratia.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The charge tab: the reward button's red packet pays its video reward and starts the two-minute
 * cool-down, which also resumes from the remainder stored when the tab was last left.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpChargeFragmentTest {
    private AppCompatActivity activity;
    private SpeedUpChargeFragment fragment;

    @Before
    public void setUp() throws Exception {
        // frames come as the clock is moved; left running, the tab's endless animations would
        // move the clock on by each frame
        ShadowChoreographer.setPaused(true);
        Application app = ChargeTestEnv.start();
        // the app's ad init (CrazyIdiomApplication.initAd); no ad server is reachable here
        AdSdkManager.getInstance().init(app, false, (url, payload) -> payload.onError(-1, "offline"));
        // The ad layer reads its local config on its own thread, so the tab is not opened until
        // the video slot has one.
        waitFor(() -> AdConfigManager.getInstance().getLocalAd(app, "video_d") != null);
    }

    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // AppCompat widgets need an AppCompat theme, so it is set before the fragment's views are
        // inflated.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        fragment = SpeedUpChargeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private TextView button() {
        return fragment.getView().findViewById(R.id.N0);
    }

    /** Runs the main looper until the condition holds; the ad layer also works on its own thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 500 rounds, each moving the looper 100 ms and sleeping 10 ms for the other
        // thread. That is at most about 50 s of looper time and 5 s of real time before the final
        // assertion fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void rewardButtonPaysAndCoolsDown() throws Exception {
        open();
        IRewardService rewards = (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();
        int before = rewards.getRewardCoins();
        button().performClick();
        // The button opens the red packet dialog, and clicking its view b starts the video reward
        // path.
        ShadowDialog.getLatestDialog().findViewById(com.elraro.ad_export.R.id.b).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoinRewardDialog);
        // the coin popup closes itself after 2 s and the reward is paid then
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(rewards.getRewardCoins() > before);
        // Right after payment the button is disabled for the cool-down.
        assertFalse(button().isClickable());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // About one second into the 120-second cool-down the label reads 01:58 or 01:59, so the
        // prefix "01:5" allows a second of rounding.
        assertTrue(button().getText().toString(), button().getText().toString().startsWith("01:5"));
        // Moving 120 more seconds passes the end of the countdown whichever second it started on.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertTrue(button().isClickable());
    }

    @Test
    public void coolDownResumesFromTheStoredRemainder() {
        // A stored remainder of 65,000 ms makes the tab open mid cool-down instead of clickable.
        PrefsUtil.put("LAST_REWARD_COUNT_DOWN_TIME", 65_000L);
        open();
        assertFalse(button().isClickable());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 65 s minus one second leaves about 64 s, shown as 01:04 or 01:03, which the prefix
        // allows.
        assertTrue(button().getText().toString(), button().getText().toString().startsWith("01:0"));
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertTrue(button().isClickable());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment after the countdown ended stores 0 as the remainder; -1 is the
        // default, which would mean nothing was written.
        assertEquals(0L, (long) PrefsUtil.get("LAST_REWARD_COUNT_DOWN_TIME", -1L));
    }
}
