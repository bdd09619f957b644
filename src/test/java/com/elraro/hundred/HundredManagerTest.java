/*
 * Checks the collect-100 rules through the service found by route. The manager's static instance
 * is cleared before each test so no state carries between tests. Tests write stored preferences
 * such as the running total, the cycle start time and the day-change time, then call the service
 * or manager and read back progress, level, counts and packet sizes. Service and manager share
 * that stored state, so a value written through one is read through the other.
 */
package com.elraro.hundred;

import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.ChargeTestEnv;
import com.qihoo.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syratia.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "collect 100" rules, through the provider the hundred tab looks up by route.
 */
@RunWith(RobolectricTestRunner.class)
public class HundredManagerTest {
    /**
     * One day in milliseconds, used to move stored times back by whole days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private IHundredService service;
    private HundredManager manager;

    @Before
    public void setUp() {
        ChargeTestEnv.start();
        // Nulling the static instance makes getInstance build a new manager over this test's fresh
        // preferences.
        HundredManager.instance = null;
        service = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        assertNotNull(service);
        manager = HundredManager.getInstance();
    }

    @Test
    public void firstOpenBanksNinetyToNinetyTwo() {
        assertTrue(service.isEnabled());
        service.loadData();
        // Pause then start banks the first-open amount, after which the total lies from 90 to 92
        // and the first-open offer is no longer enabled.
        service.pause();
        service.start();
        float total = service.getProgress();
        assertTrue("total " + total, total >= 90f && total <= 92f);
        assertFalse(service.isEnabled());
        // Level is 6 on day 0 of the cycle and falls by one each day, as the day-3 check below
        // shows.
        assertEquals(6, service.getLevel());
    }

    @Test
    public void packetsTaperTowardsTheGoal() {
        manager.setFirstGetHundred(false);
        manager.setInitTime();
        PrefsUtil.put("hundredTotalAmount", 93f);
        // Packet size shrinks as the total nears 100: 0.2 to 0.5 at 93, 0.01 to 0.05 at 98.5,
        // exactly 0.01 at 99.6, and 0 at 99.99.
        float amount = manager.createRedPacket();
        assertTrue("at 93: " + amount, amount >= 0.2f && amount <= 0.5f);
        PrefsUtil.put("hundredTotalAmount", 98.5f);
        amount = manager.createRedPacket();
        assertTrue("at 98.5: " + amount, amount >= 0.01f && amount <= 0.05f);
        PrefsUtil.put("hundredTotalAmount", 99.6f);
        assertEquals(0.01f, manager.createRedPacket(), 0.0001f);
        PrefsUtil.put("hundredTotalAmount", 99.99f);
        assertEquals(0f, manager.createRedPacket(), 0f);
    }

    @Test
    public void bankingAddsThePacketOnce() {
        manager.setFirstGetHundred(false);
        manager.setInitTime();
        PrefsUtil.put("hundredTotalAmount", 96f);
        float amount = manager.createRedPacket();
        service.start();
        // start() adds the created packet exactly once, so progress is 96 plus the amount.
        assertEquals(96f + amount, service.getProgress(), 0.0001f);
        // A rate of 0 after banking shows nothing is left pending.
        assertEquals(0f, service.getRate(), 0f);
    }

    @Test
    public void dailyVideoLimitGrowsWithTheDayOfTheCycle() {
        manager.setInitTime();
        // Day 0 of the cycle allows 7 videos.
        assertEquals(7, service.getCoinCount());
        for (int i = 0; i < 7; i++) {
            // Each refresh uses one video, so seven calls bring both the remaining and pending
            // counts to 0.
            service.refresh();
        }
        assertEquals(0, service.getCoinCount());
        assertEquals(0, service.getPendingCount());
        // day 3 of the cycle allows 14 videos, 7 of them already watched today
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "initTime", System.currentTimeMillis() - 3 * DAY);
        assertEquals(7, service.getCoinCount());
        // Level falls by one per elapsed day: 6 on day 0 becomes 3 on day 3.
        assertEquals(3, service.getLevel());
    }

    @Test
    public void newDayRestoresTheVideos() {
        manager.setInitTime();
        manager.setCurDayLookVideoCount(7);
        manager.saveChangeDayTime();
        assertEquals(0, service.getCoinCount());
        // Moving the stored day-change time back one day makes the next read treat it as a new
        // day, which clears the watched count and restores all 7.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "sp_hundred_change_day_time", System.currentTimeMillis() - DAY);
        assertEquals(7, service.getCoinCount());
    }

    @Test
    public void cycleResetsAfterDayFive() {
        manager.setFirstGetHundred(false);
        PrefsUtil.put("hundredTotalAmount", 97.5f);
        // Six days back is past the cycle's last day, so the next count read starts a new cycle.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), "initTime", System.currentTimeMillis() - 6 * DAY);
        int period = manager.getCurPeriod();
        service.getCoinCount();
        assertEquals(6, service.getLevel());
        assertEquals(0f, service.getProgress(), 0f);
        assertTrue(service.isEnabled());
        // The reset moves to the next period, clears progress and score, and re-enables the offer.
        assertEquals(period + 1, manager.getCurPeriod());
        assertEquals(0, service.getScore());
    }
}
