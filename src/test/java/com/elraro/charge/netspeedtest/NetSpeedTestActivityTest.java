/*
 * Checks the network speed page under Robolectric with no active network. The start button shows
 * its idle label and the latency view shows its placeholder. A click raises one toast and leaves
 * the label unchanged.
 */
package com.elraro.charge.netspeedtest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speed test page: idle on open, and without a network a start tap stays idle with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NetSpeedTestActivityTest {

    @Test
    public void startWithoutNetworkStaysIdle() {
        ChargeTestEnv.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info before the activity is created makes the page's
        // connectivity check see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetSpeedTestActivity activity = Robolectric.buildActivity(NetSpeedTestActivity.class).setup().get();
        Button start = activity.findViewById(R.id.start_button);
        assertEquals("开始测速", start.getText().toString());
        SpeedTestResultView latency = activity.findViewById(R.id.latency_result);
        assertEquals("- -", ((android.widget.TextView) latency.findViewById(R.id.result_value)).getText().toString());

        start.performClick();
        // One toast plus an unchanged label together show that the click was refused rather than a
        // test started.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("开始测速", start.getText().toString());
    }
}
