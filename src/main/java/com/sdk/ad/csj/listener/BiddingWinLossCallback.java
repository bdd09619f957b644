/*
 * Passes bidding outcomes from the mediation layer to the held TTClientBidding object. A loss
 * reports the winner's price, and a win reports the second price rounded down. Both methods first
 * record the raw price with setPrice. They skip the SDK calls when no bidding object was given,
 * and they log only when debug logging is on.
 */
package com.sdk.ad.csj.listener;

import syratia.AdLogger;

import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

/**
 * 穿山甲竞价通知
 */
public class BiddingWinLossCallback implements IBiddingWinOrLossCallback {

    public TTClientBidding bidding;

    public BiddingWinLossCallback(TTClientBidding bidding) {
        this.bidding = bidding;
    }

    @Override
    public void sendLossNotification(float winnerPrice, int loseReason, String adnId) {
        if (bidding != null) {
            bidding.setPrice((double) winnerPrice);
            bidding.loss((double) winnerPrice, null, null);
        }
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(" csj bidding callback Loss " + winnerPrice + " " + loseReason + " " + adnId + " " + bidding);
        }
    }

    @Override
    public void sendWinNotification(float mSecondPrice) {
        // Stays 0 in the log when bidding is null.
        int tmpPrice = 0;
        if (bidding != null) {
            bidding.setPrice((double) mSecondPrice);
            // The cast runs before the division, so 123456.7 becomes 123456 and then 1234.
            int tempPrice = (int) (mSecondPrice) / 100;
            // Keeps the thousands, hundreds and tens digits and drops the units digit: 1234 gives
            // 1000 + 200 + 30 = 1230, so the reported win price is 123000, the second price
            // truncated to a multiple of 1000.
            tempPrice = (tempPrice / 1000 * 1000) + (tempPrice % 1000 / 100 * 100) + ((tempPrice % 100 / 10) * 10);
            tmpPrice = tempPrice * 100;

            bidding.win((double) tmpPrice);
        }
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(" csj bidding callback success " + mSecondPrice + " " + tmpPrice + " " + bidding);
        }
    }
}
