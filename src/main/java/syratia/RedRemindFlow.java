/*
 * Task that, when run, either opens the user center page or ends at once by moving to state 1. run
 * checks the weakly held activity, then checkGoldCoinAndShow asks Router for the gold-coin service
 * and navigates only when its coin ratio is 1. The task registers with EventBus when built and
 * unregisters on reaching state 1, which a RedPacketEvent of type 9 also triggers.
 */
package syratia;

import android.app.Activity;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

/**
 * 进入提现提醒页面的流程
 */
public class RedRemindFlow extends BaseListenerTask {

    WeakReference<Activity> activityRef;

    public RedRemindFlow(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        EventBus.getDefault().register(this);
    }

    public static void showRedRemindDialog(final Activity activity) {
        LogUtil.e("gameFlow", "11 提现提醒页面 满足提现条件 :  showRedRemindDialog" + activity.getClass().getSimpleName());
        // The activity only feeds the log; navigation goes through Router with from set to 9.
        Router.getInstance().build("/settings/UserCenterActivity")
                .withInt("from", 9).navigation();

    }

    private void checkGoldCoinAndShow(Activity activity) {
        IGoldCoinService goldFlowService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldFlowService != null) {
            //满足提现条件时进入提现提醒页，否则直接结束
            if (goldFlowService.getCoinRatio() == 1) {
                showRedRemindDialog(activity);
            } else {
                updateState(0, 1);
            }
        } else {
            updateState(0, 1);
        }

    }

    @Override
    public void updateState(int oldState, int newState) {
        super.updateState(oldState, newState);
        // Every path to state 1 passes through here, so the EventBus subscription is released
        // whichever way the task ends.
        if (newState == 1) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onShortWithdrawalSuccessClose(RedPacketEvent event) {
        if (event != null && event.getType() == 9) {
            LogUtil.e("gameFlow", "11 提现成功页面已经关闭了 ");
            updateState(0, 1);
        }
    }

    @Override
    public void run() {
        if (activityRef == null || activityRef.get() == null) {
            updateState(0, 1);
        } else {
            checkGoldCoinAndShow(activityRef.get());
        }
    }
}
