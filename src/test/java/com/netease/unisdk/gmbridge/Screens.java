/*
 * Test helpers that open the browser screen the way a game does, through the bridge, and that
 * drive the main looper while waiting for background work.
 */
package com.netease.unisdk.gmbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * 测试辅助: 像游戏一样通过bridge打开浏览器页, 并等待后台任务.
 */
class Screens {
    static final String APPCODE = "demo";

    static Activity game() {
        // The bridge keeps the index page and fullscreen as static settings, so each game resets
        // them to a null index and fullscreen on before a test changes them.
        UnisdkNtGmBridge.setIndexPage(null);
        UnisdkNtGmBridge.setFullscreen(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 电量广播(5/10, 充电中)之后由bridge打开的浏览器页 */
    static UnisdkGMBrowserActivity browser() {
        // A sticky broadcast is kept and delivered to receivers registered later, so the browser
        // opened below receives level 5 on scale 10, charging, which comes out as 50.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 10)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Activity game = game();
        UnisdkNtGmBridge.ntOpenGMSite(game, APPCODE, "username=admin");
        Intent intent = shadowOf(game).getNextStartedActivity();
        UnisdkGMBrowserActivity browser = Robolectric.buildActivity(UnisdkGMBrowserActivity.class, intent).setup().get();
        // Runs the work that was posted to the main thread during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return browser;
    }

    static ShadowWebView web(UnisdkGMBrowserActivity browser) {
        return shadowOf(browser.webView);
    }

    /** 页面加载url, 由BrowserWebViewClient交给浏览器页处理 */
    static boolean pageLoads(UnisdkGMBrowserActivity browser, String url) {
        WebView webView = browser.webView;
        // Calls the WebView client as a page navigation would; true means the screen handled the
        // URL itself.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    interface Condition {
        boolean holds();
    }

    /** 一边处理主线程消息一边等待后台任务, 最多10秒 */
    static boolean await(Condition condition) throws InterruptedException {
        // 1000 rounds of 10 ms is about 10 seconds. Each round first runs main-looper messages,
        // because results from background threads are posted there and run only when the looper is
        // idled.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
