/*
 * Holds the sentinel for numbers absent from the data, which is compared exactly with ==.
 */
package common.util;

public class NumberUtils {
    /** The mark the parsers write for a missing number. */
    public static final double MISSING = Double.MIN_VALUE;

    public static boolean isMissing(double value) {
        return value == MISSING;
    }
}
