/*
 * Click handler that sets result code 9 with an empty Intent, then finishes the camera activity so
 * the caller receives that code.
 */
package com.netease.unisdk.gmbridge;

import android.content.Intent;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
    final UnisdkGMCameraActivity activity;

    ResultClickListener(UnisdkGMCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(9, new Intent());
        activity.finish();
    }
}
