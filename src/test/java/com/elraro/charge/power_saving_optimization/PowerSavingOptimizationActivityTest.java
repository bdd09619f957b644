/*
 * Exercises the power saving page's selection flow. Two scanned apps arrive as a parcelable list
 * extra, and the list is measured and laid out so its rows exist as child views. Clicks on a row,
 * the select-all toggle and the confirm button are checked against the count label. Confirming
 * ends the page, stores a time preference and starts a result page, which is built from the
 * captured intent so its saving text can be read.
 */
package com.elraro.charge.power_saving_optimization;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belrinex.plugin.weather.utils.PrefsUtils;
import com.belrinex.plugin.weather.utils.ScanAppInfo;
import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elraro.charge.result.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import syratia.RouteWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The power saving page: scanned apps all selected, a row tap and select-all keep the count, an
 * empty selection cannot be confirmed and a confirm records the saving and shows it on the result
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSavingOptimizationActivityTest {

    @Test
    public void selectionAndConfirm() throws Exception {
        ChargeTestEnv.start();
        ArrayList<ScanAppInfo> apps = new ArrayList<>();
        apps.add(new ScanAppInfo("地图", "a.map", "120MB"));
        // The second app has no size, so the page must still list and count an entry whose size is
        // null.
        apps.add(new ScanAppInfo("视频", "a.video", null));
        Intent intent = new Intent().putParcelableArrayListExtra("scan_apps", apps);
        PowerSavingOptimizationActivity activity = Robolectric
                .buildActivity(PowerSavingOptimizationActivity.class, intent).setup().get();
        TextView selected = activity.findViewById(R.id.O0);
        TextView all = activity.findViewById(R.id.P0);
        RecyclerView list = activity.findViewById(R.id.q0);
        // Without a layout pass the recycler view has no children, and getChildAt(0) below would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("已选2个", selected.getText().toString());

        list.getChildAt(0).performClick();
        assertEquals("已选1个", selected.getText().toString());
        // Once one app is deselected, the toggle offers select-all again.
        assertEquals("全选", all.getText().toString());
        all.performClick();
        assertEquals("已选2个", selected.getText().toString());
        // A second toggle click with everything selected clears the selection, which gives the
        // empty case used next.
        all.performClick();
        assertEquals("已选0个", selected.getText().toString());

        // With nothing selected, confirm must leave the page open.
        activity.findViewById(R.id.M0).performClick();
        assertFalse(activity.isFinishing());
        all.performClick();
        activity.findViewById(R.id.M0).performClick();
        assertTrue(activity.isFinishing());
        // A positive stored time shows the saving was recorded; 0 is only the default for a
        // missing key.
        assertTrue((long) PrefsUtils.getPref("last_power_saving_time", 0L) > 0L);

        // two apps at 7.5 minutes each, on the result page
        Intent result = RouteWait.nextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity page = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("预计节约:15分钟", ((TextView) page.findViewById(R.id.resultTipDesTv)).getText().toString());
    }
}
