/*
 * Checks the withdrawal part of the user centre on an app started by ChargeTestEnv, with the
 * short-withdrawal helper reset at the start of each test. The first test adds coins, opens
 * UserCenterActivity by route and reads the coin count, balance and period rows. The second hosts
 * UserCenterFragment directly with param_from 1 and taps the tier that appears once the server has
 * answered.
 */
package com.qihoo360.crazyidiom.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.goldcoin.service.GoldCoinServiceTest;
import com.qihoo360.crazyidiom.userinfo.fragment.UserCenterFragment;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syratia.RouteWait;
import syratia.Router;
import syratia.ShortWithdrawalHelperTest;

/**
 * The user centre's withdrawal page, opened by its route: the short-withdrawal coins and what they
 * are worth, and the periods, the current one first and the later ones still locked.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    /**
     * findViewByPosition only finds rows that have been laid out, so the list must be measured and
     * laid out before this is called.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        View item = list.getLayoutManager().findViewByPosition(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCoinsAndThePeriods() throws Exception {
        Application app = ChargeTestEnv.start();
        ShortWithdrawalHelperTest.freshHelper();
        // one rewarded video: 10 coins towards the first period
        ((IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation())
                .updateCoinCount(1, 20f);

        Router.getInstance().build("/settings/UserCenterActivity").withInt("from", 10).navigation(app);
        // the route starts the page once its interceptors have run
        Intent started = RouteWait.nextStartedActivity();
        Activity page = Robolectric.buildActivity(UserCenterActivity.class, started).setup().get();
        // Runs the work the page posted to the main looper while being set up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10", ((TextView) page.findViewById(R.id.coin_count_text)).getText().toString());
        // For these 10 coins the balance must read 0.01元.
        assertEquals("余额0.01元", ((TextView) page.findViewById(R.id.balance_text)).getText().toString());
        RecyclerView list = page.findViewById(R.id.withdrawal_list);
        // An exact 320 by 2000 px size gives the list room to lay out its first two rows, which
        // rowText reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        // Row 0 is the current period, 0.30元 and in progress; row 1, 0.50元, is still locked.
        assertEquals("0.30元", rowText(list, 0, R.id.withdrawal_item_amount));
        assertEquals("进行中", rowText(list, 0, R.id.withdrawal_item_state));
        assertEquals("0.50元", rowText(list, 1, R.id.withdrawal_item_amount));
        assertEquals("待解锁", rowText(list, 1, R.id.withdrawal_item_state));
    }

    @Test
    public void lockedAmountFromTheRewardFlowSaysTheBalanceIsShort() throws Exception {
        ChargeTestEnv.start();
        ShortWithdrawalHelperTest.freshHelper();
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle args = new Bundle();
        args.putInt("param_from", 1);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so getView() is non-null below.
        page.getSupportFragmentManager().beginTransaction().replace(R.id.w4, fragment).commitNow();
        // the server's first tier, 0.3元, fills the slot after today's amount; the cash balance is 0
        View tier = fragment.getView().findViewById(R.id.a7);
        // The tier shows only after the server's reply, so this waits for it instead of asserting
        // at once.
        GoldCoinServiceTest.await(() -> tier.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.Z6).getVisibility());

        tier.performClick();

        // With a cash balance of 0, the tap must show the insufficient-amount toast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("提现金额不足", toast.getText().toString());
    }
}
