package com.elraro.charge.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider for a scored progress feature; the two ad methods report their outcome through
 * ResultCallback.
 */
public interface IHundredService extends IProvider {
    float getRate();

    int getLevel();

    int getScore();

    float getProgress();

    boolean isEnabled();

    void start();

    void pause();

    void reset();

    void refresh();

    void showRewardAd(Activity targetActivity, ResultCallback<Boolean> multiDoubleCallback);

    void showInterstitialAd(Activity targetActivity, ResultCallback<Boolean> balanceCallback);

    int getCoinCount();

    void loadData();

    /** Reward videos still to watch today. */
    int getPendingCount();

    /** Shows the dialog that keeps the user on the tab when back is pressed. */
    void showBackDialog(Activity activity, ResultCallback<Boolean> callback);
}
