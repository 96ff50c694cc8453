/*
 * On each shutter tap it asks the camera to autofocus, and AutoFocusListener takes the picture
 * once focus succeeds.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {

	final UnisdkGMCameraActivity activity;

	ShutterClickListener(UnisdkGMCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.camera.autoFocus(new AutoFocusListener(this));
	}

}
