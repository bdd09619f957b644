package com.qihoo360.crazyidiom.goldcoin.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syratia.RouteWait;
import syratia.Router;
import syratia.StatsReporter;

/** The piggy bank, opened by its route, shows its coins with the home levels' bonus only while the upgrade switch is on. */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTodayActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        Router.init(app);
        try {
            StatsReporter.init(app, false, false, "k", "i", "t", StatType.valueOf2("all"), true);
        } catch (RuntimeException alreadyStarted) {
            // a repeated init throws in debug builds
        }
    }

    private String shown() throws InterruptedException {
        Router.getInstance().build("/gold_coin/PiggyBankTodayActivity")
                .withInt("gold_coin_in_piggy_bank", 200).navigation(app);
        Intent started = RouteWait.nextStartedActivity();
        PiggyBankTodayActivity a = Robolectric.buildActivity(PiggyBankTodayActivity.class, started).setup().get();
        return ((TextView) a.findViewById(R.id.j5)).getText().toString();
    }

    @Test
    public void bonusOnlyWithTheSwitchOn() throws InterruptedException {
        PrefsUtil.put("LEVEL_ADDITION_PERSON", 10);
        PrefsUtil.put("LEVEL_ADDITION_PET", 5);
        assertEquals("200金币", shown());
        PrefsUtil.put("UPGRADE_SWITCH", "1");
        assertEquals("230金币", shown());
    }
}
