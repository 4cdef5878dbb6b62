package com.sellerel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @Description 金额计算. Exact BigDecimal arithmetic; callers replace missing values first.
 */
public class BigDecimalUtils {

    public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
        // Null arguments throw a NullPointerException.
        return v1.add(v2);
    }

    public static BigDecimal sub(BigDecimal v1, BigDecimal v2) {
        return v1.subtract(v2);
    }

    public static BigDecimal mul(BigDecimal v1, BigDecimal v2) {
        // The product keeps every digit, e.g. 1.5 × 2.25 = 3.375; round it afterwards for money.
        return v1.multiply(v2);
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(12.345, 2) = 12.35.
     */
    public static BigDecimal round(BigDecimal v, int scale) {
        return v.setScale(scale, RoundingMode.HALF_UP);
    }
}
