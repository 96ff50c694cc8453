/*
 * Prepares a picked image for upload. pickImage checks both Uris, parses upload details from the
 * remote Uri and hands the work, with the callback, to a background ImgPickTask. saveBitmapToFile
 * decodes the source Uri into a Bitmap, writes it at the given quality to a timestamped file in
 * the cache directory and returns the file's absolute path.
 */
package com.netease.unisdk.gmbridge.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.netease.unisdk.gmbridge.ImgCallback;
import com.netease.unisdk.gmbridge.task.TaskRunner;
import com.netease.unisdk.gmbridge.utils.BitmapUtils;
import com.netease.unisdk.gmbridge.utils.DateUtils;
import com.netease.unisdk.gmbridge.utils.FileUtils;
import com.netease.unisdk.gmbridge.utils.Logger;

import java.io.File;

public class ImgPickManager {
    /**
     * Uses the same millisecond-timestamped naming as the camera's save task; the caller treats a
     * null result as failure.
     */
    private static File createImgFile(Context ctx) {
        String date = DateUtils.format("yyyy_MM_dd_HH_mm_ss_SSS");
        String imgName = String.format("unisdk_%s.jpg", date);
        Logger.log("GM ImgPickManager", "img name = %s", imgName);
        String cacheDir = FileUtils.getCacheDir(ctx);
        Logger.log("GM ImgPickManager", "cacheDir = %s", cacheDir);
        return FileUtils.createFile(imgName, cacheDir);
    }

    /* package */ static String saveBitmapToFile(Context ctx, Uri srcImgUri, int quality) {
        // create a bitmap firstly
        Bitmap bitmap = BitmapUtils.decodeUri(ctx, srcImgUri);
        // Each of the three steps logs and returns null on failure, so a caller gets a path only
        // once the file has been fully written.
        if (bitmap == null) {
            Logger.error("GM ImgPickManager", "can't create a bitmap from uri stream");
            return null;
        }
        // create a file to save bitmap
        File imgFile = createImgFile(ctx);
        if (imgFile == null) {
            Logger.error("GM ImgPickManager", "can't create imgFile");
            return null;
        }
        // save bitmap to file
        boolean success = BitmapUtils.saveBitmap(bitmap, imgFile, quality);
        if (!success) {
            Logger.error("GM ImgPickManager", "can't save bitmap");
            return null;
        }
        return imgFile.getAbsolutePath();
    }

    public static void pickImage(Context ctx, Uri remoteUri, Uri srcImgUri, ImgCallback callback) {
        // A missing Uri is logged and the call returns without ever invoking the callback.
        if (remoteUri == null) {
            Logger.error("GM ImgPickManager", "remoteUri is null");
            return;
        }
        if (srcImgUri == null) {
            Logger.error("GM ImgPickManager", "imgUri is null");
            return;
        }
        UploadInfo info = UploadInfo.fromUri(remoteUri);
        Logger.log("GM ImgPickManager", info.toString());
        // runOnBackground moves decoding, saving and uploading off the calling thread.
        TaskRunner.runOnBackground(new ImgPickTask(ctx, srcImgUri, info, callback));
    }
}
