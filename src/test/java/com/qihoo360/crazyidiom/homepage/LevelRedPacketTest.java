/*
 * Checks that a level reward opened from the game leads, through its video, to more coins counted
 * and shown in a title counter. waitFor polls the main looper until a condition holds. The test
 * initializes ads with a loader that always fails, waits for locally stored video ad config, loads
 * coin data, records the coin task count, then opens the reward through GameFlowHelper, taps the
 * dialog's button and waits for the count and the counter text to grow.
 */
package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.dialog.RedResultDialog;
import com.qihoo360.crazyidiom.common.ui.CoinNumView;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.sdk.ad.AdConfigManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syratia.GameFlowHelper;
import syratia.Router;

/**
 * A level passed in the mixed mode opens the level red packet through the home service; its video
 * pays short-withdrawal coins, which the game title's counter then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRedPacketTest {

    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /** Runs the main looper until the condition holds; the ad layer and HTTP work on their own threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, each advancing the looper clock 100 ms and sleeping 10 ms of real
        // time, so about 50 s of looper time; a condition still false then fails with "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void titleCoinsGrowByTheRedPacketOfALevelPassedInMixedMode() throws Exception {
        Application app = ChargeTestEnv.start();
        // the app's ad init (CrazyIdiomApplication.initAd); no ad server is reachable here
        AdSdkManager.getInstance().init(app, false, (url, payload) -> payload.onError(-1, "offline"));
        // With every load failing, the video_d ad can only come from local config, and it must be
        // present before the reward dialog opens.
        waitFor(() -> AdConfigManager.getInstance().getLocalAd(app, "video_d") != null);
        IGoldCoinService coins = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // the game tab loads the withdrawal period that video coins count towards
        coins.loadCoinData();
        // A positive daily total shows the coin data has answered.
        waitFor(() -> coins.getTodayCoinEarned() > 0);
        // Baseline for the growth checked after the video.
        int before = coins.getCoinTaskCount();

        // A plain Activity hosts both the title view and the reward flow.
        Activity game = Robolectric.setupActivity(Activity.class);
        RedPackageNumView title = new RedPackageNumView(game);
        GameFlowHelper.openHomeWithReward(game, 2);
        Dialog award = ShadowDialog.getLatestDialog();
        // The reward must show as a RedResultDialog; its j4 view is then tapped.
        assertTrue(award instanceof RedResultDialog);
        award.findViewById(R.id.j4).performClick();
        waitFor(() -> coins.getCoinTaskCount() > before);
        CoinNumView counter = title.findViewById(R.id.F5);
        // The counter's text must equal the count in decimal, e.g. a count of 35 shows "35".
        waitFor(() -> counter.getText().toString().equals(String.valueOf(coins.getCoinTaskCount())));
    }
}
