package com.qihoo360.crazyidiom.appdata.account;

import static com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import syratia.Router;

/**
 * The cash provider, reached by its route: a red packet received raises the cash its listeners
 * hear of, a withdrawal within the cash is paid, and one over it comes back with the server's
 * refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CashServiceTest {

    private ICashService cash;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        ChargeTestEnv.start();
        cash = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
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

    @Test
    public void packetsOfferTheNewUserLimitOnlyWithoutCash() throws Exception {
        AtomicReference<CashRedBagInfo> first = new AtomicReference<>();
        cash.getRedBagInfo(0, (code, e, info) -> first.set(info));
        await(() -> first.get() != null);
        AtomicReference<Integer> received = new AtomicReference<>();
        cash.receiveRedBag(first.get(), 0f, 0, 0, (code, e, body) -> received.set(code));
        await(() -> received.get() != null);

        // with cash in the account, a packet offers the smaller limit of an existing user
        AtomicReference<CashRedBagInfo> next = new AtomicReference<>();
        cash.getRedBagInfo(0, (code, e, info) -> next.set(info));
        await(() -> next.get() != null);
        assertEquals(5, next.get().showMaxAddCash);
    }
}
