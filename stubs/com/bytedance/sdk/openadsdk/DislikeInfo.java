/* Stand-in for the Pangle (CSJ) ad SDK class of the same name: the SDK cannot be had here. */
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons offered when a user dismisses an ad.
 */
public class DislikeInfo {

    private final List<FilterWord> filterWords = new ArrayList<>();

    DislikeInfo() {
        // Fixed here; the SDK's reasons come per ad.
        filterWords.add(new FilterWord("1", "不感兴趣"));
        filterWords.add(new FilterWord("2", "看过了"));
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
