/*
 * Hosts HomeFragment in a bare FragmentActivity against the class rule's server and checks three
 * flows. The bubble test waits for four bubble views to be visible and tagged. It then points
 * ARouter's static context at this test's Application, clears ClickFilter's last click so the
 * piggy tap is not dropped, and polls for the started page. The dialog test walks the
 * announcement, the ad and the lucky draw in order and expects no lucky draw on a second open. The
 * upgrade test turns the switch on, pays through the price link in UpgradeDialog and waits for the
 * person bonus in prefs.
 */
package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import syratia.DelayedDialog;
import syratia.TipsDialog;
import syratia.UpgradeDialog;

/**
 * The pet home page (HomeFragment; nothing in the program starts it, so it is hosted here as a
 * screen would host it) against the stand-in game server: reward bubbles, the piggy bank, the
 * start-up dialogs in turn and an element upgrade paid with coins.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Application app;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }

    /**
     * Works like GoldCoinServiceTest.await but sleeps before each idle: 200 rounds of 25 ms, about
     * five seconds, then a final check that fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Each call builds a new activity and fragment. commitNow attaches the fragment synchronously,
     * and the idle runs what its setup posted.
     */
    private HomeFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Reads the text the start-up dialogs show, which the dialog test uses to tell the
     * announcement from the lucky draw.
     */
    private static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.J5)).getText().toString();
    }

    @Test
    public void showsTheServersRewardBubblesAndOpensThePiggyBank() throws Exception {
        HomeFragment home = open();
        View bubble = home.getView().findViewById(R.id.s0);
        View[] bubbles = {bubble, home.getView().findViewById(R.id.t0),
                home.getView().findViewById(R.id.u0), home.getView().findViewById(R.id.v0)};
        waitFor(() -> {
            for (View b : bubbles) {
                // Every bubble must be both visible and tagged, so the wait ends only when all
                // four are filled.
                if (b.getVisibility() != View.VISIBLE || b.getTag() == null) {
                    return false;
                }
            }
            return true;
        });

        // ARouter starts once per process: its routes start pages from this test's Application
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        routerContext.setAccessible(true);
        // The target is null because mContext is a static field.
        routerContext.set(null, app);
        // and a tap just before, in the tests before, would make this one a dropped double tap
        Field lastClick = ClickFilter.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Long.MIN_VALUE / 2 lies far in the past, yet a difference such as now − lastClickTime
        // still fits in a long, which it would not with Long.MIN_VALUE itself.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        home.getView().findViewById(R.id.d0).performClick();
        // the route's interceptors run on ARouter's thread before the page starts
        Intent started = null;
        // The polling is done by hand rather than with waitFor, because getNextStartedActivity
        // removes each intent it returns and this one has to be kept.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        // Only the PiggyBank part of the class name is checked, so either piggy-bank page passes.
        String page = started.getComponent().getClassName();
        assertTrue(page, page.contains("PiggyBank"));
    }

    @Test
    public void startUpDialogsComeOneAfterAnother() throws Exception {
        // the app's ad init (CrazyIdiomApplication.initAd); no ad server is reachable here
        AdSdkManager.getInstance().init(app, false, (url, payload) -> payload.onError(-1, "offline"));
        open();
        // The announcement is the first dialog a fresh open shows.
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.home_announcement), text(first));
        // Closing the announcement lets the next start-up dialog come.
        first.findViewById(R.id.r2).performClick();
        // the welcome ad shows; once it is closed the lucky draw comes
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof DelayedDialog));
        // The wait skipped DelayedDialog instances, so this is the first other dialog showing
        // after the announcement.
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.dismiss();
        // The wait ends as soon as any newer dialog exists, and the next lines check that it is
        // the lucky draw.
        waitFor(() -> ShadowDialog.getLatestDialog() != ad);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
        assertEquals(app.getString(R.string.home_lucky_draw), text(ShadowDialog.getLatestDialog()));
        // once a day: a second home page opens without them
        open();
        // The first page's dialogs may still be the latest, so the check passes as long as no
        // TipsDialog is showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof TipsDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void upgradesThePersonWithCoins() throws Exception {
        // The switch is set before open, so it is already on when the page is built.
        PrefsUtil.put("UPGRADE_SWITCH", "1");
        HomeFragment home = open();
        View upgrade = home.getView().findViewById(R.id.g3);
        // The upgrade view is not visible at once, so the wait covers whatever the page loads
        // first.
        waitFor(() -> upgrade.getVisibility() == View.VISIBLE);

        upgrade.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        // The price is spanned text. Calling its first ClickableSpan directly does what a tap on
        // that link does, which performClick on the TextView would not.
        TextView price = dialog.findViewById(R.id.e6);
        ((Spanned) price.getText()).getSpans(0, price.length(), ClickableSpan.class)[0].onClick(price);
        // the new user's coins pay for level 2: the person is raised, and the piggy bank counts
        // level 2's bonus
        waitFor(() -> (int) PrefsUtil.get("LEVEL_ADDITION_PERSON", 0) == 10);
        // After paying, the upgrade dialog must no longer be showing.
        assertTrue(!dialog.isShowing());
    }
}
