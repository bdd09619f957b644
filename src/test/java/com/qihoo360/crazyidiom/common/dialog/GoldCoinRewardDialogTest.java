package com.qihoo360.crazyidiom.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The level reward dialog shows the coins the server offers for the level and pays exactly them
 * into the account when "receive" is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinRewardDialogTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Test
    public void showsTheOfferAndPaysIt() throws Exception {
        Application app = ChargeTestEnv.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = GoldCoinServiceTest.serverCoins();

        GoldCoinRewardDialog dialog = new GoldCoinRewardDialog(activity, 1, 3);
        dialog.show();
        TextView amount = dialog.findViewById(R.id.D0);
        GoldCoinServiceTest.await(() -> !amount.getText().toString().equals(app.getString(R.string.u, 0)));
        int offer = Integer.parseInt(amount.getText().toString().replaceAll("\\D", ""));
        assertTrue(offer > 0);

        dialog.findViewById(R.id.X3).performClick();
        assertFalse(dialog.isShowing());
        GoldCoinServiceTest.await(() -> {
            try {
                return GoldCoinServiceTest.serverCoins() == before + offer;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(before + offer, GoldCoinServiceTest.serverCoins());
    }
}
