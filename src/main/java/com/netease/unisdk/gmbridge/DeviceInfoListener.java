package com.netease.unisdk.gmbridge;

import com.netease.unisdk.gmbridge.device.DeviceInfo;

/**
 * 异步获取设备信息的回调
 */
public interface DeviceInfoListener {
	/**
	 * 设备信息回调
	 *
	 * @param deviceInfo 需要的设备信息
	 */
	void onDeviceInfo(DeviceInfo deviceInfo);
}
