/*
 * Walks the withdrawal page through one payout and one refusal against the class rule's server.
 * The test signs a player in, opens the page by route, takes the built activity's decor view and
 * polls with await until the balance and tier texts arrive. It then withdraws 0.3 yuan and expects
 * the balance and that tier's remaining count to fall, and opens the records dialog to find the
 * entry. Last, it tries 1 yuan and expects a shortfall toast with the balance unchanged. text and
 * shows read views, and signOut resets the shared user service after each test.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import static com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syratia.RouteWait;
import syratia.Router;

/**
 * The withdrawal page, opened by its route for a signed-in player: it lists the server's tiers
 * against the coin balance; a tier within the balance is paid, lowers the balance and shows in
 * the records, and one over the balance shows the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalActivityTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /** The user service outlives a test: the next one starts with a player not signed in. */
    @After
    public void signOut() {
        ((IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation())
                .setUserInfo(new IUserInfoManager.UserInfo());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Whether a text view under the view shows exactly the text. */
    private static boolean shows(View view, String text) {
        // contentEquals compares the CharSequence directly, so spanned text matches on its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The recursion walks the view tree depth first and stops at the first match. Views that
        // are neither text nor groups end their branch with false.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void withdrawWithinTheBalanceThenOverIt() throws Exception {
        Application app = ChargeTestEnv.start();
        IUserInfoManager users = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        IUserInfoManager.UserInfo player = new IUserInfoManager.UserInfo();
        player.setWechatInfo(new IUserInfoManager.WeChatInfo());
        users.setUserInfo(player);

        Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation(app);
        // the route starts the page once its interceptors have run
        Intent started = RouteWait.nextStartedActivity();
        // The decor view holds the whole window, so the lookups reach every view of the page.
        View page = Robolectric.buildActivity(WithdrawalActivity.class, started).setup().get()
                .getWindow().getDecorView();
        // the new account's 500 coins, and the tiers with the withdrawals left
        await(() -> text(page, R.id.U5).equals("500≈0.50元") && text(page, R.id.l7).equals("50元"));
        // These texts are checked only after the await, once the server's tiers have filled the
        // list.
        assertEquals("0.3元", text(page, R.id.j7));
        assertEquals("剩余1次", text(page, R.id.k7));

        // These two clicks withdraw 0.3 yuan. The balance shows 500 as 0.50元, so 1 yuan is 1000
        // coins, 0.3 yuan is 300 coins, and 500 − 300 leaves the 200 expected next.
        page.findViewById(R.id.j7).performClick();
        page.findViewById(R.id.B2).performClick();
        // the page reloads the balance and the tier's withdrawals left
        await(() -> text(page, R.id.U5).equals("200≈0.20元") && text(page, R.id.k7).equals("剩余0次"));

        page.findViewById(R.id.t7).performClick();
        Dialog records = ShadowDialog.getLatestDialog();
        // The records load asynchronously, so the tree is searched until some entry shows the
        // withdrawal just made.
        await(() -> shows(records.getWindow().getDecorView(), "提现0.3元"));
        records.dismiss();

        // 1 yuan is 1000 coins, 800 more than are left
        page.findViewById(R.id.p7).performClick();
        page.findViewById(R.id.B2).performClick();
        // await waits only for some toast to exist. The idle after it runs any remaining posted
        // work before the latest toast's text is read.
        await(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("金币不足，还差800金币", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_text)).getText().toString());
        // The refused request must leave the balance as it was after the first withdrawal.
        assertEquals("200≈0.20元", text(page, R.id.U5));
    }
}
