/*
 * Builds the news activity from an explicit intent and drives its web view by hand through
 * Robolectric's ShadowWebView. Nothing is fetched, so the test calls the chrome and web-view
 * client callbacks itself and checks the views that react. Setup starts GameServer first, since
 * the expected URL begins with the server's address, then sets the contexts and initialises
 * StatsReporter before any activity exists. The callbacks fire in page order (title, finished,
 * error), and the reload count is read before the click so only that click's reload is counted.
 */
package com.qihoo360.crazyidiom.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import syratia.StatsReporter;
import syratia.UserStatus;

/**
 * The news page started by intent: its web view loads the news page from this machine's server,
 * the title bar shows once the page has a title, a finished load hides the
 * loading view, and a failed load shows the error view whose button reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeNewsActivityTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        StatsReporter.init(app, false, false, UserStatus.getAppKey(), UserStatus.getAppId(), "0",
                StatType.valueOf2("all"), true);
    }

    @After
    public void tearDown() {
        GameServer.stop();
    }

    @Test
    public void loadsTheNewsPageFromTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LifeNewsActivity.class)
                .putExtra("title", true).putExtra("from", "1");
        // setup() takes the activity through create, start and resume, so the first load has been
        // requested by the time the URL is read.
        LifeNewsActivity page = Robolectric.buildActivity(LifeNewsActivity.class, intent).setup().get();
        // The web view is taken as the first child of W6, not looked up by an id of its own.
        CrazyWebView web = (CrazyWebView) ((ViewGroup) page.findViewById(R.id.W6)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The URL is the assertion message, so a failure prints it whole; only its prefix and the
        // from extra are pinned, and the showTitleBar value and other parameters are not.
        assertTrue(url, url.startsWith(GameServer.get().url() + "/html/client/fakebag/news/index.html?showTitleBar="));
        // The from extra "1" sits between other parameters, hence the & on both sides.
        assertTrue(url, url.contains("&from=1&"));

        // No page really loads, so the title callback is invoked directly; after it, E must be
        // visible and y0 must show string W rather than the title received.
        shadow.getWebChromeClient().onReceivedTitle(web, "index");
        assertEquals(View.VISIBLE, page.findViewById(R.id.E).getVisibility());
        assertEquals(page.getString(R.string.W), ((TextView) page.findViewById(R.id.y0)).getText().toString());

        // A finished load must hide I0.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(R.id.I0).getVisibility());

        // Error code -2 with a name-not-resolved message must bring up M0.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.M0).getVisibility());
        int reloads = shadow.getReloadInvocations();
        // Because the counter is read first, the check holds whatever reloads came earlier; the
        // click on K0 must add exactly one.
        page.findViewById(R.id.K0).performClick();
        assertEquals(reloads + 1, shadow.getReloadInvocations());
    }
}
