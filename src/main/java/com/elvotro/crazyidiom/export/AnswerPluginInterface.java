/*
 * Holds two process-wide sets that any thread may add to. Adding a name that is already present
 * changes nothing, and nothing here removes names.
 */
package com.elvotro.crazyidiom.export;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity lists the game side shares with the host: the pop-up window activities and the
 * activities that run in the background, by fully qualified class name.
 */
public class AnswerPluginInterface {
    /**
     * Callers that iterate over either set must hold that set's lock, as
     * Collections.synchronizedSet requires.
     */
    public static final Set<String> sPopupWindowActivityList =
            Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> sBackgroundActivityList =
            Collections.synchronizedSet(new HashSet<String>());

    public static void addPopWindowActivityList(Set<String> activities) {
        sPopupWindowActivityList.addAll(activities);
    }
}
