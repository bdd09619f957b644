package syratia;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * Static entry points that forward their arguments unchanged to MathRangesKt and return its
 * results.
 */
public final class MathUtil extends MathRangesKt {
    public static int max(int i, int i2) {
        return MathRangesKt.maxInt(i, i2);
    }

    public static long maxLong(long j, long j2) {
        return MathRangesKt.maxLong(j, j2);
    }

    public static int min(int i, int i2) {
        return MathRangesKt.minInt(i, i2);
    }

    public static long minLong(long j, long j2) {
        return MathRangesKt.minLong(j, j2);
    }

    public static int clamp(int i, int i2, int i3) {
        return MathRangesKt.coerceIn(i, i2, i3);
    }

    public static IntProgression progression(int i, int i2) {
        return MathRangesKt.fromClosedRange(i, i2);
    }

    public static IntRange boundedRange(int i, int i2) {
        return MathRangesKt.until(i, i2);
    }
}
