package com.qihoo360.crazyidiom.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.webview.CustomWebView;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import syratia.ApiUrls;
import syratia.RouteWait;
import syratia.Router;
import syratia.SettingsItem;

/**
 * The settings page keeps a switched setting when it is opened again, and its licence row opens
 * the licence page, which the web page loads from this machine's server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        app = ChargeTestEnv.start();
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }


    private ActivityController<SettingsActivity> open() throws InterruptedException {
        Router.getInstance().build("/settings/SettingsActivity").navigation();
        return Robolectric.buildActivity(SettingsActivity.class, RouteWait.nextStartedActivity()).setup();
    }

    @Test
    public void switchIsKeptAndTheLicenceLoadsFromTheServer() throws Exception {
        ActivityController<SettingsActivity> first = open();
        ((ListView) first.get().findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        first.pause().stop().destroy();

        SettingsActivity page = open().get();
        ListView list = page.findViewById(R.id.settings_list);
        assertEquals(R.string.music_on, ((SettingsItem) list.getItemAtPosition(1)).titleRes);

        // without the speech row the licence row is the fifth
        assertEquals(R.string.user_agreement, ((SettingsItem) list.getItemAtPosition(4)).titleRes);
        list.performItemClick(null, 4, 4);
        Intent licence = shadowOf(page).getNextStartedActivity();
        assertEquals(ApiUrls.getUserAgreementUrl(), licence.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, licence).setup().get();
        CustomWebView view = find(web.getWindow().getDecorView());
        String loaded = shadowOf(view).getLastLoadedUrl();
        assertEquals(GameServer.get().url() + "/jisuchongdian/license.html", loaded);
        HttpURLConnection http = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, http.getResponseCode());
        assertTrue(http.getContentType().startsWith("text/html"));
    }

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
