package syratia;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class MathRangesKt {
    /**
     * Clamps i to [i2, i3]. It throws when the range is empty (i2 > i3), for example coerceIn(15,
     * 0, 10) gives 10.
     */
    public static int coerceIn(int i, int i2, int i3) {
        if (i2 <= i3) {
            return i < i2 ? i2 : i > i3 ? i3 : i;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + i3 + " is less than minimum " + i2 + '.');
    }

    public static IntProgression fromClosedRange(int i, int i2) {
        // Builds a descending progression from i to i2 with step -1.
        return IntProgression.Companion.fromClosedRange(i, i2, -1);
    }

    /**
     * Builds the half-open range [i, i2). When i2 is MIN_VALUE, i2 - 1 would overflow, so an empty
     * range is returned instead.
     */
    public static IntRange until(int i, int i2) {
        if (i2 > Integer.MIN_VALUE) {
            return new IntRange(i, i2 - 1);
        }
        return IntRange.Companion.getEMPTY();
    }

    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }
}
