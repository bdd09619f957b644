/*
 * Builds the hundred fragment through its route and hosts it in a plain fragment activity. The
 * manager's static instance is reset first, so each test sees a fresh first open. Tests then
 * change the manager's watched-video count and post a HundredTabShowEvent on the default EventBus
 * to make the tab refresh. Its labels, or the toast it raises, are then read.
 */
package com.elraro.hundred.ui;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elraro.hundred.HundredManager;
import com.elraro.hundred.R;
import com.elraro.charge.ChargeTestEnv;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import syratia.HundredTabShowEvent;
import syratia.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The hundred tab as the host shows it: the fragment from its route in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class HundredFragmentTest {
    private FragmentActivity activity;
    private Fragment fragment;

    @Before
    public void setUp() {
        ChargeTestEnv.start();
        HundredManager.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = (Fragment) Router.getInstance().build("/hundred/HundredFragment").navigation();
        assertNotNull(fragment);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets posted work run, so the first-open dialog and labels are in place before any
        // test reads them.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void firstOpenBanksTheSurprisePacket() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SurpriseDialog);
        // The shown total is parsed as a number so the 90 to 92 range can be checked.
        float shown = Float.parseFloat(text(R.id.c));
        assertTrue("shown " + shown, shown >= 90f && shown <= 92f);
        assertEquals("今日剩余7次机会", text(R.id.u));
        assertEquals("活动剩余6天", text(R.id.l));
    }

    @Test
    public void recreatedViewRegistersOnce() {
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detach then attach recreates the fragment's view, and the event below must still be
        // handled once for the new view.
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        HundredManager.getInstance().setCurDayLookVideoCount(3);
        EventBus.getDefault().post(new HundredTabShowEvent());
        // With 3 of 7 videos watched, 7 − 3 = 4 chances remain.
        assertEquals("今日剩余4次机会", text(R.id.u));
    }

    @Test
    public void noChanceLeftSaysComeTomorrow() {
        HundredManager.getInstance().setCurDayLookVideoCount(7);
        EventBus.getDefault().post(new HundredTabShowEvent());
        // With all 7 videos used, the chance label switches to its used-up text.
        assertEquals("今日机会已用完", text(R.id.u));
        fragment.getView().findViewById(R.id.v).performClick();
        // The toast is shown from posted work, so the looper is idled first; its text is read from
        // a custom toast view.
        ShadowLooper.idleMainLooper();
        TextView toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(com.elvotro.charge.R.id.toast_text);
        assertEquals("今日次数已用完，明天再来吧", toast.getText().toString());
    }
}
