/*
 * Formats the current time with a pattern the caller gives.
 */
package com.netease.unisdk.gmbridge.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 按pattern格式化当前时间
     */
    public static String format(String pattern) {
        // Locale.US keeps digits and names the same on any device, and a new SimpleDateFormat per
        // call means no formatter is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
