/*
 * Starts a DeviceInfoJsonBuilder with the fields the platform gives at once; the battery fields
 * stay 0 until the caller copies them in.
 */
package com.netease.unisdk.gmbridge.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfoProvider {
    /**
     * @return 已填好机型, 系统版本和屏幕尺寸的builder, 电池信息由调用者填写
     */
    public static DeviceInfoJsonBuilder getBuilder(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceInfoJsonBuilder builder = new DeviceInfoJsonBuilder();
        builder.model = Build.MODEL;
        builder.osVersion = Build.VERSION.RELEASE;
        // The pixel sizes come from the context's current display metrics, so they follow the
        // orientation at the time of the call.
        builder.screenWidth = metrics.widthPixels;
        builder.screenHeight = metrics.heightPixels;
        return builder;
    }
}
