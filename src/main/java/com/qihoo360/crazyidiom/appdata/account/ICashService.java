/*
 * Contract for the cash account provider that CashServiceImpl implements, looked up through
 * ARouter. Requests report through ResultCallback, while balance changes are pushed to subscribed
 * CashChangeListeners.
 */
package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

public interface ICashService extends IProvider {
    void fetchCashRecords(int page, ResultCallback callback);

    void syncCashAmount(float cashAmount);

    void addCashListener(CashChangeListener listener);

    void fetchRedBagInfo(ResultCallback<CashRedBagInfo> callback);

    void withdrawCash(float cashAmount, ResultCallback callback);

    void receiveRedBag(CashRedBagInfo data, float cashAmount, int hbNo, int r, ResultCallback callback);

    void fetchCashTaskInfo(ResultCallback<CashTaskInfo> callback);

    void getRedBagInfo(int redBagSceneId, ResultCallback<CashRedBagInfo> callback);

    void removeCashListener(CashChangeListener listener);

    void doTaskRecvCash(int taskId, CashRedBagInfo data, float cashAmount, int r, ResultCallback callback);

    void submitCash(float cashAmount, int status, ResultCallback callback);

    void setCashAmountFromAccountInfo(float cashAmount);

    boolean isRewardEnabled();

    void setCashConfig(int newUserMaxShow, int existUserMaxShow, int rewardOnOff);

    public interface CashChangeListener {
        /**
         * In CashServiceImpl, delta is the new amount minus the previous one, and the second
         * argument is the amount before the change. For example, going from 3.0 to 2.5 gives
         * (-0.5, 3.0).
         */
        void onCashChanged(float delta, float curCashAmount);
    }
}
