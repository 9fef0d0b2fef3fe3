/*
 * Converts between JSON parameter objects and URL query strings for the pay channels.
 */
package com.zenbevio.secure.util;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

public class PayDataUtil {

    /** gateway?k=v&... over the request's fields, values encoded in charset (none when null). */
    public static String buildUrl(String gateway, JSONObject params, String charset) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the order params.keys() yields them, and every value is read as a string
        // through optString.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.optString(key);
            if (charset != null) {
                try {
                    value = URLEncoder.encode(value, charset);
                } catch (Exception e) {
                    // An unsupported charset surfaces as an unchecked IllegalArgumentException
                    // wrapping the cause.
                    throw new IllegalArgumentException(e);
                }
            }
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        // With gateway "g" and params {a:"1", b:"x y"} in utf-8 this gives "g?a=1&b=x+y"; an empty
        // gateway returns only the query, and empty params give "g?".
        return gateway.length() == 0 ? sb.toString() : gateway + "?" + sb;
    }

    /** The query parameters of a URL. */
    public static JSONObject parseParams(String url) {
        JSONObject obj = new JSONObject();
        Uri uri = Uri.parse(url);
        try {
            for (String name : uri.getQueryParameterNames()) {
                // A name repeated in the query keeps only its first value.
                obj.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
