/*
 * Static facade whose every method passes its arguments unchanged to a single static method of its
 * superclass MathRangesKt. The results of max, min, clamp and both range builders, including their
 * edge cases, are therefore decided there.
 */
package syratia;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class MathUtil extends MathRangesKt {
    public static int max(int a, int b) {
        return MathRangesKt.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return MathRangesKt.maxLong(a, b);
    }

    public static int min(int a, int b) {
        return MathRangesKt.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return MathRangesKt.minLong(a, b);
    }

    public static int clamp(int value, int min, int max) {
        return MathRangesKt.coerceIn(value, min, max);
    }

    public static IntProgression progression(int start, int end) {
        return MathRangesKt.fromClosedRange(start, end);
    }

    public static IntRange boundedRange(int start, int end) {
        return MathRangesKt.until(start, end);
    }
}
