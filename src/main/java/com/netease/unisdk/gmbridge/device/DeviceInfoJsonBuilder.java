/*
 * Collects device fields that the caller sets directly and turns them into the JSON string handed
 * to the page, under snake_case keys.
 */
package com.netease.unisdk.gmbridge.device;

import com.netease.unisdk.gmbridge.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成传给页面的设备信息json
 */
public class DeviceInfoJsonBuilder {
    public String model;
    public String osVersion;
    public int screenWidth;
    public int screenHeight;
    public int batteryLevel;
    public int batteryStatus;

    /**
     * Android's JSONObject.put removes the key for a null value, so a null model or osVersion is
     * left out rather than written as null. On a JSONException, the keys put so far are still
     * returned.
     */
    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("os_version", osVersion);
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            json.put("battery_level", batteryLevel);
            json.put("battery_status", batteryStatus);
        } catch (JSONException e) {
            Logger.error("GM DeviceInfo", e.getMessage());
        }
        return json.toString();
    }
}
