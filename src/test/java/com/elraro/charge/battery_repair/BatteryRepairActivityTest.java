/*
 * Drives battery repair end to end and at its view model. The page test opens the page through its
 * route, builds it from the started intent and advances the main looper in fixed steps, reading
 * the scores from the views after each step. The model test feeds repair results directly and
 * checks the grade and the finished value around the 900 boundary.
 */
package com.elraro.charge.battery_repair;

import android.content.Intent;
import android.widget.TextView;

import com.belrinex.plugin.weather.utils.PrefsUtils;
import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.charge.battery_repair.ui.BatteryRepairActivity;
import com.elraro.charge.battery_repair.viewmodel.BatteryRepairViewModel;
import com.elraro.charge.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import syratia.BatteryInfo;
import syratia.RouteWait;
import syratia.Router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Battery repair, opened by its route: the check shows a low score, "restore now" runs the ring to
 * a high score and the result page shows that score.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryRepairActivityTest {

    @Test
    public void repairEndsOnTheResultPage() throws Exception {
        // Needed first so routing, contexts and preferences work in this test's application.
        ChargeTestEnv.start();
        Router.getInstance().build("/charge/BatteryRepairActivity").navigation();
        // The route starts the page rather than running it, so the test takes the started intent
        // and builds the activity from it, keeping the route's extras.
        Intent intent = RouteWait.nextStartedActivity();
        assertEquals(BatteryRepairActivity.class.getName(), intent.getComponent().getClassName());
        BatteryRepairActivity page = Robolectric.buildActivity(BatteryRepairActivity.class, intent).setup().get();

        // Advances the main looper by six seconds so the check finishes and shows its score before
        // it is read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The text of view r must be a plain integer; parseInt throws otherwise and fails the
        // test.
        int low = Integer.parseInt(((TextView) page.findViewById(R.id.r)).getText().toString());
        // The value is used as the failure message, so a miss shows the actual score.
        assertTrue(String.valueOf(low), low >= 20 && low <= 40);
        assertFalse(page.isFinishing());

        page.findViewById(R.id.R).performClick();
        // Another six seconds lets the repair run to the end, after which the page has finished
        // and stored its repair time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
        // A default of 0 means the test fails if the time was never stored; the stored value must
        // be a long.
        assertTrue((long) PrefsUtils.getPref("last_battery_repair_time", 0L) > 0L);

        // The next started intent after the repair must be the result page.
        Intent result = RouteWait.nextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity resultPage = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        String line = ((TextView) resultPage.findViewById(R.id.resultTipDesTv)).getText().toString();
        // matches requires the whole line to fit, and the score is the only group: a line with 95
        // in the digit slot yields 95.
        Matcher m = Pattern.compile("当前电池得分:(\\d+)分").matcher(line);
        assertTrue(line, m.matches());
        int high = Integer.parseInt(m.group(1));
        // The line is the failure message, so a wrong format or score is visible.
        assertTrue(line, high >= 90 && high <= 100);
        assertEquals("电池已修复完成！", ((TextView) resultPage.findViewById(R.id.resultTipTv)).getText().toString());
    }

    /**
     * The repair stages: 200-400 marks the battery poor without finishing, 900 and above finishes.
     */
    @Test
    public void repairStages() {
        ChargeTestEnv.start();
        BatteryRepairViewModel model = new BatteryRepairViewModel();
        // Puts the model in its low-battery state before results are fed in.
        model.showLowBatteryLevel();
        // 300 lies in the 200-400 band, so the battery grade turns poor while the repair value
        // stays unset.
        model.onRepairResult(300);
        // Runs pending main-looper work so values delivered through it are readable.
        ShadowLooper.idleMainLooper();
        BatteryInfo info = model.getBatteryLiveData().getValue();
        assertEquals("差", info.getGrade());
        assertEquals(null, model.getRepairLiveData().getValue());
        // 899 is just below the finishing threshold, so the repair value must still be unset.
        model.onRepairResult(899);
        ShadowLooper.idleMainLooper();
        assertEquals(null, model.getRepairLiveData().getValue());
        // 900 is the first finishing value; the repair value then holds the top grade.
        model.onRepairResult(900);
        ShadowLooper.idleMainLooper();
        assertEquals("优", model.getRepairLiveData().getValue().getGrade());
    }
}
