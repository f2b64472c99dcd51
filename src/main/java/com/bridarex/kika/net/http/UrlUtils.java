/*
 * Builds request URLs from a base and optional parts. appendPath joins a host and a path with a
 * single slash, and buildQueryUrl adds each map entry as a UTF-8 form-encoded key=value pair after
 * a question mark.
 */
package com.bridarex.kika.net.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    public static String appendPath(String host, String path) {
        // A null or empty path returns the host unchanged. No slashes are trimmed, so a host
        // ending in "/" gets a second one.
        if (!TextUtils.isEmpty(path)) {
            host = host + "/" + path;
        }
        return host;
    }

    public static String buildQueryUrl(String url, Map<String, String> params) {
        if (null != params && params.size() != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(encodePair(entry.getKey(), entry.getValue()));
                // A separator follows every pair, so {a: "b c"} on "u" yields "u?a=b+c&". The pair
                // order is the map's iteration order.
                sb.append("&");
            }
            return sb.toString();
        }
        return url;
    }

    private static String encodePair(String key, String value) {
        return urlEncode(key) + "=" + urlEncode(value);
    }

    private static String urlEncode(String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is rejected, the key or value becomes an empty string rather than failing
            // the whole URL.
            return "";
        }
    }
}
