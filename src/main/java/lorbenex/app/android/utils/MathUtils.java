package lorbenex.app.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal sums for money and rates (doubles alone would show 0.1 + 0.2 = 0.30000000000000004).
 */
public class MathUtils {

    /**
     * Double.toString gives the shortest decimal form of each factor, so 0.1 * 3 comes out as 0.3,
     * not 0.30000000000000004.
     */
    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * A string that is not a decimal number, even after trimming, throws NumberFormatException.
     */
    public static double add(String v1, String v2) {
        return new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim())).doubleValue();
    }

    /**
     * v1 / v2 rounded half up to scale decimal places.
     */
    public static double divi(double v1, double v2, int scale) {
        // For example, divi(10, 3, 2) = 3.33 and divi(2, 3, 2) = 0.67. A v2 of zero throws
        // ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
