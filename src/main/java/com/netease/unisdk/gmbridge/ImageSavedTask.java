/*
 * Posted to the UI thread once a photo is written, handing the saved file to the camera activity's
 * saveAndFinish.
 */
package com.netease.unisdk.gmbridge;

import java.io.File;

class ImageSavedTask implements Runnable {
    final SaveImageTask parent;
    final File file;

    ImageSavedTask(SaveImageTask parent, File imgFile) {
        this.parent = parent;
        this.file = imgFile;
    }

    @Override
    public void run() {
        parent.activity.saveAndFinish(file);
    }
}
