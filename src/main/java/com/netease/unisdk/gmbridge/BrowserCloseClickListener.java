/*
 * Handles the title bar close button by finishing the browser activity at once, whatever the
 * WebView history holds.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

/**
 * 标题栏的<关闭>按钮listener
 */
class BrowserCloseClickListener implements View.OnClickListener {

	final UnisdkGMBrowserActivity activity;

	BrowserCloseClickListener(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
