/*
 * Stores the coin balance as one preference entry and publishes every total through the
 * CoinCountNotifier singleton. addReward reads the balance, adds the rounded ad amount and writes
 * the sum back before notifying, so listeners get the stored total. isRewardReady compares that
 * stored total with the 1000-coin threshold.
 */
package com.elraro.crazyanswer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.ui.CoinsFlyOutAnimation;

import syratia.CoinCountNotifier;

/**
 * Keeps the reward coin balance in preferences and tells the coin views about every change.
 */
@Route(path = "/reward/RewardService")
public class RewardServiceImpl implements IRewardService {
    private static final String SP_KEY_REWARD_COINS = "reward_coins";
    /** Coins per yuan; the pages show the cash value as coins / 1000. */
    public static final int COINS_PER_YUAN = 1000;

    @Override
    public void init(Context context) {
    }

    @Override
    public void claimReward() {
        CoinCountNotifier.getInstance().notifyCountChanged(getRewardCoins());
    }

    @Override
    public void addReward(float reward) {
        // Example: a balance of 998 plus a reward of 2.4f gives 998 + 2 = 1000, which also makes
        // isRewardReady true.
        int total = getRewardCoins() + calculateReward(reward);
        PrefsUtil.put(SP_KEY_REWARD_COINS, total);
        CoinCountNotifier.getInstance().notifyCountChanged(total);
    }

    @Override
    public void showCoinsFlyOut(Activity activity, Animator.AnimatorListener listener) {
        new CoinsFlyOutAnimation().show(activity, listener);
    }

    @Override
    public boolean isRewardReady() {
        return getRewardCoins() >= COINS_PER_YUAN;
    }

    @Override
    public int getRewardCoins() {
        return (int) PrefsUtil.get(SP_KEY_REWARD_COINS, 0);
    }

    @Override
    public int calculateReward(float reward) {
        // Math.round rounds half up, so 2.5f gives 3. Negative amounts such as -4.2f round to -4
        // and are clamped to 0, so a reward never lowers the balance.
        return Math.max(0, Math.round(reward));
    }
}
