package com.sellerel.util;

import java.math.BigDecimal;

/**
 * @Description 判空工具类
 */
public class Utility {

    /**
     * True for null or "". Text such as " " or "null" counts as a value.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(BigDecimal number) {
        // Only null counts as empty; BigDecimal zero is a value.
        return number == null;
    }
}
