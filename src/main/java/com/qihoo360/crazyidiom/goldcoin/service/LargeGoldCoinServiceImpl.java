/*
 * Tracks a large-coin progress percentage in a preferences file named sp_large_gold and reads
 * every value back through PrefsUtil on each call, so any instance sees the same numbers. With
 * source 1, addLargeCoin advances the base progress from 30 toward 100 in shrinking steps. Once
 * the base reaches 100 and the stored type is 2, updates move the activity progress instead, which
 * starts at 68.32 and stops at 99.99. The stored type also picks which value getCurrentProgress
 * reports.
 */
package com.qihoo360.crazyidiom.goldcoin.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;

@Route(path = "/gold_coin/LargeGoldCoinServiceImpl")
public class LargeGoldCoinServiceImpl implements ILargeGoldCoinService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void setLargeCoinLimit(int source) {
        // Stores source as the progress type: 1 reports base progress, and 2 also lets updates
        // switch to activity progress once the base hits 100.
        saveProgressType(source);
    }

    @Override
    public float getLargeCoinBalance() {
        return getCurrentProgress();
    }

    @Override
    public void addLargeCoin(int source, float amount) {
        // Other sources change nothing.
        if (source == 1) {
            if (amount <= 0) {
                // The amount only steers the activity step; 5 falls in the under-40 band, which
                // adds 0.2.
                amount = 5;
            }
            updateProgress(amount);
        }
    }

    public float getCurrentProgress() {
        if (getProgressType() == 1) {
            return getProgress();
        }
        return getActProgress();
    }

    @Override
    public int getLargeCoinCount() {
        return getProgressType();
    }

    private static final String SP_NAME = "sp_large_gold";
    private static final String SP_KEY_LARGE_COIN_PROGRESS = "SP_KEY_LARGE_COIN_PROGRESS";
    private static final String SP_KEY_LARGE_COIN_PROGRESS_TYPE = "SP_KEY_LARGE_COIN_PROGRESS_TYPE";
    private static final String SP_KEY_LARGE_COIN_ACT_PROGRESS = "SP_KEY_LARGE_COIN_ACT_PROGRESS";

    /**
     * Stepped growth: from 30 to 90 adds 1, from 90 to 95 adds 0.5, and from 95 to 100 adds 0.2.
     * At 100 and above the value is clamped to 100, and below 30 it stays put. From 99.9 one call
     * gives 100.1, and the next call clamps it to 100.
     */
    private float computeNextProgress() {
        float current = getProgress();
        if (current >= 30 && current < 90) {
            current += 1;
        } else if (current >= 90 && current < 95) {
            current += 0.5f;
        } else if (current >= 95 && current < 100) {
            current += 0.2f;
        } else if (current >= 100) {
            current = 100f;
        }
        return current;
    }

    private float computeNextActProgress(float addCoin) {
        float current = getActProgress();
        if (current >= 99.99) {
            return 99.99f;
        }

        // From 99 upward each call adds 0.01 whatever addCoin is, so the last 0.99 takes about 99
        // calls.
        if (current >= 99) {
            return current + 0.01f;
        }

        // Below 99 the step follows the coins added: 150 adds 1, 60 adds 0.5 and 5 adds 0.2, so
        // the default 68.32 with 5 coins becomes 68.52.
        if (addCoin >= 100) {
            current += 1;
        } else if (addCoin >= 40 && addCoin < 100) {
            current += 0.5f;
        } else if (addCoin < 40) {
            current += 0.2f;
        }

        return current;
    }

    private void saveProgress() {
        Float nextProgress = computeNextProgress();
        PrefsUtil.putToFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_PROGRESS, nextProgress);
    }

    private void saveActProgress(float addCoin) {
        PrefsUtil.putToFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_ACT_PROGRESS, computeNextActProgress(addCoin));
    }

    private void saveProgressType(int type) {
        PrefsUtil.putToFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_PROGRESS_TYPE, type);
    }

    private void updateProgress(float addCoin) {
        if (getProgress() >= 100f && getProgressType() == 2) {
            //换成活动进度
            saveActProgress(addCoin);
            return;
        }

        // Base progress ignores addCoin and only moves by the stepped rule.
        saveProgress();
    }

    private float getProgress() {
        return (float) PrefsUtil.getFromFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_PROGRESS, 30.0f);
    }

    private float getActProgress() {
        return (float) PrefsUtil.getFromFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_ACT_PROGRESS, 68.32f);
    }

    private int getProgressType() {
        return (int) PrefsUtil.getFromFile(SP_NAME, ContextUtils.getAppContext(), SP_KEY_LARGE_COIN_PROGRESS_TYPE, 1);
    }
}
