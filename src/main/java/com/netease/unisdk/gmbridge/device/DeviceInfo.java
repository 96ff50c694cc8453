/*
 * Plain holder for the battery level, as a whole percentage, and the battery status read from one
 * battery broadcast; toString is for log text.
 */
package com.netease.unisdk.gmbridge.device;

/**
 * 电池广播得到的设备信息
 */
public class DeviceInfo {
    /** 电量百分比 */
    public int batteryLevel;
    /** BatteryManager.BATTERY_STATUS_* */
    public int batteryStatus;

    @Override
    public String toString() {
        return "DeviceInfo{batteryLevel=" + batteryLevel + ", batteryStatus=" + batteryStatus + "}";
    }
}
