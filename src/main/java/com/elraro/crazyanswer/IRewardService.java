package com.elraro.crazyanswer;

import android.animation.Animator;
import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider ("/reward/RewardService") for the reward coins earned on the charge pages.
 */
public interface IRewardService extends IProvider {

    /** Publishes the stored reward balance to the coin views when the host starts. */
    void claimReward();

    /** Adds the coins worth an ad reward of the given amount to the balance. */
    void addReward(float reward);

    /** Plays the coins-fly-out animation over the activity; the listener may be null. */
    void showCoinsFlyOut(Activity activity, Animator.AnimatorListener listener);

    /** True once the balance is large enough to be withdrawn. */
    boolean isRewardReady();

    /** The reward balance in coins. */
    int getRewardCoins();

    /** The coins an ad reward of the given amount is worth. */
    int calculateReward(float reward);
}
