/*
 * Tests the piggy-bank page reached through the router with 200 coins in the intent. open waits
 * for the started intent and builds PiggyBankTodayActivity from it, and shown reads the coin text
 * of a newly opened page. One test pays a level task, loads the coin config, receives and expects
 * the server's coin total to rise by ten. The other checks that the level bonuses stored in prefs
 * are added only once UPGRADE_SWITCH is 1.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest;
import com.qihoo.utils.PrefsUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.RouteWait;
import syratia.Router;

/**
 * The piggy bank, opened by its route: receiving pays the coins it saved into the account, and it shows its
 * coins with the home levels' bonus only while the upgrade switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTodayActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /** Opens the piggy bank with 200 coins, as the home page's piggy icon does. */
    private PiggyBankTodayActivity open() throws InterruptedException {
        Router.getInstance().build("/gold_coin/PiggyBankTodayActivity")
                .withInt("gold_coin_in_piggy_bank", 200).navigation(app);
        // the route starts the page once its interceptors have run
        Intent started = RouteWait.nextStartedActivity();
        return Robolectric.buildActivity(PiggyBankTodayActivity.class, started).setup().get();
    }

    private String shown() throws InterruptedException {
        return ((TextView) open().findViewById(R.id.j5)).getText().toString();
    }

    @Test
    public void receivingPaysTheCoinsIntoTheAccount() throws Exception {
        IGoldCoinService service = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // a level's 100 coins put a tenth into the piggy bank; the coin config names its task
        AtomicInteger steps = new AtomicInteger();
        // Both calls are asynchronous. Each callback bumps steps, so the await below returns only
        // when both have answered, in either order.
        service.submitCoinTask(1, 0, 1, 100, (code, e, coins) -> steps.incrementAndGet());
        service.fetchCoinInfo((code, e, result) -> steps.incrementAndGet());
        GoldCoinServiceTest.await(() -> steps.get() == 2);
        int before = GoldCoinServiceTest.serverCoins();
        PiggyBankTodayActivity piggy = open();
        piggy.findViewById(R.id.a0).performClick();
        // the page closes once the server has paid
        GoldCoinServiceTest.await(piggy::isFinishing);
        // The server gains 10, not the 200 put in the intent, so the amount paid comes from the
        // saved coins and not from the route extra.
        assertEquals(before + 10, GoldCoinServiceTest.serverCoins());
    }

    @Test
    public void bonusOnlyWithTheSwitchOn() throws Exception {
        PrefsUtil.put("LEVEL_ADDITION_PERSON", 10);
        PrefsUtil.put("LEVEL_ADDITION_PET", 5);
        // With the switch not yet set, the stored bonuses leave the 200 from the intent unchanged.
        assertEquals("200金币", shown());
        PrefsUtil.put("UPGRADE_SWITCH", "1");
        // 230 matches 200 × (100 + 10 + 5) / 100, that is, the two prefs taken as percent.
        assertEquals("230金币", shown());
    }
}
