package com.netease.unisdk.gmbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlHelper {
    public static Uri getNotificationUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getStringExtra("NOTIFICATION_EXT");
        // Returns null when the extra is missing or empty, so callers only need to check for null.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    public static String getScheme(Uri uri) {
        String scheme = uri.getScheme();
        // Lower-cased so comparisons ignore case. An empty scheme becomes null.
        return TextUtils.isEmpty(scheme) ? null : scheme.toLowerCase();
    }

    /**
     * get my_questions url
     */
    public static String getMyQuestionsUrl(String product) {
        return String.format("http://%s-gm.dev.webapp.example:8100/my_questions.html", product);
    }

    /**
     * @param query the original query in url
     * @return new query
     */
    private static String buildQueryPath(String refer, String query) {
        StringBuilder sb = new StringBuilder();
        // refer gets a leading separator when it has none, then the query.
        // For example, refer "x" with query "a=1" gives "/x?a=1", and refer "/x" gives "/x?a=1".
        if (!refer.startsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append(refer).append("?").append(query);
        return sb.toString();
    }

    public static String buildLoginUrl(String format, String appcode, String token, String index) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("act", "do_login_with_token"));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("refer", buildQueryPath(index, appcode)));
        // Values are form-encoded in UTF-8, so the "?" and "=" inside refer are escaped.
        String query = URLEncodedUtils.format(params, "UTF-8");
        // format must take two %s: the appcode first, then the encoded query.
        return String.format(format, appcode, query);
    }
}
