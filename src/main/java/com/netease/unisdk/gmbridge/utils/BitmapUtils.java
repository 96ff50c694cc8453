/*
 * Reads a picture from a URI into a Bitmap and writes a Bitmap out as a JPEG file. Every failure
 * becomes a log line and a null or false result.
 */
package com.netease.unisdk.gmbridge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
    /**
     * 读取content:或file:的uri指向的图片, 读不到时返回null
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        // try-with-resources closes the stream on both paths. decodeStream itself returns null for
        // data that is not an image, so callers must check for null either way.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("GM BitmapUtils", e.getMessage());
            return null;
        }
    }

    /**
     * 以JPEG格式保存图片, 失败时返回false
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            // A false result from compress is passed through as is; by then the file may already
            // exist and be partly written.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            Logger.error("GM BitmapUtils", e.getMessage());
            return false;
        }
    }
}
