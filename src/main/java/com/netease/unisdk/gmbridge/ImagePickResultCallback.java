/*
 * Passes the image id from a pick result back to the web page by calling the named JavaScript
 * function.
 */
package com.netease.unisdk.gmbridge;

import com.netease.unisdk.gmbridge.utils.Logger;

import org.json.JSONObject;

/**
 * 获取图片id后的callback
 */
class ImagePickResultCallback implements ImgCallback {

	final UnisdkGMBrowserActivity activity;

	ImagePickResultCallback(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject json, String callbackName) {
		// A null result is ignored, so the page gets no callback.
		if (json != null) {
            String imageId = json.optString("imageId");
            // For example, callback onImg with id 42 gives javascript: onImg( '42' ); a missing
            // imageId becomes an empty string.
            String url = String.format("javascript: %s( '%s' )", callbackName, imageId);
		    Logger.log("GM BrowserActivity", "callback url = %s", url);
			activity.webView.loadUrl(url);
		}
	}
}
