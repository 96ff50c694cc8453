package com.netease.unisdk.gmbridge;

import org.json.JSONObject;

/**
 * 图片上传结果的回调
 */
public interface ImgCallback {
    /**
     * @param json         服务器返回的json, 上传或读取失败时为null
     * @param callbackName 页面接收结果的js函数名
     */
    void onResult(JSONObject json, String callbackName);
}
