/*
 * Drives a full short-withdrawal bar through to a server-side record. The test signs a player in,
 * resets the short-withdrawal helper and feeds coin updates until the coin service reports a full
 * ratio. It then hosts GameContainerFragment at mixture level 2. Clicking the progress view must
 * start ShortWithdrawalSuccessDialogActivity, which is built from that intent and must show 0.3.
 * The ratio must drop to zero at once, and the server's withdrawal record list must grow by
 * exactly one. signOut runs after each test because the user service keeps its state across tests.
 */
package com.qihoo360.crazyidiom.common.ui;

import static com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest.await;
import static com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest.serverWithdrawals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elraro.shuzilm.ShuzilmManager;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.GameFlowHelper;
import syratia.Router;
import syratia.ShortWithdrawalHelperTest;

/**
 * The short-withdrawal bar of a game, full after the period's rewarded videos: a signed-in player's
 * tap shows the success screen with the period's amount and the cash service submits the
 * withdrawal, which the server records.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalProgressViewTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    private IUserInfoManager users() {
        return (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
    }

    /** The user service outlives a test: the next one starts with a player not signed in. */
    @After
    public void signOut() {
        users().setUserInfo(new IUserInfoManager.UserInfo());
    }

    @Test
    public void fullBarWithdrawsThePeriod() throws Exception {
        Application app = ChargeTestEnv.start();
        // as the Application's start does: the device-check SDK that clears each withdrawal
        ShuzilmManager.getInstance().initSdk(app);
        // Called before any coins are added, so the progress below counts from the state this call
        // leaves.
        ShortWithdrawalHelperTest.freshHelper();
        IUserInfoManager.UserInfo player = new IUserInfoManager.UserInfo();
        player.setWechatInfo(new IUserInfoManager.WeChatInfo());
        // The player carries sign-in info, so the tap takes the path for a signed-in player.
        users().setUserInfo(player);
        // rewarded videos fill the first period (0.3 yuan, 300 coins)
        IGoldCoinService coins = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // The loop makes at most 40 updates of 5000 each and stops as soon as getCoinRatio reaches
        // 1. The cap keeps it finite, and a ratio that never fills shows up in the assertions that
        // follow.
        for (int i = 0; i < 40 && coins.getCoinRatio() < 1; i++) {
            coins.updateCoinCount(1, 5000f);
        }
        // the quiz level of the game tab's container
        GameFlowHelper.setMixturePassedLevel(2);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        game.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GameContainerFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // This is counted after all setup, so the final check sees only the withdrawal the tap
        // causes.
        int before = serverWithdrawals();

        game.findViewById(R.id.iv_withdrawal_progress).performClick();
        // The success screen is started through the Application, so its intent is taken from the
        // shadow Application and the screen is built by hand.
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortWithdrawalSuccessDialogActivity.class.getName(), success.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ShortWithdrawalSuccessDialogActivity.class, success).setup().get();
        assertEquals("0.3", ((TextView) screen.findViewById(R.id.R5)).getText().toString());
        // the period closes at once; after the device check the server records the withdrawal
        assertEquals(0f, coins.getCoinRatio(), 0f);
        // A failed fetch counts as not done yet, so await keeps polling until its limit instead of
        // ending the test early.
        await(() -> {
            try {
                return serverWithdrawals() == before + 1;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
