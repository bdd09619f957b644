package com.elvotro.charge;

import android.app.Dialog;
import android.content.Intent;

import com.elraro.charge.ui.MainActivity;
import com.qihoo.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import syratia.SdkBootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as the launcher runs it: consent first, then the main page; declining opens it in
 * visitor mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainProcessShadow.class)
public class StartTest {

    private Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void agreeingOpensTheMainPageAndIsKept() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChargeApplication);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(SdkBootstrap.getInstance().canStart());

        consent.findViewById(com.elraro.charge.R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SdkBootstrap.getInstance().canStart());

        // a second start goes straight on
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void decliningOpensTheMainPageInVisitorMode() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(com.elraro.charge.R.id.tv_disagree).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SdkBootstrap.getInstance().canStart());
        assertTrue((boolean) PrefsUtil.get("s_p_k_is_visitor_model", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(com.elraro.charge.R.id.tab_me).performClick();
        // the Me tab asks for consent again
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(again.findViewById(com.elraro.charge.R.id.tv_agree).isShown());
    }
}
