/*
 * Static entry point for the host app, backed by a lazily created singleton holding the appcode,
 * index page and fullscreen setting. Public methods create the instance on demand and build a URL,
 * either from a format string with appcode, param and index or from a push intent's address
 * parameter. They then start UnisdkGMBrowserActivity with url and fullscreen extras. The browser
 * calls getMyQuestionsUrl for its refresh button and destroy when it closes. destroy shuts down
 * TaskRunner and clears the instance, so settings return to their defaults on next use.
 */
package com.netease.unisdk.gmbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge.task.TaskRunner;
import com.netease.unisdk.gmbridge.utils.Logger;

/**
 * GM客服的java桥接类
 */
public class UnisdkNtGmBridge {

    private static final String TAG = "GM Bridge";
    private static final String VERSION = "2.0.0";

    /**
     * Null until first use, and null again after destroy.
     */
    private static UnisdkNtGmBridge sInstance;

    private static final String DEFAULT_INDEX = "sprite.html";

    /**
     * Set by the open-site methods and read by getMyQuestionsUrl.
     */
    private String mAppcode;
    /**
     * Null or empty is replaced by DEFAULT_INDEX when a site is opened.
     */
    private String mIndex;
    private boolean mFullscreen = true;

    private UnisdkNtGmBridge() {
        // Each new instance configures TaskRunner again, including after destroy shut it down.
        TaskRunner.configure(2, 6, 0);
    }

    private static void checkInstance() {
        if (sInstance == null) {
            sInstance = new UnisdkNtGmBridge();
        }
    }

    static void destroy() {
        TaskRunner.shutdown();
        sInstance = null;
    }

    static String getMyQuestionsUrl() {
        String url;
        // Null before any site was opened or after destroy; loadMyQuestions treats this as a
        // no-op.
        if (sInstance == null) {
            url = null;
        } else {
            url = UrlHelper.getMyQuestionsUrl(sInstance.mAppcode);
        }
        return url;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * 处理金牌客服平台推送的ngpush消息
     * <p>
     * 使用此方法时，建议采用{@link #isIntenthasNgPushMessage(Intent intent)}判断一下是否是发给本App的消息。
     *
     * @param context 用于启动activity. 为null时此方法不会做任何事.
     * @param intent  推送的消息. 可以为null, 这种情况下此方法不会做任何事.
     * @see #isIntenthasNgPushMessage(Intent intent)
     */
    public static void handleNgPushMessage(Context context, Intent intent) {
        if (context != null && intent != null) {
            Uri uri = UrlHelper.getNotificationUri(intent);
            if (uri != null) {
                String scheme = UrlHelper.getScheme(uri);
                // Only a scheme containing gmfeedback, a path of exactly /open/url and a non-empty
                // address parameter open the browser; anything else returns silently.
                if (scheme != null && scheme.contains("gmfeedback")) {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path) && path.equals("/open/url")) {
                        String addr = uri.getQueryParameter("address");
                        if (!TextUtils.isEmpty(addr)) {
                            Logger.log(TAG, "ngpush addr = %s", addr);
                            checkInstance();
                            sInstance.launchBrowser(context, addr);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断{@link Intent} 中是否包含发往Unisdk的ngpush消息
     *
     * @param intent 要判断的消息
     * @return 包含时返回true, 否则返回false.
     */
    public static boolean isIntenthasNgPushMessage(Intent intent) {
        boolean result = false;
        Uri uri = UrlHelper.getNotificationUri(intent);
        if (uri != null) {
            String scheme = UrlHelper.getScheme(uri);
            if (scheme != null) {
                // Applies only the scheme test, not the path and address checks, so true does not
                // guarantee handleNgPushMessage will open a page.
                result = scheme.contains("gmfeedback");
            }
        }
        return result;
    }

    /**
     * 打开{@link UnisdkGMBrowserActivity}
     * @param context 用于启动activity
     * @param url 要打开的url
     */
    private void launchBrowser(Context context, String url) {
        Intent intent = new Intent(context, UnisdkGMBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fullscreen", mFullscreen);
        if (!(context instanceof Activity)) {
            // A non-Activity context such as the application needs FLAG_ACTIVITY_NEW_TASK to start
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开开发站点的金牌客服页面.
     *
     * @param context 上下文.可以是activity,也可以是aplication.
     * @param appcode 游戏appcode, 不能为null.
     * @param param   其它参数,用于生成完整的url,如 app_channel=upc000&username=admin 等
     */
    public static void ntOpenDevGMSite(Context context, String appcode, String param) {
        checkInstance();
        // The appcode is stored before openGMSite validates its arguments.
        sInstance.mAppcode = appcode;
        // The format string and its two placeholders go to UrlHelper.buildLoginUrl together with
        // appcode, param and the index page.
        sInstance.openGMSite(context, "http://%s-gm.dev.gmsite.example:8100/cgi-bin/csa/guide_csa.py?%s", appcode, param);
    }

    /**
     * 打开金牌客服页面.
     *
     * @param context 上下文.可以是activity,也可以是aplication.
     * @param appcode 游戏appcode, 不能为null.
     * @param param   其它参数,用于生成完整的url,如 app_channel=upc000&username=admin 等
     */
    public static void ntOpenGMSite(Context context, String appcode, String param) {
        checkInstance();
        sInstance.mAppcode = appcode;
        sInstance.openGMSite(context, "https://%s.gm.gmsite.example/cgi-bin/csa/guide_csa.py?%s", appcode, param);
    }

    /**
     * 用内嵌的浏览器打开url
     * @param context 用于启动activity
     * @param url 要打开的url
     */
    public static void openBrowser(Context context, String url) {
        // A null context or empty URL is ignored without logging.
        if (context != null && !TextUtils.isEmpty(url)) {
            checkInstance();
            sInstance.launchBrowser(context, url);
        }
    }


    private void openGMSite(Context context, String urlFormat, String appcode, String param) {
        // Any missing argument only logs an error, so param must be non-empty as well.
        if (context == null || TextUtils.isEmpty(urlFormat) || TextUtils.isEmpty(appcode) || TextUtils.isEmpty(param)) {
            Logger.error(TAG, "ntOpenGMSite >> error params");
        } else {
            // The default is applied here, so setIndexPage with null or an empty string restores
            // the default index.
            if (TextUtils.isEmpty(mIndex)) {
                mIndex = DEFAULT_INDEX;
            }
            String url = UrlHelper.buildLoginUrl(urlFormat, appcode, param, mIndex);
            Logger.log(TAG, "openGMSite >> url = %s", url);
            launchBrowser(context, url);
        }
    }

    /**
     * 设置开启debug模式
     */
    public static void setDebugMode(boolean debug) {
        // Logger.debugMode is a static flag, so this works without creating the singleton.
        Logger.debugMode = debug;
    }

    /**
     * 设定是否全屏
     *
     * @param fullscreen 全屏,true;非全屏,false
     */
    public static void setFullscreen(boolean fullscreen) {
        // Creating the instance here keeps settings made before the first page is opened.
        checkInstance();
        sInstance.mFullscreen = fullscreen;
    }

    /**
     * 设定客服页面首页
     *
     * @param index 首页文件名, 为空时使用默认首页
     */
    public static void setIndexPage(String index) {
        // Read the next time a site is opened.
        checkInstance();
        sInstance.mIndex = index;
    }
}
