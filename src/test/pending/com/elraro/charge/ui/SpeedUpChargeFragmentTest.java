package com.elraro.charge.ui;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elraro.charge.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The charge tab in a plain activity: the reward button, its cool-down and the red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpChargeFragmentTest {
    private FragmentActivity activity;
    private SpeedUpChargeFragment fragment;

    @Before
    public void setUp() {
        if (ContextUtils.getAppContext() == null) {
            ContextUtils.setContexts(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        fragment = SpeedUpChargeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    private TextView button() {
        return fragment.getView().findViewById(R.id.N0);
    }

    @Test
    public void rewardButtonOpensTheRedPacket() {
        open();
        assertTrue(button().isClickable());
        button().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RedPacketDialog);
        dialog.findViewById(com.elraro.ad_export.R.id.i).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void coolDownResumesFromTheStoredRemainder() {
        PrefsUtil.put("LAST_REWARD_COUNT_DOWN_TIME", 65_000L);
        open();
        assertFalse(button().isClickable());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button().getText().toString(), button().getText().toString().startsWith("01:0"));
        ShadowLooper.idleMainLooper(70, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(button().isClickable());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(0L, (long) PrefsUtil.get("LAST_REWARD_COUNT_DOWN_TIME", -1L));
    }

    @Test
    public void lockedPacketCountsDown() {
        PrefsUtil.put("s_p_k_red_packet_1_receive_remain_time", 75_000L);
        open();
        RedPacketView packet = fragment.getView().findViewById(R.id.g1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TextView label = packet.findViewById(R.id.Q0);
        assertEquals("1:14", label.getText().toString());
        packet.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        View other = fragment.getView().findViewById(R.id.h1);
        other.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
    }
}
