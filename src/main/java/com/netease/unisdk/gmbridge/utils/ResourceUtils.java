/*
 * Looks up resource ids by name in the app's own package at runtime, so callers depend on resource
 * names rather than generated ids.
 */
package com.netease.unisdk.gmbridge.utils;

import android.content.Context;

public class ResourceUtils {
    /**
     * 按名字和类型查找应用中的资源id, 找不到时返回0
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
