/*
 * Background job for a picked picture: it first saves the image behind the URI to a file, then
 * hands that path to a new ImgUploader.
 */
package com.netease.unisdk.gmbridge.img;

import android.content.Context;
import android.net.Uri;

import com.netease.unisdk.gmbridge.ImgCallback;

/**
 * 后台保存选中的图片并上传, 保存失败时不上传
 */
class ImgPickTask implements Runnable {
    final Context ctx;
    final Uri srcImgUri;
    final UploadInfo info;
    final ImgCallback callback;

    ImgPickTask(Context ctx, Uri srcImgUri, UploadInfo info, ImgCallback callback) {
        this.ctx = ctx;
        this.srcImgUri = srcImgUri;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void run() {
        String imgPath = ImgPickManager.saveBitmapToFile(ctx, srcImgUri, 80);
        // When saving fails, nothing is uploaded and the callback is never called, so the page
        // gets no reply at all.
        if (imgPath != null) {
            new ImgUploader(callback).upload(info, imgPath);
        }
    }
}
