/*
 * Exposes HundredManager through IHundredService under an ARouter path, and every method forwards
 * to exactly one call on the singleton. The interface names don't describe what they forward to:
 * getProgress returns the stored total, pause draws a packet, start banks it, and loadData begins
 * a new period. HundredFragment and RedPacketDialog obtain this service by the route path and
 * drive all state changes through it.
 */
package com.elraro.hundred.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.HundredManager;

/**
 * HundredFragment and RedPacketDialog look up this exact path string, so all three must match.
 */
@Route(path = "/hundred/IHundredServiceImp")
public class IHundredServiceImpl implements IHundredService {


    /**
     * Does nothing; no setup is needed before the other methods are called.
     */
    @Override
    public void init(Context context) {

    }


    @Override
    public void showRewardAd(Activity activity, ResultCallback<Boolean> callback) {
        HundredManager.getInstance().showRedPacketDialog(activity, callback);
    }

    @Override
    public void reset() {
        HundredManager.getInstance().registerTimeTickReceiver();
    }

    @Override
    public int getCoinCount() {
        // Same value as getPendingCount: the videos still allowed today.
        return HundredManager.getInstance().getVideoCount();
    }

    @Override
    public float getProgress() {
        // The stored cumulative total, which the callers show against 100.
        return HundredManager.getInstance().getTotalAmountDisplay();
    }

    @Override
    public void loadData() {
        // Starts a new period: the total goes to 0, the init time is restamped, the first packet
        // is re-armed and the period increments.
        HundredManager.getInstance().resetState();
    }

    @Override
    public void refresh() {
        // Counts one watched video and draws a pending amount.
        HundredManager.getInstance().onLookVideoFinished();
    }

    @Override
    public void start() {
        // Adds the pending amount to the stored total and clears it.
        HundredManager.getInstance().receiveCash();
    }

    @Override
    public void showInterstitialAd(Activity activity, ResultCallback<Boolean> callback) {
        HundredManager.getInstance().showVideoRewardDialog(activity, callback);
    }

    @Override
    public float getRate() {
        // The pending amount from the last draw, or 0 once it has been banked.
        return HundredManager.getInstance().getAmount();
    }

    @Override
    public int getLevel() {
        // Days left in the period, at most 6; this can trigger a period reset as a side effect.
        return HundredManager.getInstance().getRemainingDays();
    }

    @Override
    public boolean isEnabled() {
        return HundredManager.getInstance().isFirstGetHundred();
    }

    @Override
    public void pause() {
        // Draws a pending amount without counting a video.
        HundredManager.getInstance().createRedPacket();
    }

    @Override
    public int getScore() {
        // Raw days since init, read without getDiffDay's reset side effect.
        return HundredManager.getInstance().getDaysSinceInit();
    }

    @Override
    public int getPendingCount() {
        return HundredManager.getInstance().getVideoCount();
    }

    @Override
    public void showBackDialog(Activity activity, ResultCallback<Boolean> callback) {
        HundredManager.getInstance().showVideoRewardDialog(activity, callback);
    }
}
