/*
 * Acts on a choice in the image source dialog: item 0 opens the in-app camera and item 1 opens the
 * system image picker.
 */
package com.netease.unisdk.gmbridge;

import android.content.DialogInterface;

/**
 * 选取图片时的选择对话框。设置点击事件
 */
class ImagePickDialogListener implements DialogInterface.OnClickListener {

	final UnisdkGMBrowserActivity activity;

	ImagePickDialogListener(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Indexes follow the order of the dialog's string array; any other index is ignored.
		switch (which) {
			case 0:
				activity.openCamera();
				break;

			case 1:
				activity.pickImage();
				break;
		}
	}
}
