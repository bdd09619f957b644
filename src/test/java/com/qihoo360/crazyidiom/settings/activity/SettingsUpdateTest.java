/*
 * Runs the settings page's update check against the game server, whose reported latest version is
 * set through a system property. One test goes through three cases in order: a newer version shows
 * a dialog naming it, an equal version shows nothing, and a stopped server shows the failure
 * toast. checkUpdate taps row 5 and polls until a dialog or toast appears or about two seconds
 * pass.
 */
package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo.utils.AppConfig;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page's 检查更新 through the update service's route: the update dialog when the
 * server has a newer version, nothing when the app is current, the failure toast when the check
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateTest {

    @ClassRule
    public static ExternalResource server = ChargeTestEnv.gameServer();

    @After
    public void clearLatestVersion() {
        // Cleared after each test so the version does not leak into later tests in the same JVM.
        System.clearProperty(GameServer.LATEST_VERSION);
    }

    @Test
    public void showsTheUpdateOnlyWhenNewer() throws InterruptedException {
        ChargeTestEnv.start();
        // Built directly rather than by route.
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = page.findViewById(R.id.settings_list);

        // One above the app's own code, e.g. 10 becomes "11", which the dialog message must
        // contain.
        System.setProperty(GameServer.LATEST_VERSION, String.valueOf(AppConfig.versionCode + 1));
        checkUpdate(list);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(String.valueOf(AppConfig.versionCode + 1)));
        dialog.dismiss();
        // Without the reset the earlier dialog would still be latest and the next poll would stop
        // at once.
        ShadowAlertDialog.reset();

        System.setProperty(GameServer.LATEST_VERSION, String.valueOf(AppConfig.versionCode));
        checkUpdate(list);
        // For an equal version the poll runs its full 100 rounds and neither a dialog nor a toast
        // appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        // With the server down the next check fails and must show the failure toast.
        GameServer.stop();
        checkUpdate(list);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(page.getString(R.string.update_check_failed), toast.getText().toString());
    }

    /** Taps the 检查更新 row (the sixth without the speech row) and lets the answer arrive. */
    private static void checkUpdate(ListView list) throws InterruptedException {
        list.performItemClick(null, 5, 5);
        // Ends at the first dialog or toast, or after 100 rounds of 20 ms.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
