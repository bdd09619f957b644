package com.qihoo360.crazyidiom.appdata.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;

import com.elvotro.stub.server.GameServer;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import syratia.Router;
import syratia.StatsReporter;

/**
 * The cash provider, reached by its route: a red packet received raises the cash its listeners
 * hear of, a withdrawal within the cash is paid, and one over it comes back with the server's
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CashServiceTest {

    private ICashService cash;

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        Router.init(app);
        try {
            StatsReporter.init(app, false, false, "k", "i", "t", StatType.valueOf2("all"), true);
        } catch (RuntimeException alreadyStarted) {
            // a repeated init throws in debug builds
        }
        cash = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
    }

    /** Lets the server answer and the main thread run the callbacks, for at most 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void redPacketThenWithdrawals() throws Exception {
        AtomicReference<Float> heard = new AtomicReference<>();
        cash.addCashListener((diff, old) -> heard.set(old + diff));
        AtomicReference<CashRedBagInfo> packet = new AtomicReference<>();
        cash.getRedBagInfo(0, (code, e, info) -> packet.set(info));
        await(() -> packet.get() != null);
        assertNotNull(packet.get().id);

        AtomicReference<Integer> received = new AtomicReference<>();
        cash.receiveRedBag(packet.get(), 0f, 0, 0, (code, e, body) -> received.set(code));
        await(() -> received.get() != null && heard.get() != null);
        float balance = packet.get().curCashAmount + packet.get().redBagCashAmount;
        assertEquals(balance, heard.get(), 0.001f);

        AtomicReference<Integer> over = new AtomicReference<>();
        cash.withdrawCash(balance + 1, (code, e, m) -> over.set(code));
        await(() -> over.get() != null);
        assertEquals(1002, (int) over.get());

        AtomicReference<Integer> paid = new AtomicReference<>();
        cash.withdrawCash(0.01f, (code, e, m) -> paid.set(code));
        await(() -> paid.get() != null);
        assertEquals(0, (int) paid.get());
    }
}
