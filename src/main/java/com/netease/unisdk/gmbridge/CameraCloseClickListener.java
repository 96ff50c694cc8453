/*
 * Handles the camera screen's close button by finishing without setting a result, so the caller
 * receives a cancel.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

/**
 * 关闭按钮点击事件
 */
class CameraCloseClickListener implements View.OnClickListener {
	final UnisdkGMCameraActivity activity;

	CameraCloseClickListener(UnisdkGMCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
