/*
 * Turns parameter maps into request URLs and sends GET requests through xUtils HttpUtils.
 * getRequest joins non-empty values as a query string, and postRequest joins them as "/"-separated
 * path segments. Both only build and return the URL string. get fills in a null map and passes to
 * getHttpRequest, which starts an asynchronous GET. The reply body is kept in the static result
 * field, which every call shares.
 */
package lorbenex.app.android.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.content.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import lorbenex.app.android.utils.MD5Util;
import lorbenex.app.android.utils.SharedPreferenceUtil;
import lorbenex.app.android.utils.ToastUtils;

public class CommonDao {

    /**
     * Shared Gson instance that parse uses for every conversion.
     */
    public static final Gson gson = new Gson();

    /**
     * Written by the onSuccess callback and read by getHttpRequest. It keeps the last successful
     * body across calls.
     */
    private static String result = "";

    /** The reply as the given type, or null when the body does not match it. */
    public static <T> T parse(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // A malformed or mismatched body gives null instead of throwing, so callers must check
            // for null.
            return null;
        }
    }

    /**
     * Makes no network call and returns the URL cast to T. Entries with empty values are skipped,
     * so {a=1, b="", c=2} gives "url?a=1&c=2".
     */
    public static <T> T getRequest(String url,LinkedHashMap<String, String> map){
        MultipartBody body = new MultipartBody();
        Request req = new Request(url);
        String params = null;
        if (map != null && !map.isEmpty()) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (TextUtils.isEmpty(params)) {
                    params = key + "="
                            + value;
                } else {
                    params = params + "&" + key
                            + "=" + value;
                }

                if (!TextUtils.isEmpty(value)) {
                    StringPart part = new StringPart(key, value);
                    body.addPart(part);
                }
            }
        }
        String urlLink = url+"?"+params;
        Log.i("smileMelody===commonDao===",url);
        return (T)urlLink;
    }
    
    /**
     * Same skipping rule, but pairs become path segments: {a=1, c=2} gives "url/a=1/c=2". With no
     * non-empty values the url comes back unchanged.
     */
    public static <T> T postRequest(String url,LinkedHashMap<String, String> map,Context context){
        // 生成一个请求 URL
        MultipartBody body = new MultipartBody();
        Request req = new Request(url);
        String params = null;
        if (map != null && !map.isEmpty()) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				if (TextUtils.isEmpty(params)) {
					params = key + "=" + value;
				} else {
					params = params + "/" + key + "=" + value;
				}
				
				if (!TextUtils.isEmpty(value)) {
					StringPart part = new StringPart(key, value);
					body.addPart(part);
				}
            }
        }

        String urlLink = TextUtils.isEmpty(params) ? url : url + "/" + params;

        return (T)urlLink;
    }

    private static String getToken(String url, Context context) {
        ReentrantLock lock = new ReentrantLock();
        lock.lock();
        String token = "";
        String[] split = url.split("/");
        // split drops trailing empty strings, so both "h/api/login" and "h/api/login/" give
        // "login".
        url = split[split.length-1];
        // md5 of companyid + checkcode + last path segment + fixed suffix
        String string = SharedPreferenceUtil.getInfoString(context, "companyid")
                + SharedPreferenceUtil.getInfoString(context, "checkcode")
                + url+"X520";

        // The token changes with the stored company id, check code and endpoint name.
        token = MD5Util.toMD5(string);
        lock.unlock();
        return token;
    }

    public static <T> T get(String url,HashMap<String, String> map,Context context){
        if(map == null){
            // An empty map means the loop in getHttpRequest appends nothing and the URL is sent as
            // given.
            map = new LinkedHashMap<String, String>();
        }
        return getHttpRequest(url,map,context);
    }

    private static <T> T getHttpRequest(String url,HashMap<String, String> map,final Context context){
        HttpUtils httpUtils = new HttpUtils();
        // 15-second timeout. Cached GET replies expire after one second.
        httpUtils.configTimeout(1000*15);
        httpUtils.configCurrentHttpCacheExpiry(1000);
        String link = url;
        for (String key : map.keySet()) {
            // The first pair uses "?" unless the url already holds one, and the rest use "&".
            // Values are appended as they are, without encoding.
            link += (link.contains("?") ? "&" : "?") + key + "=" + map.get(key);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET,link, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failure only shows a toast and leaves result as it was.
                ToastUtils.showToast(context, "网络不给力，请稍后再试。");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result = responseInfo.result;
            }
        });
        // Returns whatever result holds when send returns, which the callback for this request may
        // not have set yet.
        return (T)result;
    }
}
