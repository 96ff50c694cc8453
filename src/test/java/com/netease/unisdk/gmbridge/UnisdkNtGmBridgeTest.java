/*
 * Tests the bridge's static entry points: building the login URL for the live and dev sites,
 * rejecting empty input, opening a given URL, recognizing feedback push messages, and switching
 * debug logging.
 */
package com.netease.unisdk.gmbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.unisdk.gmbridge.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnisdkNtGmBridgeTest {
    /**
     * The login query carries the game's param, percent-encoded, as the token, so "=" becomes %3D
     * and "&" becomes %26; refer= is followed by the encoded index page.
     */
    private static final String LOGIN_QUERY = "act=do_login_with_token&token=app_channel%3Dupc000%26username%3Dadmin&refer=";

    @After
    public void tearDown() {
        // Debug mode is static and would carry into later tests if left on.
        UnisdkNtGmBridge.setDebugMode(false);
    }

    @Test
    public void openGMSiteLoadsLoginUrlWithDefaultIndex() {
        Activity game = Screens.game();
        UnisdkNtGmBridge.ntOpenGMSite(game, "demo", "app_channel=upc000&username=admin");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(UnisdkGMBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fullscreen", false));
        // With no index page set, refer points to /sprite.html with the appcode as its query,
        // encoded as %2Fsprite.html%3Fdemo.
        String url = "https://demo.gm.gmsite.example/cgi-bin/csa/guide_csa.py?" + LOGIN_QUERY + "%2Fsprite.html%3Fdemo";
        assertEquals(url, intent.getStringExtra("url"));
        // The browser screen loads exactly the URL passed in its intent.
        UnisdkGMBrowserActivity browser = Robolectric.buildActivity(UnisdkGMBrowserActivity.class, intent).setup().get();
        assertEquals(url, Screens.web(browser).getLastLoadedUrl());
    }

    @Test
    public void openDevGMSiteUsesGivenIndexAndWindowMode() {
        Activity game = Screens.game();
        // A set index page replaces the default in refer, and fullscreen off is passed on through
        // the intent extra.
        UnisdkNtGmBridge.setIndexPage("/faq.html");
        UnisdkNtGmBridge.setFullscreen(false);
        UnisdkNtGmBridge.ntOpenDevGMSite(game, "demo", "app_channel=upc000&username=admin");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("http://demo-gm.dev.gmsite.example:8100/cgi-bin/csa/guide_csa.py?" + LOGIN_QUERY + "%2Ffaq.html%3Fdemo",
                intent.getStringExtra("url"));
        assertFalse(intent.getBooleanExtra("fullscreen", true));
    }

    @Test
    public void emptyAppcodeOrParamStartsNothing() {
        Activity game = Screens.game();
        // An empty appcode and a null param are each rejected: no activity starts, and each call
        // writes one line under GM Bridge even with debug mode off.
        UnisdkNtGmBridge.ntOpenGMSite(game, "", "username=admin");
        UnisdkNtGmBridge.ntOpenDevGMSite(game, "demo", null);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag("GM Bridge").size());
    }

    @Test
    public void openBrowserOpensUrlUnlessMissing() {
        Activity game = Screens.game();
        // An empty URL or a null activity starts nothing.
        UnisdkNtGmBridge.openBrowser(game, "");
        UnisdkNtGmBridge.openBrowser(null, "http://example.test/a");
        assertNull(shadowOf(game).getNextStartedActivity());
        UnisdkNtGmBridge.openBrowser(game, "http://example.test/a");
        assertEquals("http://example.test/a", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void feedbackPushOpensItsAddressOtherPushesAreLeft() {
        Activity game = Screens.game();
        // The push extra holds a feedback URL whose address parameter is percent-encoded; the
        // scheme is matched without regard to case, so GMFeedback is accepted.
        Intent push = new Intent().putExtra("NOTIFICATION_EXT", "GMFeedback://x/open/url?address=http%3A%2F%2Fexample.test%2Fq");
        assertTrue(UnisdkNtGmBridge.isIntenthasNgPushMessage(push));
        UnisdkNtGmBridge.handleNgPushMessage(game, push);
        assertEquals("http://example.test/q", shadowOf(game).getNextStartedActivity().getStringExtra("url"));

        // An http scheme, a missing extra, and a feedback URL with another path are all left alone
        // and start nothing.
        Intent other = new Intent().putExtra("NOTIFICATION_EXT", "http://x/open/url?address=http%3A%2F%2Fexample.test%2Fq");
        assertFalse(UnisdkNtGmBridge.isIntenthasNgPushMessage(other));
        assertFalse(UnisdkNtGmBridge.isIntenthasNgPushMessage(new Intent()));
        UnisdkNtGmBridge.handleNgPushMessage(game, other);
        UnisdkNtGmBridge.handleNgPushMessage(game, new Intent().putExtra("NOTIFICATION_EXT", "gmfeedback://x/open/other?address=a"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void debugModeTurnsLogLinesOn() {
        // Log lines are dropped until debug mode is turned on through the bridge.
        Logger.log("T", "hidden %s", "line");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        UnisdkNtGmBridge.setDebugMode(true);
        Logger.log("T", "shown %s", "line");
        // With no args, the percent sign is not read as a format, so the JSON text is logged as
        // is.
        Logger.log("T", "{\"p\":\"100%\"}");
        // error always logs, here at ERROR level, and accepts a null message.
        Logger.error("T", null);
        assertEquals("shown line", ShadowLog.getLogsForTag("T").get(0).msg);
        assertEquals("{\"p\":\"100%\"}", ShadowLog.getLogsForTag("T").get(1).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("T").get(2).type);
        assertEquals("2.0.0", UnisdkNtGmBridge.getVersion());
    }
}
