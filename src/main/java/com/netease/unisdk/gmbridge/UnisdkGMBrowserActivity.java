/*
 * Hosts the customer service web page in a WebView and bridges it to native features. onCreate
 * reads the fullscreen extra, builds the layout, wires the title bar and WebView, then registers a
 * battery receiver; onDeviceInfo stores the device info and unregisters that receiver. Every
 * navigation passes through handleUrl, which classifies the URI with UriHandler. It then either
 * intercepts it (image source dialog, dialer, device info reply, red dot toggle, title bar hide)
 * or lets the WebView load it. Camera and gallery results return in onActivityResult and reach the
 * page as a JavaScript callback.
 */
package com.netease.unisdk.gmbridge;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.unisdk.gmbridge.device.DeviceInfo;
import com.netease.unisdk.gmbridge.device.DeviceInfoJsonBuilder;
import com.netease.unisdk.gmbridge.device.DeviceInfoProvider;
import com.netease.unisdk.gmbridge.img.ImgPickManager;
import com.netease.unisdk.gmbridge.receiver.BatteryReceiver;
import com.netease.unisdk.gmbridge.utils.Logger;
import com.netease.unisdk.gmbridge.view.TitleBar;

/**
 * 用于显示金牌客服的页面
 * <p>
 * 使用此类,需要在AndroidManifest.xml中配置此类.
 */
public class UnisdkGMBrowserActivity extends UnisdkGMBaseActivity implements DeviceInfoListener {

	private static final String TAG = "GM BrowserActivity";

	/**
	 * Package-private so the title bar listeners and ImagePickResultCallback can drive navigation
	 * and inject JavaScript.
	 */
	WebView webView;

	/**
	 * Set to null after unregistration in onDeviceInfo, so a second call does not unregister
	 * again.
	 */
	private BatteryReceiver batteryReceiver;

	/**
	 * Cached by onDeviceInfo; handleDeviceInfoRequest copies its battery level and status into
	 * each reply.
	 */
	private DeviceInfo deviceInfo;

	private TitleBar titleBar;

	/**
	 * The URI that opened the picker. It is kept until a result arrives and then handed to
	 * ImgPickManager with the chosen image, or cleared when the result carries no data.
	 */
	private Uri pendingImageUri;

	/**
	 * Both flags are forwarded by openCamera so the camera screen matches this screen's title bar
	 * and window mode.
	 */
	private boolean titleBarHidden;
	private boolean fullscreen;

	/**
	 * 初始化标题栏按钮
	 */
	private void initTitleBar() {
		titleBar = findViewById(getIdResId("unigm_browser_title_bar"));
		BrowserBackClickListener backListener = new BrowserBackClickListener(this);
		BrowserRefreshClickListener refreshListener = new BrowserRefreshClickListener(this);
		BrowserCloseClickListener closeListener = new BrowserCloseClickListener(this);
		titleBar.setListeners(backListener, refreshListener, closeListener);
	}

	/**
	 * A null Intent means nothing came back, so the pending request is dropped. Otherwise the
	 * chosen URI and the request URI go to ImgPickManager, and ImagePickResultCallback reports the
	 * image id to the page.
	 */
	private void handleImageResult(Intent data) {
		if (data == null) {
			Logger.log(TAG, "get noting");
			pendingImageUri = null;
		} else {
			Uri uri = data.getData();
			Logger.log(TAG, "img result = %s", uri.toString());
			ImgPickManager.pickImage(this, pendingImageUri, uri, new ImagePickResultCallback(this));
		}
	}

