/*
 * Checks the picture-upload path end to end. A page request opens a two-item chooser, and the
 * picked or shot picture comes back to the browser screen. The picture is then saved and posted as
 * multipart to a local HTTP server, and the imageId in the reply reaches the page as a JavaScript
 * call. The server records each body and Cookie header so tests can check what was sent, and a
 * camera shadow stands for a device whose camera cannot be opened.
 */
package com.netease.unisdk.gmbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.netease.unisdk.gmbridge.img.ImgUploader;
import com.netease.unisdk.gmbridge.img.UploadInfo;
import com.netease.unisdk.gmbridge.view.TitleBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {
    /**
     * A new server per test on a free loopback port, started in startServer and stopped in
     * stopServer.
     */
    private HttpServer server;
    /**
     * HTTP status used for every reply; a test sets it before uploading to make the server fail.
     */
    private int status = 200;
    /**
     * Written on the server's handler thread and read on the test thread, hence thread-safe lists.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> cookies = new CopyOnWriteArrayList<>();

    /** 相机被占用或不存在时Camera.open抛出异常 */
    @Implements(Camera.class)
    public static class ShadowNoCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; feedbackUrl reads it back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            // ISO-8859-1 maps each byte to one char, so binary JPEG bytes can be searched in the
            // body as text.
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
            requests.add(body);
            // Every reply carries imageId img42, the value the page callback is expected to
            // receive.
            byte[] reply = "{\"imageId\":\"img42\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String feedbackUrl() {
        // The page URL holds the upload address, cookies as JSON, part name img and callback cb,
        // which UploadInfo.fromUri reads back.
        return "gmfeedback://x/upload?url=http://127.0.0.1:" + server.getAddress().getPort()
                + "/upload&cookies={\"a\":\"1\"}&partName=img&callback=cb";
    }

    private static byte[] jpeg() {
        // A 4x4 bitmap is enough to produce real JPEG bytes to hand out as the picked or shot
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** 页面请求上传, 在对话框中选第item项, 返回浏览器页发出的请求 */
    private static Intent choose(UnisdkGMBrowserActivity browser, String url, int item) {
        // The browser screen must handle the request and its dialog must offer exactly two
        // choices; the tests use item 0 for the camera and item 1 for the album.
        assertTrue(Screens.pageLoads(browser, url));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(item);
        // The chosen item starts an activity for result; its intent is returned so the test can
        // answer it through receiveResult.
        return shadowOf(browser).getNextStartedActivityForResult().intent;
    }

    private boolean uploaded(UnisdkGMBrowserActivity browser) throws InterruptedException {
        // Success means the page was sent a call to cb with img42, the server's imageId.
        return Screens.await(() -> "javascript: cb( 'img42' )".equals(Screens.web(browser).getLastLoadedUrl()));
    }

    private void assertPostedPicture() throws IOException {
        assertEquals(1, requests.size());
        // The multipart part must be named after partName, and the cookie JSON {"a":"1"} must
        // arrive as the Cookie header a=1.
        assertTrue(requests.get(0).contains("name=\"img\""));
        // The bytes FF D8 are the marker that opens every JPEG stream, so the body holds the
        // picture.
        assertTrue(requests.get(0).contains("\u00ff\u00d8"));
        assertEquals("a=1", cookies.get(0));
        // The saved file must be closed once the upload is done.
        assertFalse(holdsOpenPicture());
    }

    /** 本进程是否还开着名为unisdk_*.jpg的文件 */
    private static boolean holdsOpenPicture() throws IOException {
        // Lists this process's open file descriptors under /proc, which exists only on Linux; each
        // entry is a link to an open file.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).getFileName().toString().matches("unisdk_.*\\.jpg");
                } catch (IOException e) {
                    // A descriptor that closes while the list is being read can no longer be
                    // resolved and counts as no match.
                    return false;
                }
            });
        }
    }

    @Test
    public void albumPictureIsUploadedAndImageIdReachesPage() throws Exception {
        UnisdkGMBrowserActivity browser = Screens.browser();
        // Item 1 is the album, which starts an ACTION_PICK request.
        Intent pick = choose(browser, feedbackUrl(), 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registers the JPEG bytes as what the content resolver reads for this URI, so the
        // picker's answer points at a readable picture.
        shadowOf(browser.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(uploaded(browser));
        assertPostedPicture();
    }

    @Test
    public void failedReplyReachesCallbackAsNullAndUnreadablePictureIsNotSent() throws Exception {
        // From here every reply fails with 500, while the server still records each request.
        status = 500;
        UnisdkGMBrowserActivity browser = Screens.browser();
        Intent pick = choose(browser, feedbackUrl(), 1);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(browser.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg()));
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(Screens.await(() -> requests.size() == 1));
        // Gives any result posted after the request time to arrive, then runs it, to show the page
        // is left unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView still shows the site page loaded on open, so no JavaScript call was made.
        assertTrue(Screens.web(browser).getLastLoadedUrl().startsWith("https://demo.gm"));
        // 页面不变, 但失败的回复以null交给回调
        File saved = File.createTempFile("unisdk_", ".jpg");
        Files.write(saved.toPath(), jpeg());
        List<String> results = new CopyOnWriteArrayList<>();
        new ImgUploader((json, name) -> results.add(json + " " + name))
                .upload(UploadInfo.fromUri(Uri.parse(feedbackUrl())), saved.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("null cb"), results);

        // 读不出的图片不保存也不上传
        pick = choose(browser, feedbackUrl(), 1);
        // No stream is registered for this URI, so the picture cannot be read and nothing is saved
        // or posted.
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none/8")));
        Thread.sleep(300);
        // Two requests in all: the failed pick and the direct upload; the unreadable pick added
        // none.
        assertEquals(2, requests.size());
    }

    private static UnisdkGMCameraActivity camera(Intent open) {
        // Item 0 must start the camera screen, which is then built from the same intent, as
        // Android would.
        assertEquals(UnisdkGMCameraActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(UnisdkGMCameraActivity.class, open).setup().get();
    }

    @Test
    public void cameraPictureIsSavedReturnedAndUploaded() throws Exception {
        UnisdkGMBrowserActivity browser = Screens.browser();
        // Sets the red dot on the browser page first, to check that the camera screen's title bar
        // shows it too.
        Screens.pageLoads(browser, "xmsg://set/msg?flag=1");
        Intent open = choose(browser, feedbackUrl(), 0);
        UnisdkGMCameraActivity camera = camera(open);
        TitleBar bar = camera.findViewById(camera.getIdResId("unigm_camera_title_bar"));
        assertTrue(bar.isRed());

        // The first autofocus fails, which shows the focus error toast and lets the shutter be
        // pressed again. After a successful focus, the shutter stays unclickable while the picture
        // is taken.
        camera.shutterButton.performClick();
        shadowOf(camera.camera).invokeAutoFocusCallback(false, camera.camera);
        assertEquals(camera.getString(camera.getStringResId("unigm_camera_focus_error")), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.shutterButton.isClickable());
        camera.shutterButton.performClick();
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
        assertFalse(camera.shutterButton.isClickable());

        // 相机交回拍到的JPEG
        byte[] picture = jpeg();
        // Feeds in the picture data the way the camera would deliver it.
        camera.onPictureTaken(picture, camera.camera);
        assertTrue(Screens.await(camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        File file = new File(result.getData().getPath());
        // The file name is unisdk_ followed by four digits, five two-digit groups and three
        // digits, all joined by underscores. Its bytes must match the input exactly, so the data
        // is written without re-encoding.
        assertTrue(file.getName().matches("unisdk_\\d{4}(_\\d\\d){5}_\\d{3}\\.jpg"));
        assertTrue(Arrays.equals(picture, Files.readAllBytes(file.toPath())));

        // Handing the camera's result back to the browser triggers the same upload as an album
        // pick.
        shadowOf(browser).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(uploaded(browser));
        assertPostedPicture();
    }

    @Test
    public void cameraTitleBarResults() {
        UnisdkGMBrowserActivity browser = Screens.browser();
        // Hides the browser's title bar first; the camera screen's bar must then be hidden too.
        Screens.pageLoads(browser, "xhide://do/hide");
        Intent open = choose(browser, feedbackUrl(), 0);
        String[] buttons = {"unigm_title_left", "unigm_title_right", "unigm_title_middle"};
        // Expected result code for each button: left and right cancel, and middle returns 9.
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_CANCELED, 9};
        for (int i = 0; i < buttons.length; i++) {
            // Builds a new camera screen for each button, since each click finishes the screen.
            UnisdkGMCameraActivity camera = camera(open);
            TitleBar bar = camera.findViewById(camera.getIdResId("unigm_camera_title_bar"));
            assertEquals(View.GONE, bar.getVisibility());
            camera.findViewById(camera.getIdResId(buttons[i])).performClick();
            assertTrue(camera.isFinishing());
            assertEquals(results[i], shadowOf(camera).getResultCode());
        }
        // The browser answers result code 9 by loading the URL from UrlHelper.getMyQuestionsUrl.
        shadowOf(browser).receiveResult(open, 9, new Intent());
        assertEquals(UrlHelper.getMyQuestionsUrl(Screens.APPCODE), Screens.web(browser).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = ShadowNoCamera.class)
    public void noCameraShowsToastAndCloses() {
        // Only create runs. The shadowed Camera.open throws, so the screen shows the open error
        // toast, finishes, and never sets shutterButton.
        UnisdkGMCameraActivity camera = Robolectric.buildActivity(UnisdkGMCameraActivity.class).create().get();
        assertEquals(camera.getString(camera.getStringResId("unigm_camera_open_error")), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        assertNull(camera.shutterButton);
    }
}
