/*
 * Runs the red-envelope flow end to end under Robolectric against the server that the class rule
 * starts. The test signs the player out through the user service, listens on the cash service and
 * reads the server's cash. It then hosts GameContainerFragment at mixture level 2 in a bare
 * FragmentActivity. Clicking the badge must show a RedEnvelopeDialog, which after its flip leads
 * to a RedAmountDialog showing the cash read earlier. Clicking on that must raise the server's
 * cash and fire the listener with the same new total.
 */
package com.qihoo360.crazyidiom.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.google.gson.JsonParser;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import syratia.GameFlowHelper;
import syratia.Router;

/**
 * The red packet badge of a game's title bar, tapped by a player with no cash yet: the envelope
 * offers the new-user limit, opens into the server's packet, and receiving it adds the packet to
 * the cash balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeDialogTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /**
     * Fetches the user's red-packet info straight from the server over HTTP and returns
     * data.account_cash. The \A delimiter makes the Scanner return the whole body as one token, so
     * an empty body would throw NoSuchElementException.
     */
    private static float serverCash() throws Exception {
        try (InputStream in = new URL(GameServer.get().url() + "/activity/getUserHbInfo").openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data")
                    .get("account_cash").getAsFloat();
        }
    }

    @Test
    public void badgeOpensAPacketIntoTheCash() throws Exception {
        ChargeTestEnv.start();
        // a player who has not signed in (the user service outlives a test)
        ((IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation())
                .setUserInfo(new IUserInfoManager.UserInfo());
        ICashService cash = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        AtomicReference<Float> heard = new AtomicReference<>();
        // The listener gets the change and the old amount, so old + diff is the new total that is
        // compared with the server's figure at the end.
        cash.addCashListener((diff, old) -> heard.set(old + diff));
        // This is read before anything is shown, so it is the amount the packet dialog must
        // display before receiving.
        float before = serverCash();
        // the quiz level of the game tab's container
        GameFlowHelper.setMixturePassedLevel(2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GameContainerFragment()).commitNow();
        // Idling runs whatever the fragment posted during its setup, so its views are in place
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.red_package_num_view).performClick();
        Dialog envelope = ShadowDialog.getLatestDialog();
        assertTrue(envelope instanceof RedEnvelopeDialog);
        TextView offer = envelope.findViewById(R.id.f4);
        // a player without cash is offered the new-user limit
        GoldCoinServiceTest.await(() -> offer.getText().toString().equals("最高15元"));

        envelope.findViewById(R.id.c4).performClick();
        // the envelope flips for about a second, then shows the packet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getLatestDialog returns the most recently created dialog, so after the flip the envelope
        // must have been replaced by the packet dialog.
        Dialog packet = ShadowDialog.getLatestDialog();
        assertTrue(packet instanceof RedAmountDialog);
        // %.2f uses the default locale and two decimals, so a cash value of 3.5 must be shown as
        // 3.50元.
        assertEquals(String.format("%.2f元", before),
                ((TextView) packet.findViewById(R.id.a4)).getText().toString());
        assertEquals("满10元可提现", ((TextView) packet.findViewById(R.id.m4)).getText().toString());

        packet.findViewById(R.id.j4).performClick();
        // Receiving is asynchronous, so await pumps the main looper until the cash listener has
        // fired.
        GoldCoinServiceTest.await(() -> heard.get() != null);
        float after = serverCash();
        assertTrue(after > before);
        // A tolerance of 0.001 absorbs float rounding between the server's JSON value and the
        // listener's sum.
        assertEquals(after, heard.get(), 0.001f);
    }
}
