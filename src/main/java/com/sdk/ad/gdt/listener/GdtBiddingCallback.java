/*
 * Forwards a bidding result to a GDT IBidding object. The float price is cast to int, which
 * truncates toward zero, so 12.9 is sent as 12. When bidding is null, nothing is sent and the call
 * is only logged if debugging is on.
 */
package com.sdk.ad.gdt.listener;

import syratia.AdLogger;

import com.qq.e.comm.pi.IBidding;
import com.sdk.ad.base.interfaces.IBiddingWinOrLossCallback;

/**
 * GDT竞价结果回调
 */
public class GdtBiddingCallback implements IBiddingWinOrLossCallback {

    public IBidding bidding;

    public GdtBiddingCallback(IBidding bidding) {
        this.bidding = bidding;
    }


    @Override
    public void sendLossNotification(float winPriceInfo, int lossReason, String adnId) {
        if (bidding != null) {
            // The loss reason and the winner's id are passed through unchanged, and only the price
            // is converted.
            bidding.sendLossNotification((int) winPriceInfo, lossReason, adnId);
        }
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(" bidding callback Loss " + winPriceInfo + " " + lossReason + " " + adnId + " " + bidding);
        }
    }


    @Override
    public void sendWinNotification(float winPriceInfo) {
        if (bidding != null) {
            bidding.sendWinNotification((int) winPriceInfo);
        }
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(" bidding callback success " + winPriceInfo + " " + bidding);
        }
    }
}
