/*
 * After the new-user coin task runs on the main activity, the play button in the latest dialog
 * must switch the activity to tab index 2.
 */
package com.elraro.charge.service;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.charge.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syratia.CoinFlyTask;

import static org.junit.Assert.assertEquals;

/**
 * After the new-user coins fly out, the game invitation's play button opens the game tab through
 * the main-page service's route.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceImpTest {

    @Test
    public void gameInvitationOpensTheGameTab() {
        ChargeTestEnv.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The task is run directly on the test thread so the invitation dialog exists before it is
        // looked up.
        new CoinFlyTask(main).run();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play).performClick();
        assertEquals(2, main.currentTab);
    }
}
