/*
 * Handles the title bar back button. It steps the WebView back through its history, and finishes
 * the activity when there is no WebView or no earlier page.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

/**
 * 标题栏的<返回>按钮listener
 */
class BrowserBackClickListener implements View.OnClickListener {

	final UnisdkGMBrowserActivity activity;

	BrowserBackClickListener(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView == null) {
			activity.finish();
		} else if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
