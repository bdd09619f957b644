/*
 * Opens the two debug pages the way the app triggers them. DebugTapCounter starts the debug route
 * on its sixth tap, and DebugPageCallback starts the level data route. Each started intent comes
 * from RouteWait and is built into a real activity. The page's text is then read from the first
 * child of android.R.id.content.
 */
package com.elvotro.crazyidiom.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.float_ball.DebugPageCallback;
import com.qihoo360.crazyidiom.goldcoin.activity.DebugTapCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.LevelProgress;
import syratia.RouteWait;

/**
 * The debug pages through their routes: the sixth quick tap opens /debug/DebugActivity, and the
 * debug float ball opens /debug/LevelDataDebugActivity, which shows the levels passed.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPagesTest {

    private Application app;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }


    @Test
    public void quickTapsAndTheFloatBallOpenTheDebugPages() throws Exception {
        DebugTapCounter counter = new DebugTapCounter();
        for (int i = 0; i < 5; i++) {
            // Five taps stay below the threshold, so no activity has been started yet.
            counter.onTap();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // The sixth tap starts the debug route.
        counter.onTap();
        Intent debug = RouteWait.nextStartedActivity();
        assertNotNull(debug);
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(DebugActivity.class, debug).setup().get();
        assertTrue(text(page).startsWith("调试"));

        // Records 3 under argument 1, which the level page prints beside
        // LevelProgress.getMaxLevel(1).
        LevelProgress.update(3, 1);
        DebugPageCallback.Companion.getInstance().onClick();
        Intent levels = RouteWait.nextStartedActivity();
        assertEquals(LevelDataDebugActivity.class.getName(), levels.getComponent().getClassName());
        page = Robolectric.buildActivity(LevelDataDebugActivity.class, levels).setup().get();
        // The page's text is the assert message, so a failure shows what the page actually
        // printed.
        assertTrue(text(page), text(page).contains("成语接龙: 3 / " + LevelProgress.getMaxLevel(1)));
    }

    private static String text(Activity page) {
        // Assumes each debug page puts a single TextView first under the content view.
        return ((TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
