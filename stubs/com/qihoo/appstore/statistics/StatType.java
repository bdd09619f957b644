// Stand-in for the app-store statistics library (com.qihoo.appstore.statistics), which no registry
// serves: which kinds of statistics are collected.
package com.qihoo.appstore.statistics;

/**
 * Kind of statistics a client collects.
 */
public enum StatType {
    ALL("all");

    private final String key;

    StatType(String key) {
        this.key = key;
    }

    /** The type whose key is {@code key}, or null. */
    public static StatType valueOf2(String key) {
        for (StatType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
