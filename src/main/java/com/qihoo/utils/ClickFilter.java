/*
 * Detects repeated clicks by comparing the current time with the time of the previous call; both
 * overloads share lastClickTime and update it on every call, including fast ones.
 */
package com.qihoo.utils;

/**
 * 快速点击过滤
 */

public class ClickFilter {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        boolean fast = delta < 500;

        lastClickTime = time;
        return fast;
    }

    public static boolean isFastClick(int timeDelta) {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        boolean fast = delta < timeDelta;

        lastClickTime = time;
        return fast;
    }
}
