package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.ApiUrls;
import syratia.Router;
import syratia.SettingsItem;

/**
 * The settings page from its route: the music and sound rows switch their settings and show it,
 * and the privacy row opens the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchesAndOpensThePrivacyPage() {
        Application app = ChargeTestEnv.start();
        Router.getInstance().build("/settings/SettingsActivity").navigation();
        Intent start = shadowOf(app).getNextStartedActivity();
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
        ListView list = page.findViewById(R.id.settings_list);
        assertEquals(R.string.music_off, ((SettingsItem) list.getItemAtPosition(1)).titleRes);

        list.performItemClick(null, 1, 1);
        assertTrue((Boolean) PrefsUtil.get("s_p_k_music_on", Boolean.FALSE));
        assertEquals(R.string.music_on, ((SettingsItem) list.getItemAtPosition(1)).titleRes);
        assertEquals(R.drawable.ic_switch_on, ((SettingsItem) list.getItemAtPosition(1)).iconRes);

        list.performItemClick(null, 0, 0);
        assertFalse((Boolean) PrefsUtil.get("s_p_k_sound_on", Boolean.TRUE));
        assertEquals(R.string.sound_off, ((SettingsItem) list.getItemAtPosition(0)).titleRes);

        // without the speech row (not a debug user) the privacy row is the fourth
        assertEquals(R.string.privacy_policy, ((SettingsItem) list.getItemAtPosition(3)).titleRes);
        list.performItemClick(null, 3, 3);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiUrls.getPrivacyUrl(), web.getStringExtra("url"));
    }
}
