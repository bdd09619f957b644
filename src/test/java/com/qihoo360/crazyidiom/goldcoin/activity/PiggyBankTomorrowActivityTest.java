/*
 * Opens PiggyBankTomorrowActivity through its route with 120 coins, waits for the started intent
 * and builds the page from it. The page must show the 120 passed in. Clicking must raise a toast
 * telling the player to come back tomorrow and must leave the page open.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syratia.RouteWait;
import syratia.Router;

/**
 * Tomorrow's piggy bank, opened by its route when today's coins are not ready: it shows the coins
 * saved, and receiving only says to come back tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTomorrowActivityTest {

    @Test
    public void showsTheCoinsAndAsksToComeBack() throws Exception {
        Application app = ChargeTestEnv.start();
        Router.getInstance().build("/gold_coin/PiggyBankTomorrowActivity")
                .withInt("gold_coin_in_piggy_bank", 120).navigation(app);
        // the route starts the page once its interceptors have run
        Intent started = RouteWait.nextStartedActivity();
        PiggyBankTomorrowActivity piggy = Robolectric.buildActivity(PiggyBankTomorrowActivity.class, started)
                .setup().get();
        assertEquals("120金币", ((TextView) piggy.findViewById(R.id.j5)).getText().toString());

        piggy.findViewById(R.id.o0).performClick();
        // The toast uses a custom view, so its text is read from toast_text inside getView.
        assertEquals("明天再来领取吧", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
        // Unlike the today page, receiving here must not close the page.
        assertFalse(piggy.isFinishing());
    }
}
