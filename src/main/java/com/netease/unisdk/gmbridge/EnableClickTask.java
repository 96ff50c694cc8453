/*
 * Runs on the UI thread after a failed photo save and makes the shutter button clickable again.
 */
package com.netease.unisdk.gmbridge;

class EnableClickTask implements Runnable {
    final SaveImageTask parent;

    EnableClickTask(SaveImageTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.shutterButton.setClickable(true);
    }
}
