/*
 * Opens the new-user gift page through its route and checks what its two buttons do. The test
 * instance subscribes to the default EventBus between setUp and tearDown, collecting each
 * GiftPackClosedEvent into closed. open() routes to the page, builds it from the started intent
 * and checks the new-user flag. The video test initializes ads with a failing loader and polls
 * until the page finishes; the close test expects it to finish at once without a reward.
 */
package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import syratia.GiftPackClosedEvent;
import syratia.Router;
import syratia.ShortWithdrawalHelper;

/**
 * The new-user gift page, opened by its route: watching the video pays the gift, closing does not;
 * either way the page tells the game home it has closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserGiftPackActivityTest {

    private Application app;
    /**
     * Events in arrival order; each test instance starts with an empty list and reads only the
     * first event.
     */
    private final List<GiftPackClosedEvent> closed = new ArrayList<>();

    @Subscribe
    public void onClosed(GiftPackClosedEvent event) {
        closed.add(event);
    }

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the default bus from holding this instance into later tests.
        EventBus.getDefault().unregister(this);
    }

    private NewUserGiftPackActivity open() {
        // Routed with the Application as context, so the started intent is read from the
        // Application's shadow.
        Router.getInstance().build("/home_page/NewUserGiftPackActivity").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        NewUserGiftPackActivity page = Robolectric.buildActivity(NewUserGiftPackActivity.class, started).setup().get();
        // opening it marks the user as no longer new
        assertEquals(1, (int) PrefsUtil.get("s_p_k_new_user", 0));
        return page;
    }

    @Test
    public void watchingTheVideoPaysTheGift() throws Exception {
        // the app's ad init (CrazyIdiomApplication.initAd); no ad server is reachable here
        AdSdkManager.getInstance().init(app, false, (url, payload) -> payload.onError(-1, "offline"));
        // Baseline for the coin growth checked at the end.
        int coins = ShortWithdrawalHelper.getInstance().getCoinCount();
        NewUserGiftPackActivity page = open();
        page.findViewById(R.id.x3).performClick();
        // Up to 200 rounds of 50 ms, about ten seconds, for the video flow to finish the page.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        // get(0) throws if the page posted no event.
        assertTrue(closed.get(0).rewarded);
        assertTrue(ShortWithdrawalHelper.getInstance().getCoinCount() > coins);
    }

    @Test
    public void closingPaysNothing() {
        NewUserGiftPackActivity page = open();
        page.findViewById(R.id.H2).performClick();
        // Checked right after the click with no looper idling, so closing finishes the page within
        // the click itself.
        assertTrue(page.isFinishing());
        assertFalse(closed.get(0).rewarded);
    }
}
