package syratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Short withdrawal rules with the shipped period config (tx_config.json): ad income becomes coins
 * and progress towards the period's amount, a full period closes into a record and opens the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortWithdrawalHelperTest {

    private ShortWithdrawalHelper helper;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        Router.init(app);
        try {
            StatsReporter.init(app, false, false, "k", "i", "t", StatType.valueOf2("all"), true);
        } catch (RuntimeException alreadyStarted) {
            // a repeated init throws in debug builds
        }
        // a fresh helper for each test's fresh preferences
        java.lang.reflect.Field instance = ShortWithdrawalHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        helper = ShortWithdrawalHelper.getInstance();
        helper.init();
    }

    @Test
    public void adIncomeBecomesCoinsAndProgress() {
        assertEquals(0.3f, helper.getWithdrawalMoney(), 0.0001f);
        assertEquals(300, helper.getRemainCoin());
        // CPM 20 is 0.02 a show; half of it is shared: 0.01, which is 10 coins
        helper.onAdShow(1, 20f);
        assertEquals(10, helper.getCoinCount());
        assertEquals(290, helper.getRemainCoin());
        assertEquals(10 / 300f, helper.getProgress(), 0.001f);
        // other ad styles earn nothing
        helper.onAdShow(2, 20f);
        assertEquals(10, helper.getCoinCount());
    }

    @Test
    public void aFullPeriodClosesIntoARecordAndOpensTheNext() {
        assertNull(helper.goToNextPeriod());
        // a reward never pays more than 300 coins, and the last one lands on the target
        for (int i = 0; i < 40 && !helper.isComplete(); i++) {
            helper.onAdShow(1, 5000f);
        }
        assertEquals(300, helper.getCoinCount());
        assertEquals(1f, helper.getProgress(), 0f);
        RedPacketProgress done = helper.goToNextPeriod();
        assertEquals(0, done.period);
        assertEquals(0.3f, done.money, 0.0001f);
        assertEquals(1, helper.getWithdrawPeriod());
        assertEquals(0.5f, helper.getWithdrawalMoney(), 0.0001f);
    }
}
