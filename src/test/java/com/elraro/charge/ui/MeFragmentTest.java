/*
 * Hosts the Me fragment in a plain fragment activity and clicks the feedback row. The routed
 * intent is captured and its target and url extra are checked. The web page is then built from
 * that intent to check the title it shows.
 */
package com.elraro.charge.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.RouteWait;

import static org.junit.Assert.assertEquals;

/**
 * The Me tab: the feedback row opens the in-app web page by its route, titled and on its address.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void feedbackOpensTheWebPage() throws Exception {
        ChargeTestEnv.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment fragment = MeFragment.newInstance();
        // commitNow attaches the fragment synchronously so its view can be searched right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.W0).performClick();
        Intent intent = RouteWait.nextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://feedback.example/protocol/app/feedback.html?searchword=app", intent.getStringExtra("url"));

        // Building from the captured intent passes the same extras the row set, so the title shown
        // comes from that launch.
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.x0)).getText().toString());
    }
}
