/*
 * Exercises the novice guide service, fetched by its route, on a plain Activity whose content is a
 * single Button. showGuide adds a NoviceGuideOverlay as the last child of the window's decor view.
 * Counting the decor's children before and after shows that a second call adds nothing.
 * dismissGuide then leaves a GuideDialog as the latest dialog shown.
 */
package com.elvotro.novice_guide.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syratia.GuideDialog;
import syratia.NoviceGuideOverlay;
import syratia.Router;

/**
 * The novice guide by its route: the withdraw-page highlight covers the screen once only, and the
 * guide dialog shows.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceGuideServiceTest {

    @Test
    public void highlightOnceThenTheDialog() {
        Application app = ChargeTestEnv.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button target = new Button(activity);
        activity.setContentView(target);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Both later checks compare against this child count taken before the guide.
        int before = decor.getChildCount();
        INoviceGuideService guide = (INoviceGuideService) Router.getInstance()
                .build("/novice_guide/NoivceGuideService").navigation();

        guide.showGuide(activity, target);
        // The overlay goes on top, as the decor's last child.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(overlay instanceof NoviceGuideOverlay);
        assertEquals(before + 1, decor.getChildCount());
        // the highlight is shown once only
        guide.showGuide(activity, target);
        assertEquals(before + 1, decor.getChildCount());

        guide.dismissGuide(activity);
        // ShadowDialog records each dialog that is shown, so the latest one is the one
        // dismissGuide put up.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
