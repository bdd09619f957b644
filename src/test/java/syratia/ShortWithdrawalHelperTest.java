/*
 * Runs the shared ShortWithdrawalHelper against the shipped period config, after
 * ChargeTestEnv.start and a reset of the helper's singleton, so each test begins in the first
 * period with no coins. Ad shows go in through onAdShow with a style and a CPM. The tests read
 * back the coins, the remaining coins, the progress, the current period's amount and the
 * withdrawal list. A period closes only through goToNextPeriod once isComplete holds, and the
 * filling loops stop after 40 shows so a stuck count cannot hang the test.
 */
package syratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Short withdrawal rules with the shipped period config (tx_config.json): ad income becomes coins
 * and progress towards the period's amount, a full period closes into a record and opens the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortWithdrawalHelperTest {

    private ShortWithdrawalHelper helper;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /**
     * The helper's shared instance made again for this test's Application: a JVM keeps the first
     * test's instance, which has read another Application's preferences.
     */
    public static ShortWithdrawalHelper freshHelper() throws ReflectiveOperationException {
        // The static field named instance is cleared by reflection so the next getInstance builds
        // a new helper, which init then prepares.
        java.lang.reflect.Field instance = ShortWithdrawalHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShortWithdrawalHelper helper = ShortWithdrawalHelper.getInstance();
        helper.init();
        return helper;
    }

    @Before
    public void setUp() throws Exception {
        ChargeTestEnv.start();
        helper = freshHelper();
    }

    @Test
    public void adIncomeBecomesCoinsAndProgress() {
        // Before any show, the first period pays 0.3 and needs 300 coins.
        assertEquals(0.3f, helper.getWithdrawalMoney(), 0.0001f);
        assertEquals(300, helper.getRemainCoin());
        // CPM 20 is 0.02 a show; half of it is shared: 0.01, which is 10 coins
        helper.onAdShow(1, 20f);
        assertEquals(10, helper.getCoinCount());
        // Remaining is target minus coins, 300 - 10 = 290, and progress is 10 / 300, about 0.033.
        assertEquals(290, helper.getRemainCoin());
        assertEquals(10 / 300f, helper.getProgress(), 0.001f);
        // other ad styles earn nothing
        helper.onAdShow(2, 20f);
        assertEquals(10, helper.getCoinCount());
    }

    @Test
    public void aFullPeriodClosesIntoARecordAndOpensTheNext() {
        // With nothing earned there is no period to close, so the answer is null.
        assertNull(helper.goToNextPeriod());
        // a reward never pays more than 300 coins, and the last one lands on the target
        for (int i = 0; i < 40 && !helper.isComplete(); i++) {
            // Each show here earns far more than the period lacks; a show pays at most 300 coins
            // and the last is cut to what is left, so the count ends exactly at 300.
            helper.onAdShow(1, 5000f);
        }
        assertEquals(300, helper.getCoinCount());
        assertEquals(1f, helper.getProgress(), 0f);
        // The closed record carries period 0 and its 0.3; the helper moves on to period 1, which
        // pays 0.5.
        RedPacketProgress done = helper.goToNextPeriod();
        assertEquals(0, done.period);
        assertEquals(0.3f, done.money, 0.0001f);
        assertEquals(1, helper.getWithdrawPeriod());
        assertEquals(0.5f, helper.getWithdrawalMoney(), 0.0001f);
    }

    @Test
    public void listShowsWhichPeriodsCanBeWithdrawn() {
        // the current period with the coins it still lacks, then the later periods' amounts
        List<RedPacketProgress> list = helper.getWithdrawalList();
        // The type field marks the row's kind, as these assertions show: 300 for the current
        // period, 400 for a later one, 200 for a closed one.
        assertEquals(300, list.get(0).type);
        // No coins yet, so the current row still lacks the full 300.
        assertEquals(300, list.get(0).shortDifferenceCoin);
        assertEquals(400, list.get(1).type);
        // The row after the current one reports period 2 and pays 0.5.
        assertEquals(2, list.get(1).period);
        assertEquals(0.5f, list.get(1).money, 0.0001f);
        // at a tier's edge (CPM 20) period 3 shows the tier that pays it, [20, 100000): 1.5
        helper.onAdShow(1, 20f);
        // Row 2's amount depends on the CPM seen: after one show at CPM 20 it reads 1.5.
        assertEquals(1.5f, helper.getWithdrawalList().get(2).money, 0.0001f);

        for (int i = 0; i < 40 && !helper.isComplete(); i++) {
            helper.onAdShow(1, 5000f);
        }
        // Closes the first period once the loop has filled it.
        helper.goToNextPeriod();
        // the closed period may now be withdrawn; the next one is current
        list = helper.getWithdrawalList();
        // The list now opens with the closed period as a 200 row paying 0.3, then the new current
        // row paying 0.5.
        assertEquals(200, list.get(0).type);
        assertEquals(0.3f, list.get(0).money, 0.0001f);
        assertEquals(300, list.get(1).type);
        assertEquals(0.5f, list.get(1).money, 0.0001f);
    }
}
