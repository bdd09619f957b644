/*
 * Checks the strength counter through the service's public calls, writing the preference keys
 * named by the service's own constants so a test can set the maximum or the recovery start
 * directly. Each test gets a new service over the Robolectric application and registers itself on
 * the default EventBus, collecting every MainEvent so the last posted change can be checked.
 * Recovery is tested by moving the stored start time back, not by waiting.
 */
package com.qihoo360.crazyidiom.strength.service;

import android.app.Application;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import syratia.MainEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Strength rules: a new player starts full, games spend it down to 0, time brings back one point
 * per interval up to the maximum, and each change is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthServiceImplTest {

    /**
     * EventBus's default mode delivers on the posting thread, so the events posted by addStrength
     * are in this list by the time it returns.
     */
    private final List<MainEvent> events = new ArrayList<>();
    private StrengthServiceImpl service;

    @Subscribe
    public void onEvent(MainEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the service is created and initialised with the same application.
        ContextUtils.setContexts(app, app);
        service = new StrengthServiceImpl();
        service.init(app);
        // Registered after init, so anything init might post is not collected; only the test's own
        // calls count.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this the default bus would keep this instance, and later tests' events would
        // reach it too.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void newPlayerIsFullAndSpendingStartsTheRecoveryClock() {
        assertEquals(StrengthServiceImpl.DEFAULT_MAX, service.getStrengthMax());
        assertEquals(StrengthServiceImpl.DEFAULT_MAX, service.getStrength());
        // Zero while strength is at the maximum: no recovery time is counting.
        assertEquals(0, service.getStrengthRecover());

        service.addStrength(-1);

        assertEquals(StrengthServiceImpl.DEFAULT_MAX - 1, service.getStrength());
        // Time left until the next point, in the unit of RECOVER_INTERVAL_MS; just after a spend
        // it lies in (0, interval].
        int left = service.getStrengthRecover();
        assertTrue(left > 0 && left <= StrengthServiceImpl.RECOVER_INTERVAL_MS);
        MainEvent event = events.get(events.size() - 1);
        assertEquals(StrengthServiceImpl.DEFAULT_MAX - 1, event.getTotalStrength());
        assertEquals(StrengthServiceImpl.DEFAULT_MAX, event.getMaxStrength());
        // A spend is posted with isAddPower false.
        assertTrue(!event.isAddPower);
    }

    @Test
    public void strengthNeverGoesBelowZero() {
        // With the maximum set first, strength starts at 3, so spending 5 would give -2; the
        // result is held at 0.
        PrefsUtil.put(StrengthServiceImpl.KEY_MAX, 3);
        service.addStrength(-5);
        assertEquals(0, service.getStrength());
    }

    @Test
    public void pointsComeBackWithTimeUpToTheMaximum() {
        PrefsUtil.put(StrengthServiceImpl.KEY_MAX, 5);
        // From a full 5, spending 4 leaves 1 and starts the recovery clock.
        service.addStrength(-4);
        assertEquals(1, service.getStrength());
        long interval = StrengthServiceImpl.RECOVER_INTERVAL_MS;
        // Start moved back 2.5 intervals: two whole points return, 1 + 2 = 3, and the half
        // interval does not count.
        PrefsUtil.put(StrengthServiceImpl.KEY_RECOVER_START, System.currentTimeMillis() - interval * 5 / 2);
        assertEquals(3, service.getStrength());
        // Ten intervals would give 11, but recovery stops at the maximum of 5, and with strength
        // full the time left reads 0 again.
        PrefsUtil.put(StrengthServiceImpl.KEY_RECOVER_START, System.currentTimeMillis() - interval * 10);
        assertEquals(5, service.getStrength());
        assertEquals(0, service.getStrengthRecover());
    }

    @Test
    public void rewardsMayGoAboveTheMaximum() {
        PrefsUtil.put(StrengthServiceImpl.KEY_MAX, 5);
        // Adding is not held at the maximum: 5 + 2 = 7.
        service.addStrength(2);
        assertEquals(7, service.getStrength());
        assertTrue(events.get(events.size() - 1).isAddPower);
    }
}
