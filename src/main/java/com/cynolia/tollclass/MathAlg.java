package com.cynolia.tollclass;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Money arithmetic without binary rounding slips.
 */
public class MathAlg {

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /** Half-up rounding to scale decimals. */
    public static double round(double v, int scale) {
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Formats v with a DecimalFormat pattern such as "######0.00". */
    public static String parseString(String pattern, double v) {
        return new DecimalFormat(pattern).format(v);
    }
}
