/*
 * Carries the upload settings read from the query of the page's feedback URL.
 */
package com.netease.unisdk.gmbridge.img;

import android.net.Uri;

/**
 * 页面gmfeedback url的query中带的上传参数
 */
public class UploadInfo {
    /** 上传地址 */
    String url;
    /** json格式的cookie */
    String cookies;
    /** multipart中图片的字段名 */
    String partName;
    /** 接收imageId的js函数名 */
    String callback;

    /**
     * A missing query parameter leaves its field null. getQueryParameter returns percent-decoded
     * values, so a query with cookies={"a":"1"} yields that raw JSON text.
     */
    public static UploadInfo fromUri(Uri uri) {
        UploadInfo info = new UploadInfo();
        info.url = uri.getQueryParameter("url");
        info.cookies = uri.getQueryParameter("cookies");
        info.partName = uri.getQueryParameter("partName");
        info.callback = uri.getQueryParameter("callback");
        return info;
    }

    @Override
    public String toString() {
        // cookies are left out of the log text.
        return "UploadInfo{url=" + url + ", partName=" + partName + ", callback=" + callback + "}";
    }
}
