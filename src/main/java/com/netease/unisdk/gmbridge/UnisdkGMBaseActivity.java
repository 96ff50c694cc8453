/*
 * Base activity that looks up resource ids at runtime by name and type through ResourceUtils. The
 * browser and camera screens use it to find their layouts, views, strings and arrays.
 */
package com.netease.unisdk.gmbridge;

import android.app.Activity;

import com.netease.unisdk.gmbridge.utils.ResourceUtils;

public class UnisdkGMBaseActivity extends Activity {

	protected int getLayoutResId(String name) {
		return ResourceUtils.getResId(this, name, "layout");
	}

	protected int getIdResId(String name) {
		return ResourceUtils.getResId(this, name, "id");
	}

	protected int getStringResId(String name) {
		return ResourceUtils.getResId(this, name, "string");
	}

	protected int getArrayResId(String name) {
		return ResourceUtils.getResId(this, name, "array");
	}
}
