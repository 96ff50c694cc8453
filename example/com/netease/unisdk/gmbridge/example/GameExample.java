/*
 * Acts as a game inside Robolectric. It opens the customer-service site through the bridge, using
 * the appcode and param system properties. It then starts whatever activity the bridge asked for,
 * the way Android would, and prints the URL that activity's WebView last loaded.
 */
package com.netease.unisdk.gmbridge.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.unisdk.gmbridge.UnisdkNtGmBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例: 扮演游戏打开金牌客服页面, 打印浏览器页加载的url.
 * 运行方式见README, appcode与param由-Dappcode, -Dparam给出.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * The class is found by name and cast to an Activity subclass, which is an unchecked cast,
     * hence the suppression.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void play() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnisdkNtGmBridge.setDebugMode(true);
        UnisdkNtGmBridge.ntOpenGMSite(game, System.getProperty("appcode"), System.getProperty("param"));

        // 像Android一样启动bridge请求的activity
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The bridge starts nothing when it rejects its input, for example an empty appcode, so
        // there is no screen to build.
        if (intent == null) {
            System.out.println("nothing started");
            return;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(screen, intent).setup().get();
        // The WebView id is looked up by name at runtime; getIdentifier returns 0 when no resource
        // has that name.
        int id = browser.getResources().getIdentifier("unigm_web_browser", "id", browser.getPackageName());
        WebView webView = browser.findViewById(id);
        System.out.println("loaded url: " + shadowOf(webView).getLastLoadedUrl());
    }
}
