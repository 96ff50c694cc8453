/*
 * Drives the browser screen opened by Screens.browser through its title bar, the back key and the
 * special URL schemes a page can load. Each test checks what the WebView loads, whether the screen
 * finishes, and how the title bar changes.
 */
package com.netease.unisdk.gmbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.netease.unisdk.gmbridge.view.TitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UnisdkGMBrowserActivityTest {

    private static Button button(UnisdkGMBrowserActivity browser, String name) {
        // Ids are looked up by resource name through the screen's getIdResId.
        return browser.findViewById(browser.getIdResId(name));
    }

    private static TitleBar titleBar(UnisdkGMBrowserActivity browser) {
        return browser.findViewById(browser.getIdResId("unigm_browser_title_bar"));
    }

    @Test
    public void titleBarButtonsAndBackKey() {
        UnisdkGMBrowserActivity browser = Screens.browser();
        ShadowWebView web = Screens.web(browser);
        // The middle button loads the URL from UrlHelper.getMyQuestionsUrl for the appcode.
        button(browser, "unigm_title_middle").performClick();
        assertEquals(UrlHelper.getMyQuestionsUrl(Screens.APPCODE), web.getLastLoadedUrl());

        web.setCanGoBack(true);
        // With history, both the left button and the back key go back in the WebView instead of
        // closing the screen, which gives two goBack calls.
        button(browser, "unigm_title_left").performClick();
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());

        web.setCanGoBack(false);
        // With no history left, the back key closes the screen.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void backAndCloseButtonsCloseWithoutHistory() {
        UnisdkGMBrowserActivity browser = Screens.browser();
        // Without history, the left button closes the screen just as the right one does; a second
        // screen is opened because the first one is already finishing.
        button(browser, "unigm_title_left").performClick();
        assertTrue(browser.isFinishing());
        browser = Screens.browser();
        button(browser, "unigm_title_right").performClick();
        assertTrue(browser.isFinishing());
        assertEquals(0, Screens.web(browser).getGoBackInvocations());
    }

    @Test
    public void deviceInfoGoesToPageCallback() throws Exception {
        UnisdkGMBrowserActivity browser = Screens.browser();
        assertTrue(Screens.pageLoads(browser, "xinfo://get/info?callback=cb"));
        String url = Screens.web(browser).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript: cb( '") && url.endsWith("' )"));
        // The JSON sits between the prefix and the three trailing chars, quote, space and bracket.
        // A battery level of 50 comes from the broadcast of 5 on scale 10 in Screens.browser.
        JSONObject json = new JSONObject(url.substring("javascript: cb( '".length(), url.length() - 3));
        assertEquals(50, json.getInt("battery_level"));
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, json.getInt("battery_status"));
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(browser.getResources().getDisplayMetrics().widthPixels, json.getInt("screen_width"));

        // Without a callback parameter, the request is still handled but nothing is loaded, and a
        // log line reports the empty callback.
        assertTrue(Screens.pageLoads(browser, "xinfo://get/info"));
        assertEquals(url, Screens.web(browser).getLastLoadedUrl());
        assertEquals("getDeviceInfo empty callback", ShadowLog.getLogsForTag("GM BrowserActivity").get(0).msg);
    }

    @Test
    public void redDotAndHidingFollowThePage() {
        UnisdkGMBrowserActivity browser = Screens.browser();
        TitleBar bar = titleBar(browser);
        Button middle = button(browser, "unigm_title_middle");
        // flag=1 shows the red dot as the middle button's right-hand drawable, and flag=0 removes
        // it.
        assertTrue(Screens.pageLoads(browser, "xmsg://set/msg?flag=1"));
        assertTrue(bar.isRed());
        assertNotNull(middle.getCompoundDrawables()[2]);
        assertTrue(Screens.pageLoads(browser, "xmsg://set/msg?flag=0"));
        assertFalse(bar.isRed());
        assertNull(middle.getCompoundDrawables()[2]);

        // An ordinary http URL is not handled by the screen, so the WebView loads it and the bar
        // stays visible.
        assertFalse(Screens.pageLoads(browser, "http://example.test/hide"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(Screens.pageLoads(browser, "xhide://do/hide"));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void telOpensDialer() {
        UnisdkGMBrowserActivity browser = Screens.browser();
        // A tel: URL is handled by starting the dialer with the same number instead of loading it
        // in the WebView.
        assertTrue(Screens.pageLoads(browser, "tel:123"));
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:123", intent.getData().toString());
    }
}
