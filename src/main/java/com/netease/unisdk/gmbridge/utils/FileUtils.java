/*
 * File helpers for the cache directory, for creating a file and for closing streams without
 * throwing.
 */
package com.netease.unisdk.gmbridge.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 在dir下创建文件(目录不存在时先创建), 失败时返回null
     */
    public static File createFile(String name, String dir) {
        File folder = new File(dir);
        // The result of mkdirs is not checked; if the folder still does not exist, createNewFile
        // throws IOException and null is returned.
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            // createNewFile returns false for a file that already exists; that case is not treated
            // as a failure, and the existing file is returned.
            file.createNewFile();
        } catch (IOException e) {
            Logger.error("GM FileUtils", e.getMessage());
            return null;
        }
        return file;
    }

    /**
     * 关闭流, 忽略null和关闭时的错误
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error("GM FileUtils", e.getMessage());
            }
        }
    }
}
