/*
 * Thin wrapper over android.util.Log that gates debug lines on a shared static flag and formats
 * messages printf-style.
 */
package com.netease.unisdk.gmbridge.utils;

import android.util.Log;

public class Logger {
    /**
     * debug模式下才输出log, error总是输出
     */
    public static boolean debugMode = false;

    public static void log(String tag, String format, Object... args) {
        if (debugMode) {
            Log.d(tag, format(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    // 没有参数时原样输出, 文本中的%不会被当作格式
    private static String format(String format, Object... args) {
        // With no args the text is logged as is, so "100%" is safe, and a null format becomes the
        // text "null" instead of throwing.
        return args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
