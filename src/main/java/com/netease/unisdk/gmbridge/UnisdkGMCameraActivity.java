/*
 * Custom capture screen started by the browser activity. onCreate opens the camera first and
 * builds the views only on success; otherwise it shows a toast and finishes. A shutter tap
 * autofocuses, then onPictureTaken hands the JPEG bytes to a background SaveImageTask.
 * saveAndFinish returns a file URI with RESULT_OK. The preview pauses and resumes with the
 * activity, and the camera is released in onDestroy.
 */
package com.netease.unisdk.gmbridge;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.netease.unisdk.gmbridge.camera.CameraPreview;
import com.netease.unisdk.gmbridge.task.TaskRunner;
import com.netease.unisdk.gmbridge.utils.Logger;
import com.netease.unisdk.gmbridge.view.TitleBar;

import java.io.File;

/**
 * 拍照页，使用自己的相机界面拍照。
 */
public class UnisdkGMCameraActivity extends UnisdkGMBaseActivity implements Camera.PictureCallback {

	/**
	 * Package-private so the shutter and autofocus listeners can use it; set to null once
	 * released.
	 */
	Camera camera;

	/**
	 * AutoFocusListener disables it before capturing, so extra taps cannot start another picture.
	 */
	Button shutterButton;

	private CameraPreview preview;

	private void initViews() {
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getIntent().getBooleanExtra("fullscreen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(getLayoutResId("unigm_activity_camera"));
		initTitleBar();
		// The preview is built with the already opened camera, which is why initViews runs only
		// after openCamera succeeded.
		preview = new CameraPreview(this, camera);
		FrameLayout frame = findViewById(getIdResId("unigm_camera_view"));
		frame.addView(preview);
		shutterButton = findViewById(getIdResId("unigm_shutter_btn"));
		shutterButton.setOnClickListener(new ShutterClickListener(this));
	}

	void saveAndFinish(File file) {
		Intent intent = new Intent();
		intent.setData(Uri.fromFile(file));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 初始化标题栏按钮
	 */
	private void initTitleBar() {
		CameraCloseClickListener closeListener = new CameraCloseClickListener(this);
		ResultClickListener resultClickListener = new ResultClickListener(this);
		FinishClickListener finishClickListener = new FinishClickListener(this);
		TitleBar titleBar = findViewById(getIdResId("unigm_camera_title_bar"));
		titleBar.setListeners(closeListener, resultClickListener, finishClickListener);
		// The red and hide extras come from the browser activity's openCamera.
		titleBar.setRed(getIntent().getBooleanExtra("red", false));
		if (getIntent().getBooleanExtra("hide", false)) {
			titleBar.hide();
		}
	}

	private Camera openCamera() {
		// Returns null instead of throwing, so onCreate can show the error toast and finish.
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			// activity可能被其它界面抢占了摄像头，或者没有权限访问摄像头
			Logger.error("GM UnisdkGMCameraActivity", e.getMessage());
		}
		return camera;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera = openCamera();
		if (camera != null) {
			initViews();
		} else {
			Toast.makeText(this, getStringResId("unigm_camera_open_error"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			// Preview stops before release; nulling the field prevents a second release.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// preview stays null when the camera failed to open, because initViews never ran.
		if (preview != null) {
			preview.pause();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Null or empty data is skipped; saving runs off the main thread.
		if (data != null && data.length > 0) {
			TaskRunner.runOnBackground(new SaveImageTask(this, data));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (preview != null) {
			preview.resume();
		}
	}

}
