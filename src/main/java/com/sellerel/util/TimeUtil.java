package com.sellerel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description 时间工具类
 */
public class TimeUtil {

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" (the reservation screen shows picked times
     * with ":00" in the same form).
     */
    public static String getTime1(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the device time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Today as "y-M-d", e.g. "2024-3-9".
     */
    public static String getSystemTimeY() {
        return new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    /**
     * True when picked is earlier than now; both "yyyy-MM-dd HH:mm", so the text order is the
     * time order.
     */
    public static boolean getDateStaus(String now, String picked) {
        // Both strings must be zero-padded: unpadded text such as getSystemTimeY's sorts
        // "2024-10-1" before "2024-9-1".
        return picked.compareTo(now) < 0;
    }
}
