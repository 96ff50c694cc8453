/*
 * Classifies a Uri into one of six integer codes by substring tests on its lower-cased scheme and,
 * for some codes, its path.
 */
package com.netease.unisdk.gmbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.unisdk.gmbridge.utils.Logger;

public class UriHandler {
    /**
     * @return 0 unknown, 1 gm feedback, 2 tel, 3 info, 4 msg, 5 hide
     */
    public static int getUriType(Uri uri) {
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return 0;
        }

        // Scheme and path are lower-cased so matching ignores case; a null path becomes empty, so
        // the path tests fail rather than throw.
        scheme = scheme.toLowerCase();
        String tmpPath = uri.getPath();
        if (tmpPath == null) {
            tmpPath = "";
        }
        String path = tmpPath.toLowerCase();

        Logger.log("GM UriHandler", "scheme = %s,path = %s", scheme, path);
        if (scheme.contains("gmfeedback")) {
            return 1;
        } else if (scheme.contains("tel")) {
            return 2;
        } else if (scheme.contains("info") && path.contains("info")) {
            return 3;
        } else if (scheme.contains("msg") && path.contains("msg")) {
            return 4;
        } else if (scheme.contains("hide") && path.contains("hide")) {
            return 5;
        }

        return 0;
    }
}
