/*
 * Covers the charge withdraw page through its routes and data. A class-wide server rule runs for
 * all the tests, and the coin service loads the tier data. The page or its records dialog is
 * built, and its recycler views are laid out so row text can be read. Started intents are
 * collected through RouteWait and handed to Robolectric to build the target page. The text helper
 * joins a row's direct text views with a bar, and the row assertions match against that string.
 */
package com.elraro.charge.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.charge.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import syratia.RouteWait;
import syratia.Router;
import syratia.ShortWithdrawalHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Me tab's withdraw button opens the charge withdraw page by its route; the page lists the
 * coin service's tiers, and its records dialog lists the server's withdraw records.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeWithdrawActivityTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Test
    public void meTabOpensTheTiers() throws Exception {
        ChargeTestEnv.start();
        // a fresh helper for this test's fresh preferences
        java.lang.reflect.Field instance = ShortWithdrawalHelper.class.getDeclaredField("instance");
        // The field is private, so access is opened before it is nulled; clearing it drops the
        // helper cached by an earlier test.
        instance.setAccessible(true);
        instance.set(null, null);
        // the game tab loads the period config (tx_config.json): the first period pays 0.3元
        IGoldCoinService coins = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        coins.loadCoinData();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment fragment = MeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.d1).performClick();
        Intent intent = RouteWait.nextStartedActivity();
        assertEquals(ChargeWithdrawActivity.class.getName(), intent.getComponent().getClassName());
        // The Me tab tags the launch with origin 11; the default of 0 would mean the extra was
        // missing.
        assertEquals(11, intent.getIntExtra("from", 0));

        ChargeWithdrawActivity page = Robolectric.buildActivity(ChargeWithdrawActivity.class, intent).setup().get();
        // Lets posted work run so the page's adapter holds the tiers before layout.
        ShadowLooper.idleMainLooper();
        List<RedPacketProgress> tiers = coins.getCoinTaskList();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertTrue(tiers.size() > 0);
        assertEquals(tiers.size(), list.getAdapter().getItemCount());
        int current = 0;
        // Precondition: a tier of type 300 is in the list, because the loop only stops on it.
        while (tiers.get(current).type != 300) {
            current++;
        }
        String rowText = text((ViewGroup) list.getChildAt(current));
        // The list is laid out 2000 tall, so the rows are attached and child index matches tier
        // index. The row text begins with the amount, then the shortfall taken from that same
        // tier.
        assertTrue(rowText, rowText.startsWith("0.3元|还差" + tiers.get(current).shortDifferenceCoin + "金币可提现|"));
    }

    /** The game side's user centre route is redirected to this page, keeping where it came from. */
    @Test
    public void userCentreRouteOpensThisPage() throws Exception {
        ChargeTestEnv.start();
        Router.getInstance().build("/settings/UserCenterActivity").withInt("from", 10).navigation();
        Intent intent = RouteWait.nextStartedActivity();
        // Routing can finish off the main thread, so the first read may be null; up to 100 more
        // reads are tried before asserting.
        for (int i = 0; i < 100 && intent == null; i++) {
            intent = RouteWait.nextStartedActivity();
        }
        assertEquals(ChargeWithdrawActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("from", 0));
    }

    @Test
    public void recordsDialogListsTheServersRecords() throws Exception {
        ChargeTestEnv.start();
        // A withdraw request sent straight to the server creates the one record the dialog should
        // list. The body is read in full so the request completes before the page opens.
        try (InputStream in = new URL(GameServer.get().url() + "/crazyIdiom/withdraw?amount=30&account_type=1").openStream()) {
            in.readAllBytes();
        }
        ChargeWithdrawActivity page = Robolectric.buildActivity(ChargeWithdrawActivity.class).setup().get();
        page.findViewById(R.id.recordView).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView records = root.findViewById(R.id.recyclerView);
        // The records load asynchronously. The loop polls every 20 ms and runs the main looper
        // each time, for up to about 5 seconds, until the adapter has an item.
        for (int i = 0; i < 250 && records.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(1, records.getAdapter().getItemCount());
        assertTrue(text((ViewGroup) records.getChildAt(0)).contains("提现0.3元"));
    }

    private static String text(ViewGroup group) {
        // Only direct TextView children are read, each followed by '|'. A row with texts A and B
        // yields "A|B|", and nested groups are skipped.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                out.append(((TextView) child).getText()).append('|');
            }
        }
        return out.toString();
    }
}
