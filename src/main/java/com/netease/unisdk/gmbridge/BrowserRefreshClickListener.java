/*
 * Handles the title bar refresh button by asking the browser activity to load the my-questions
 * page; an empty URL leaves the page unchanged.
 */
package com.netease.unisdk.gmbridge;

import android.view.View;

/**
 * 标题栏的按钮listener, 加载"我的问题"页面
 */
class BrowserRefreshClickListener implements View.OnClickListener {

	final UnisdkGMBrowserActivity activity;

	BrowserRefreshClickListener(UnisdkGMBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMyQuestions();
	}
}
