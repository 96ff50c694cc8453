/*
 * Turns each battery broadcast into a new DeviceInfo and passes it to the listener on the
 * receiving thread.
 */
package com.netease.unisdk.gmbridge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.netease.unisdk.gmbridge.DeviceInfoListener;
import com.netease.unisdk.gmbridge.device.DeviceInfo;

/**
 * 接收电池广播, 把电量和状态交给listener
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final DeviceInfoListener listener;

    public BatteryReceiver(DeviceInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DeviceInfo info = new DeviceInfo();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer math keeps a whole percent that rounds down: level 5 on scale 10 gives 50, and
        // level 1 on scale 3 gives 33. With no level extra, the result is 0.
        info.batteryLevel = level * 100 / scale;
        // A broadcast without a status extra reports BATTERY_STATUS_UNKNOWN.
        info.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        listener.onDeviceInfo(info);
    }
}
