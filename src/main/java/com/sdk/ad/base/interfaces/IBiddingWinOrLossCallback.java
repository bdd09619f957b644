/*
 * Bidding results reported back to a provider: a win with the price paid, or a loss with the
 * winning price, a reason code and the winner's id.
 */
package com.sdk.ad.base.interfaces;

/**
 * Tells a provider whether its bid won the app's own auction, and at what price.
 */
public interface IBiddingWinOrLossCallback {

    void sendWinNotification(float price);

    void sendLossNotification(float winPrice, int lossReason, String winnerId);
}
