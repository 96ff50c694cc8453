/*
 * Hands one upload result to the uploader's ImgCallback, together with the JS callback name from
 * its UploadInfo; json is null when the upload failed.
 */
package com.netease.unisdk.gmbridge.img;

import org.json.JSONObject;

/**
 * 在主线程把上传结果交给回调
 */
class UploadResultTask implements Runnable {
    final ImgUploader uploader;
    final JSONObject json;

    UploadResultTask(ImgUploader uploader, JSONObject json) {
        this.uploader = uploader;
        this.json = json;
    }

    @Override
    public void run() {
        uploader.callback.onResult(json, uploader.uploadInfo.callback);
    }
}
