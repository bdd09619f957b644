/*
 * ARouter provider contract for large gold coins, mixing a float balance and cost with int
 * amounts, count and limit.
 */
package com.qihoo360.crazyidiom.appdata.account;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ILargeGoldCoinService extends IProvider {
    float getLargeCoinBalance();

    void addLargeCoin(int amount, float levelCost);

    int getLargeCoinCount();

    void setLargeCoinLimit(int limit);
}
