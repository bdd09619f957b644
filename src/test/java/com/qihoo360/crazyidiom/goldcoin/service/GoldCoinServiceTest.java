/*
 * Tests the coin service reached by route and holds the polling and server-reading helpers that
 * other test classes import. await pumps the main looper until a condition holds, and serverCoins
 * and serverWithdrawals read the server's own figures over HTTP. The test waits for the account to
 * load, checks that the service's count matches the server and asks for the level-1 offer. It then
 * submits the doubled pick and expects the paid amount, the change reported to the fetchCoinCount
 * listener, the service's count and the server's total all to agree.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.stub.server.GameServer;
import com.google.gson.JsonParser;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import syratia.Router;

/**
 * The gold-coin provider, reached by its route: a level reward is paid into the balance that both
 * the provider and the server report.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinServiceTest {

    private IGoldCoinService service;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        ChargeTestEnv.start();
        service = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper before
     * each sleep so that callbacks posted from other threads run. The last idle and assert make a
     * timeout fail the test instead of returning quietly.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads info.coinTotal from the server's coin-info endpoint. The \A delimiter makes one token
     * of the whole body.
     */
    public static int serverCoins() throws Exception {
        try (InputStream in = new URL(GameServer.get().url() + "/crazyIdiom/getUserCoinInfo").openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("info").get("coinTotal").getAsInt();
        }
    }

    private void loadAccount() throws InterruptedException {
        AtomicInteger loaded = new AtomicInteger();
        // The callback maps success to 1 and failure to -1, leaving 0 while no answer has come;
        // that 0 is what await polls on.
        service.addCoinListener(new SuccessFailureCallback() {
            @Override
            public void onSuccess() {
                loaded.set(1);
            }

            @Override
            public void onFailure() {
                loaded.set(-1);
            }
        });
        await(() -> loaded.get() != 0);
        assertEquals(1, loaded.get());
    }

    @Test
    public void levelRewardReachesBothBalances() throws Exception {
        loadAccount();
        // getCoinVersion is compared with the server's coin total, so here it stands for the
        // service's coin count.
        int before = service.getCoinVersion();
        assertEquals(serverCoins(), before);
        AtomicReference<Integer> change = new AtomicReference<>();
        // The listener is registered before the reward, so the change it reports can be compared
        // with what was paid.
        service.fetchCoinCount((diff, e, total) -> change.set(diff));

        AtomicReference<Integer> offer = new AtomicReference<>();
        service.queryCoinRecord(1, 5, (code, e, coins) -> offer.set(coins));
        await(() -> offer.get() != null);
        assertTrue(offer.get() > 0);
        // the doubled pick after the video (pick 2) pays twice the amount shown
        AtomicReference<Integer> paid = new AtomicReference<>();
        // The callback's coin value arrives untyped and is cast to Integer.
        service.submitCoinTask(1, 2, 3, offer.get(), (code, e, coins) -> paid.set((Integer) coins));
        await(() -> paid.get() != null && change.get() != null);

        // An offer of 30, for example, must be paid as 60, and both the service's count and the
        // server's total must rise by the same 60.
        assertEquals(2 * offer.get(), (int) paid.get());
        assertEquals(paid.get(), change.get());
        assertEquals(before + paid.get(), service.getCoinVersion());
        assertEquals(before + paid.get(), serverCoins());
    }

    /**
     * Counts the entries of the data array in the server's payment records. Callers compare this
     * count before and after an action.
     */
    public static int serverWithdrawals() throws Exception {
        try (InputStream in = new URL(GameServer.get().url() + "/pay/record").openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data").size();
        }
    }
}
