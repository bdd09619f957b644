package com.qihoo360.crazyidiom.goldcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.Router;

/** The piggy bank, opened by its route, shows its coins with the home levels' bonus only while the upgrade switch is on. */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTodayActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }

    private String shown() {
        Router.getInstance().build("/gold_coin/PiggyBankTodayActivity")
                .withInt("gold_coin_in_piggy_bank", 200).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        PiggyBankTodayActivity a = Robolectric.buildActivity(PiggyBankTodayActivity.class, started).setup().get();
        return ((TextView) a.findViewById(R.id.j5)).getText().toString();
    }

    @Test
    public void bonusOnlyWithTheSwitchOn() {
        PrefsUtil.put("LEVEL_ADDITION_PERSON", 10);
        PrefsUtil.put("LEVEL_ADDITION_PET", 5);
        assertEquals("200金币", shown());
        PrefsUtil.put("UPGRADE_SWITCH", "1");
        assertEquals("230金币", shown());
    }
}
