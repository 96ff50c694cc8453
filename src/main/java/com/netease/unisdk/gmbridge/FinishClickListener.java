/*
 * Click handler that closes the camera activity and sets no result code of its own.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final UnisdkGMCameraActivity activity;

    FinishClickListener(UnisdkGMCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
