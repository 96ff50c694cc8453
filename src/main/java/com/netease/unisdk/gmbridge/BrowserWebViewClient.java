/*
 * Logs every URL the WebView is about to navigate to and hands it to the activity's handleUrl.
 */
package com.netease.unisdk.gmbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.unisdk.gmbridge.utils.Logger;

/**
 * 拦截URL加载
 */
class BrowserWebViewClient extends WebViewClient {

	final UnisdkGMBrowserActivity activity;

	BrowserWebViewClient(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.log("GM BrowserActivity", "shouldOverrideUrlLoading url >> %s", url);
		// Returning true cancels the WebView's own load, so intercepted URIs are handled natively
		// and all others load normally.
		return activity.handleUrl(url);
	}
}