	/**
	 * 解析message:收到的消息,并处理红点逻辑
	 *
	 * @param uri 包含消息的uri
	 */
	private void handleMessageUri(Uri uri) {
		try {
			String msg = uri.getQueryParameter("flag");
			Logger.log(TAG, "message:// >> msg = %s", msg);
			// flag=1 shows the red dot and flag=0 clears it; any other value or a missing flag
			// leaves it unchanged.
			if ("1".equals(msg)) {
				titleBar.setRed(true);
			} else if ("0".equals(msg)) {
				titleBar.setRed(false);
			}
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
	}

	/**
	 * 注册电池广播接收器
	 */
	private void registerBatteryReceiver() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away.
		batteryReceiver = new BatteryReceiver(this);
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, iFilter);
	}

	/**
	 * 处理device:收到的设备信息请求.
	 *
	 * @param uri 包含设备信息请求的uri
	 */
	private void handleDeviceInfoRequest(Uri uri) {
        // Starts from the provider's builder and overrides the battery fields with the values
        // cached by onDeviceInfo.
        DeviceInfoJsonBuilder builder = DeviceInfoProvider.getBuilder(this);
        builder.batteryLevel = deviceInfo.batteryLevel;
        builder.batteryStatus = deviceInfo.batteryStatus;
        String json = builder.build();
		Logger.log(TAG, json);
		// callback stays null when the query cannot be parsed, so both a missing and an unparsable
		// parameter end in the empty-callback log with no JavaScript call.
		String callback = null;
		try {
			callback = uri.getQueryParameter("callback");
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage());
		}
		if (TextUtils.isEmpty(callback)) {
			Logger.error(TAG, "getDeviceInfo empty callback");
		} else {
			// The JSON is the function's only argument, inside single quotes; for example,
			// callback cb gives javascript: cb( '{...}' ).
			String url = String.format("javascript: %s( '%s' )", callback, json);
			Logger.log(TAG, "getDeviceInfo callback url = %s", url);
			webView.loadUrl(url);
		}
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		WebSettings settings = webView.getSettings();
		// JavaScript must be enabled for the page to run the callbacks injected through
		// javascript: URLs.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		// 方便页面自适应屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// The client is installed before the first load so later navigations from the page pass
		// through handleUrl.
		webView.setWebViewClient(new BrowserWebViewClient(this));
		// The url extra is set by UnisdkNtGmBridge.launchBrowser.
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}

	private void openDialer(Uri uri) {
		// ACTION_DIAL only opens the dialer with the number filled in and places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL); // 打电话
		intent.setData(uri);
		startActivity(intent);
	}

	//隐藏标题栏
	private void hideTitleBar() {
		titleBar.hide();
		// Remembered so openCamera can hide the camera screen's title bar as well.
		titleBarHidden = true;
	}

	private void showImagePickDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getStringResId("unigm_imgpick_dlg_title"));
		// Positions in this array map to ImagePickDialogListener: 0 is the camera and 1 is the
		// gallery.
		builder.setItems(getArrayResId("unigm_imgpick_dlg_items"), new ImagePickDialogListener(this));
		builder.show();
	}

	/**
	 * Returns true when the URI was handled natively, which makes BrowserWebViewClient cancel the
	 * load. Type codes 1 to 5 are intercepted; any other code returns false.
	 */
	final boolean handleUrl(String urlStr) {
		boolean intercept = false;
		Uri uri = Uri.parse(urlStr);
		switch (UriHandler.getUriType(uri)) {
			case 1:
				intercept = true;
				// Stored before the dialog appears so it can be paired with the later camera or
				// gallery result.
				pendingImageUri = uri;
				showImagePickDialog();
				break;
			case 2:
				intercept = true;
				openDialer(uri);
				break;
			case 3:
				intercept = true;
				handleDeviceInfoRequest(uri);
				break;
			case 4:
				intercept = true;
				handleMessageUri(uri);
				break;
			case 5:
				intercept = true;
				hideTitleBar();
				break;
			default:
				break;
		}
		return intercept;
	}

	/**
	 * Request code 2 marks camera results in onActivityResult; the extras carry the fullscreen,
	 * red dot and hidden title bar state.
	 */
	final void openCamera() {
		Intent intent = new Intent(this, UnisdkGMCameraActivity.class);
		intent.putExtra("fullscreen", fullscreen);
		intent.putExtra("red", titleBar.isRed());
		intent.putExtra("hide", titleBarHidden);
		startActivityForResult(intent, 2);
	}

	final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * The URL is built from the bridge singleton's appcode. A null or empty URL, such as after the
	 * bridge is destroyed, leaves the page unchanged.
	 */
	final void loadMyQuestions() {
		String url = UnisdkNtGmBridge.getMyQuestionsUrl();
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onDeviceInfo(DeviceInfo deviceInfo) {
		// Unregistering after the first delivery stops further battery updates; the null check
		// keeps repeat calls harmless.
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		Logger.log(TAG, deviceInfo.toString());
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1: 相册, 2: 相机
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == RESULT_OK) {
				handleImageResult(data);
			} else if (resultCode == 9) {
				loadMyQuestions();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept in a field so openCamera can pass it on to the camera screen.
		fullscreen = getIntent().getBooleanExtra("fullscreen", false);
		if (fullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(getLayoutResId("unigm_activity_browser"));
		initTitleBar();
		webView = findViewById(getIdResId("unigm_web_browser"));
		initWebView();
		registerBatteryReceiver();
	}

	@Override
	protected void onDestroy() {
		// Tearing down the bridge shuts down TaskRunner and drops the singleton. Later bridge
		// calls then start over with default settings and no appcode.
		UnisdkNtGmBridge.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Mirrors BrowserBackClickListener (history first, then finish) and always consumes the
		// back key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView == null) {
				finish();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
