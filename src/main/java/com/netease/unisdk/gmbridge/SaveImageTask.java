/*
 * Writes captured JPEG bytes to a timestamped file in the app's cache directory, on whatever
 * thread runs it. It then posts back to the UI thread: ImageSavedTask with the file on success, or
 * EnableClickTask on any failure so the shutter button becomes clickable. Both follow-up tasks
 * reach the activity through this task's activity field.
 */
package com.netease.unisdk.gmbridge;

import com.netease.unisdk.gmbridge.task.TaskRunner;
import com.netease.unisdk.gmbridge.utils.DateUtils;
import com.netease.unisdk.gmbridge.utils.FileUtils;
import com.netease.unisdk.gmbridge.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

class SaveImageTask implements Runnable {
    final UnisdkGMCameraActivity activity;
    final byte[] bytes;

    SaveImageTask(UnisdkGMCameraActivity activity, byte[] bytes) {
        this.activity = activity;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        // The name carries the time down to milliseconds, so two shots taken a second apart get
        // different files.
        String date = DateUtils.format("yyyy_MM_dd_HH_mm_ss_SSS");
        String imgName = String.format("unisdk_%s.jpg", date);
        Logger.log("GM UnisdkGMCameraActivity", "pic name = %s", imgName);
        String cacheDir = FileUtils.getCacheDir(activity);
        Logger.log("GM UnisdkGMCameraActivity", "pic cacheDir = %s", cacheDir);
        File imgFile = FileUtils.createFile(imgName, cacheDir);

        try {
            FileOutputStream outputStream = new FileOutputStream(imgFile);
            try {
                // 写入到文件
                outputStream.write(bytes);
            } finally {
                // Closing in finally releases the stream even when write throws; a failing close
                // also falls into the catch below.
                outputStream.close();
            }
            // Reached only when both write and close succeeded.
            TaskRunner.runOnUiThread(new ImageSavedTask(this, imgFile));
        } catch (Exception ex) {
            Logger.error("GM UnisdkGMCameraActivity", ex.getMessage());
            // Any exception lands here, including the one FileOutputStream throws when createFile
            // gave no file.
            TaskRunner.runOnUiThread(new EnableClickTask(this));
        }
    }
}
