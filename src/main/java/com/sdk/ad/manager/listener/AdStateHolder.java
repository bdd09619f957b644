/*
 * Keeps the state of one ad request: the layers collected so far, a pending-callback counter, the
 * highest price seen, the adapters that get a failure recorded, and cancel, shown and expired
 * flags. Flags and price only ever move one way: cancel and markShown set true, setExpired ORs
 * into the old value, and setMaxPrice keeps the larger value.
 */
package com.sdk.ad.manager.listener;

import syratia.SceneConfig;
import syratia.AdConfigItem;

import com.sdk.ad.manager.layer.LayerRequestManager.LayerResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AdStateHolder {
    protected SceneConfig adapter;
    protected boolean cancelled;
    protected long createTime;
    protected boolean expired;
    protected boolean shown;
    protected AdConfigItem secondaryAdapter;
    protected int adPosition = 0;
    protected List<LayerResult> layers = new ArrayList<>();
    /**
     * Raised by addCount and lowered by decrementCount with no bounds check, so unmatched calls
     * can push it below zero.
     */
    protected int pendingCount;
    protected int maxPrice;

    public AdStateHolder() {
        createTime = System.currentTimeMillis();
    }

    public void addLayer(LayerResult layerResult) {
        layers.add(layerResult);
    }

    public void addCount(int count) {
        pendingCount += count;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public List<LayerResult> getLayers() {
        return layers;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Records a failure on the primary adapter when one is set; the secondary adapter is used only
     * when the primary is null, and with neither set nothing happens.
     */
    protected void releaseAdapter() {
        SceneConfig adAdapter = adapter;
        if (adAdapter != null) {
            adAdapter.recordFailure();
        } else {
            AdConfigItem secondaryAdapter = this.secondaryAdapter;
            if (secondaryAdapter != null) {
                secondaryAdapter.recordFailure();
            }
        }
    }

    /**
     * Returns true at the first layer whose config is not bidding; an empty list gives false.
     */
    public boolean hasNonBiddingLayer() {
        for (LayerResult layer : layers) {
            if (!layer.config.isBidding()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isExpired() {
        return expired;
    }

    public void decrementCount() {
        pendingCount--;
    }

    public void cancel() {
        cancelled = true;
    }

    public void markShown() {
        shown = true;
    }

    public void setAdapter(SceneConfig adAdapter) {
        adapter = adAdapter;
    }

    public void setSecondaryAdapter(AdConfigItem secondaryAdapter) {
        this.secondaryAdapter = secondaryAdapter;
    }

    /**
     * Keeps the highest price seen. For example, from 0, setMaxPrice(300) gives 300, and a later
     * setMaxPrice(200) leaves 300; negative prices never lower it below its initial 0.
     */
    public void setMaxPrice(int price) {
        if (maxPrice < price) {
            maxPrice = price;
        }
    }

    /**
     * The OR means setExpired(false) never clears an earlier true; once expired, the holder stays
     * expired.
     */
    public void setExpired(boolean isExpired) {
        expired = isExpired | expired;
    }
}
