/*
 * Draws from ThreadLocalRandom, so callers on different threads share no generator.
 */
package com.qihoo.utils;

import java.util.concurrent.ThreadLocalRandom;

public class RandomUtils {

    /**
     * A random number from 0 to bound - 1.
     */
    public static int nextInt(int bound) {
        // bound must be positive; zero or less throws IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(bound);
    }
}
