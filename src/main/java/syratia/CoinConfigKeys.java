/*
 * Maps config item ids to preference keys and back. It stores each item's value, count and extra
 * in PrefsUtil under the key, the key plus "_count", and the key plus "_extra". Only the value has
 * a getter here. getAdPosition ignores the level and returns the game type, so getAdPosition(3,
 * 12) is 3.
 */
package syratia;

import com.qihoo.utils.PrefsUtil;

/**
 * Table of the coin configuration items. Each item id has its own preference key; the server's
 * task list names items by that key, and the value, count and extra of each item are kept in
 * preferences under it.
 */
public class CoinConfigKeys {

    private static final String KEY_PREFIX = "cck_";

    /**
     * Preference key of the config item with the given id. Stable and opaque: "cck_" + id.
     */
    public static String getKey(int id) {
        return KEY_PREFIX + id;
    }

    /**
     * Item id of a key: the server names items by their id, a preference key by getKey(id); -1 for
     * anything else.
     */
    public static int getIdByKey(String key) {
        if (key == null) {
            return -1;
        }
        try {
            // The prefix is optional: "cck_12" and "12" both give 12, and "cck_abc" gives -1. A
            // count key such as "cck_12_count" also gives -1, because "12_count" is not a number.
            return Integer.parseInt(key.startsWith(KEY_PREFIX) ? key.substring(KEY_PREFIX.length()) : key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setValue(int id, int value) {
        PrefsUtil.put(getKey(id), value);
    }

    public static void setCount(int id, int count) {
        // Stored under "cck_7_count" for id 7, a key that getIdByKey does not map back to an id.
        PrefsUtil.put(getKey(id) + "_count", count);
    }

    public static void setExtra(int id, int extra) {
        PrefsUtil.put(getKey(id) + "_extra", extra);
    }

    /**
     * Value stored for the item, 0 when none is stored.
     */
    public static int getConfigValue(int id) {
        // Reads with a default of 0, so an item never stored looks the same as one stored as 0.
        return (int) PrefsUtil.get(getKey(id), 0);
    }

    /**
     * Ad position sent with a game's level-pass request: one position per game type, the same for
     * every level.
     */
    public static int getAdPosition(int gameType, int level) {
        return gameType;
    }
}
