/*
 * Drives AdSdkManager on a plain Activity for reward video, interstitial and feed ads, and for a
 * scene with no config. setUp follows the app's start order: contexts, StatsReporter, Router, then
 * the ad init with an HTTP hook that fails every request. It then waits until the video_d local ad
 * is available. Each test records its callbacks in lists and waits with waitFor, which both idles
 * the main looper and sleeps. textIn gathers a toast's text so the error message can be compared.
 */
package com.qihoo360.crazyidiom.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.sdk.ad.AdConfigManager;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import syratia.AdCallbackAdapter;
import syratia.Router;
import syratia.StatsReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each ad kind as the app asks for it through AdSdkManager: the request goes through the ad layer,
 * the scene config shipped in the assets, the provider's adapter and its stand-in SDK, and the
 * result comes back to the app's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's start sets up before its ad init: contexts, statistics, routes.
        ContextUtils.setContexts(app, app);
        StatsReporter.init(app, false, false, "key", "id", "channel", StatType.valueOf2("all"), true);
        Router.init(app);
        // The app's ad init (CrazyIdiomApplication.initAd), with its HTTP hook; no ad server is
        // reachable here.
        AdSdkManager.getInstance().init(app, false, (url, payload) -> payload.onError(-1, "offline"));
        // Results of the ad init arrive later. Without this wait a load could start before the
        // video_d scene is known.
        waitFor(() -> AdConfigManager.getInstance().getLocalAd(app, "video_d") != null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; the ad layer also works on its own thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds. The final assertion
        // fails the test on timeout.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void rewardVideoGrantsItsReward() throws Exception {
        List<AdInfo> rewards = new ArrayList<>();
        List<AdInfo> closes = new ArrayList<>();
        AdSdkManager.getInstance().loadRewardVideo(activity, "game_hint", new AdCallbackAdapter() {
            @Override
            public void onReward(AdInfo adInfo) {
                // Each override calls super first, so AdCallbackAdapter's own handling still runs
                // alongside the recording.
                super.onReward(adInfo);
                rewards.add(adInfo);
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                closes.add(adInfo);
            }
        });
        waitFor(() -> !closes.isEmpty());
        // The close is the callback awaited; by then exactly one reward must have been given.
        assertEquals(1, rewards.size());
        assertEquals("csj", rewards.get(0).getAdProvider());
        // The game_hint request ends up with the csj provider under the scene id video_d.
        assertEquals("video_d", rewards.get(0).sceneId);
    }

    @Test
    public void interstitialIsShown() throws Exception {
        List<AdInfo> shows = new ArrayList<>();
        AdSdkManager.getInstance().loadInterstitialAd(activity, "home_interstitial", new AdCallbackAdapter() {
            @Override
            public void onAdLoaded(AdInfo info, IInterstitialAdNative ad) {
                super.onAdLoaded(info, ad);
                // The interstitial is shown from onAdLoaded; onAdShow then reports the gdt
                // provider.
                ad.show(activity, null);
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                super.onAdShow(adInfo);
                shows.add(adInfo);
            }
        });
        waitFor(() -> !shows.isEmpty());
        assertEquals("gdt", shows.get(0).getAdProvider());
    }

    @Test
    public void feedAdViewIsPlacedInTheScreen() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<AdInfo> shows = new ArrayList<>();
        AdSdkManager.getInstance().loadAd(activity, "game_success", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo adInfo, List<View> views) {
                super.onLoadedView(adInfo, views);
                // The feed ad's first view goes into the container, and the container's single
                // child is checked at the end.
                container.addView(views.get(0));
            }

            @Override
            public void onAdShow(AdInfo adInfo) {
                super.onAdShow(adInfo);
                shows.add(adInfo);
            }
        });
        waitFor(() -> !shows.isEmpty());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void sceneWithoutConfigFailsWithTheErrorToast() throws Exception {
        List<Integer> errors = new ArrayList<>();
        // new_reward names a scene with no config, so the request must fail with error code -5432.
        AdSdkManager.getInstance().loadRewardVideoInternal(activity, "game_hint", "new_reward", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                super.onError(adInfo, code, msg);
                errors.add(code);
            }
        });
        waitFor(() -> !errors.isEmpty());
        // The error toast comes through the main looper, so it is idled once more before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(-5432), errors.get(0));
        assertEquals(activity.getString(R.string.reward_ad_error), textIn(ShadowToast.getLatestToast().getView()));
    }


    /**
     * Joins the text of every TextView under the view, depth first, because a toast's text may sit
     * inside a nested layout. Other views add nothing.
     */
    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(textIn(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
