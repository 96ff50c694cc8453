/*
 * Receives the autofocus result on the capture screen. On success it disables the shutter button
 * and takes a picture; on failure it shows a short toast.
 */
package com.netease.unisdk.gmbridge;

import android.hardware.Camera;
import android.widget.Toast;

/**
 * 自动对焦回调
 */
class AutoFocusListener implements Camera.AutoFocusCallback {

	final ShutterClickListener shutterListener;

	AutoFocusListener(ShutterClickListener shutterListener) {
		this.shutterListener = shutterListener;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			// 对焦成功时才拍照
			shutterListener.activity.shutterButton.setClickable(false);
			// The activity is passed as the third (JPEG) callback, so its onPictureTaken receives
			// the image bytes; the shutter and raw callbacks are null.
			shutterListener.activity.camera.takePicture(null, null, shutterListener.activity);
		} else {
			Toast.makeText(shutterListener.activity, shutterListener.activity.getStringResId("unigm_camera_focus_error"), Toast.LENGTH_SHORT).show();
		}
	}
}
