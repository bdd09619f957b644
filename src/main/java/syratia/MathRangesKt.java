package syratia;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

class MathRangesKt {
    /**
     * Clamps value to [min, max]. It throws when the range is empty (min > max), for example
     * coerceIn(15, 0, 10) gives 10.
     */
    public static int coerceIn(int value, int min, int max) {
        if (min <= max) {
            return value < min ? min : value > max ? max : value;
        }
        throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + '.');
    }

    public static IntProgression fromClosedRange(int start, int end) {
        // Builds a descending progression from start to end with step -1.
        return IntProgression.Companion.fromClosedRange(start, end, -1);
    }

    /**
     * Builds the half-open range [start, end). When end is MIN_VALUE, end - 1 would overflow, so an
     * empty range is returned instead.
     */
    public static IntRange until(int start, int end) {
        if (end > Integer.MIN_VALUE) {
            return new IntRange(start, end - 1);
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
