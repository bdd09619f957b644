/*
 * Checks the debug float ball service, found by route, by counting the WindowManager's views
 * through ShadowWindowManagerImpl. With overlays denied, attachFloatBall starts the
 * overlay-permission settings action and adds no window. With overlays allowed it adds one view,
 * and hideFloatBall removes it again. All counts are relative to the number of windows already
 * present.
 */
package com.elvotro.crazyidiom.float_ball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo360.crazyidiom.common.interfaces.IFloatBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import syratia.Router;

/**
 * The debug float ball by its route: without the overlay permission it asks for it; with it the
 * ball is put in a window of its own, and hiding takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallServiceTest {

    @Test
    public void asksForThePermissionThenFloats() {
        Application app = ChargeTestEnv.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // Counting before the ball exists makes the checks independent of any windows the app
        // opened on its own.
        int before = windows.getViews().size();
        IFloatBallService ball = (IFloatBallService) Router.getInstance()
                .build("/float_ball/FloatBallServiceImp").navigation();
        // showFloatBall is called first, and both attach calls follow it.
        ball.showFloatBall();

        ShadowSettings.setCanDrawOverlays(false);
        ball.attachFloatBall(activity);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        // With the permission denied, the window count is unchanged.
        assertEquals(before, windows.getViews().size());

        ShadowSettings.setCanDrawOverlays(true);
        ball.attachFloatBall(activity);
        assertEquals(before + 1, windows.getViews().size());
        ball.hideFloatBall();
        // Hiding brings the count back to its starting value.
        assertEquals(before, windows.getViews().size());
    }
}
