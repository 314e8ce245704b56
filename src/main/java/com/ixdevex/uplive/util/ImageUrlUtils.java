package com.ixdevex.uplive.util;

import android.text.TextUtils;

/**
 * Addresses of server images, which come in sizes named by a suffix before the file extension.
 */
public class ImageUrlUtils {

    /**
     * The address of a sized copy: suffix "_100_100" turns ".../a.jpg?x=1" into
     * ".../a_100_100.jpg?x=1" (appended when the name has no extension). Addresses other than
     * http(s) are returned as they are; null gives "".
     */
    public static String appendSizeSuffix(String url, String suffix) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int queryStart = url.indexOf('?');
        String path = queryStart < 0 ? url : url.substring(0, queryStart);
        String query = queryStart < 0 ? "" : url.substring(queryStart);
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/')) {
            return path.substring(0, dot) + suffix + path.substring(dot) + query;
        }
        return path + suffix + query;
    }
}
