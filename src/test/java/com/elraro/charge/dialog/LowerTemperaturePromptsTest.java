/*
 * Checks two behaviours of the overheating prompts. Both tests start the environment and set up
 * the activity with Robolectric, click one view and then check that the prompt finishes. The
 * cooling test reads the next started activity from the application shadow and checks its target
 * and "from" extra. The keep-alive test checks the close time written to preferences.
 */
package com.elraro.charge.dialog;

import android.app.Application;
import android.content.Intent;

import com.elraro.charge.AppConfig;
import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.charge.ui.MainActivity;
import com.qihoo.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "phone too hot" prompts: with no video ad ready the cooling tap opens the charge host to
 * cool down; closing the keep-alive prompt remembers when it was closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LowerTemperaturePromptsTest {

    @Test
    public void coolingWithoutAReadyAdOpensTheChargeHost() {
        Application app = ChargeTestEnv.start();
        // Created, started and resumed, so the views exist and take clicks.
        LowerTemperatureDialogActivity prompt = Robolectric.setupActivity(LowerTemperatureDialogActivity.class);
        // In this environment no video ad is ready, so the click takes the path that opens the
        // host page.
        prompt.findViewById(R.id.tv_cooling).performClick();
        // Takes the next queued start from the application; null here would fail at getComponent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the host page which prompt sent the user.
        assertEquals("lower_temperature_from_dialog", next.getStringExtra("from"));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void closingTheKeepAlivePromptStoresTheTime() {
        ChargeTestEnv.start();
        LowerTemperatureKeepAliveDialog prompt = Robolectric.setupActivity(LowerTemperatureKeepAliveDialog.class);
        // Taken before the click, so any time stored by the click is at least this value.
        long before = System.currentTimeMillis();
        // Clicks the view n, which closes the prompt.
        prompt.findViewById(R.id.n).performClick();
        assertTrue(prompt.isFinishing());
        // The default 0 fails the check if nothing was stored; the cast requires the stored value
        // to be a Long.
        assertTrue((Long) PrefsUtil.get(AppConfig.lowerTemperatureKeepAliveKey, 0L) >= before);
    }
}
