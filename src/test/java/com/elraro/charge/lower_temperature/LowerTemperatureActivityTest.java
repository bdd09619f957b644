/*
 * Drives the cooling page from start to finish under Robolectric. A current temperature is posted
 * on the shared data object before the page opens. The activity is built, its surface callbacks
 * are fired by hand so that playback starts, and the main looper is run past the clip's end. The
 * same data object is read before and after, so the assertions compare the instance the page
 * changed. The started intent is then used to build the result page.
 */
package com.elraro.charge.lower_temperature;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.belrinex.plugin.weather.utils.PrefsUtils;
import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.charge.lower_temperature.data.LowerTemperatureData;
import com.elraro.charge.lower_temperature.ui.LowerTemperatureActivity;
import com.elraro.charge.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import syratia.LowerTemperatureManager;

import syratia.RouteWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cooling page plays its video; at the end the temperature is at most 36.1 (below it before
 * rounding to a tenth), by a 2-4 degree drop or set to 35.2, the time of the cool-down is kept and
 * the result page shows the new temperature and the drop.
 */
@RunWith(RobolectricTestRunner.class)
public class LowerTemperatureActivityTest {

    @Test
    public void finishedVideoCoolsDown() throws Exception {
        ChargeTestEnv.start();
        // Every media source reports a 500 ms duration, so idling the looper for one second below
        // is enough for playback to finish.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(500, 0));
        LowerTemperatureData data = LowerTemperatureManager.INSTANCE.getLowerTemperatureData();
        // Posting fixes a starting temperature on the data object before the page opens, so the
        // value read next is a stable baseline.
        LowerTemperatureManager.INSTANCE.postCurrentTemperature();
        double before = data.getCurrentTemperature();

        LowerTemperatureActivity activity = Robolectric.buildActivity(LowerTemperatureActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.u0);
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is told by hand, and that is what lets the video begin.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertTrue(activity.isFinishing());
        double after = data.getCurrentTemperature();
        double drop = before - after;
        // The drop bounds are widened by 0.05 on each side to absorb rounding to one decimal. For
        // example, 38.4 before and 35.7 after gives a drop of about 2.7 and passes. A result of
        // exactly 35.2 passes whatever the drop.
        assertTrue(before + " -> " + after, after <= 36.1 && (after == 35.2 || (drop >= 1.95 && drop <= 4.05)));
        assertFalse(data.isLowerTemperature());
        // A positive stored time shows the cool-down moment was saved; 0 is only the default for a
        // missing key.
        assertTrue((long) PrefsUtils.getPref("last_lower_temperature_time", 0L) > 0L);

        Intent result = RouteWait.nextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // The expected text is built from the same after value and drop number the data holds, so
        // it checks the format rather than fixed figures.
        assertEquals("当前温度:" + after + "°C手机降温:" + data.getLowerTemperatureNumber() + "°C",
                ((TextView) page.findViewById(R.id.resultTipDesTv)).getText().toString());
    }
}
