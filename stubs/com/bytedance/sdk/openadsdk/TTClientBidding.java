/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

/**
 * Lets the app tell the SDK the price an ad was bought at and whether it won.
 */
public interface TTClientBidding {

    void setPrice(Double price);

    void win(Double price);

    void loss(Double price, String reason, String winner);
}
