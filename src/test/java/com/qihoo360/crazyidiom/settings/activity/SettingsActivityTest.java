/*
 * Opens the settings page by route, toggles the sound row and follows the privacy row into the web
 * page. Rows are addressed by fixed position: 0 is sound and 3 is privacy. find walks the decor
 * view tree to reach the CustomWebView, whose last loaded URL is checked against the game server's
 * address.
 */
package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.webview.CustomWebView;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.ApiUrls;
import syratia.Router;
import syratia.SettingsItem;

/**
 * The settings page from its route: the sound row switches its setting and shows it, and the
 * privacy row opens the privacy page, which the web page loads from this machine's server address.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Test
    public void switchesAndOpensThePrivacyPage() {
        Application app = ChargeTestEnv.start();
        Router.getInstance().build("/settings/SettingsActivity").navigation();
        Intent start = shadowOf(app).getNextStartedActivity();
        SettingsActivity page = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
        ListView list = page.findViewById(R.id.settings_list);

        // The sound setting reads true when absent; one click stores false and retitles the row
        // sound_off.
        list.performItemClick(null, 0, 0);
        assertFalse((Boolean) PrefsUtil.get("s_p_k_sound_on", Boolean.TRUE));
        assertEquals(R.string.sound_off, ((SettingsItem) list.getItemAtPosition(0)).titleRes);

        // without the speech row (not a debug user) the privacy row is the fourth
        assertEquals(R.string.privacy_policy, ((SettingsItem) list.getItemAtPosition(3)).titleRes);
        list.performItemClick(null, 3, 3);
        // The web page is started from the settings page, so the intent is read from the page's
        // shadow.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The page receives the privacy URL as its url extra.
        assertEquals(ApiUrls.getPrivacyUrl(), web.getStringExtra("url"));
        WebViewActivity privacy = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The URL actually loaded is the game server's base URL plus the privacy page path.
        assertEquals(GameServer.get().url() + "/jisuchongdian/privacy_statement.html",
                shadowOf(find(privacy.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first, pre-order search returning the first CustomWebView found, or null when the tree
     * has none.
     */
    private static CustomWebView find(View view) {
        if (view instanceof CustomWebView) {
            return (CustomWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CustomWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
