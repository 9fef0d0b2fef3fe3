/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from the app's calls. send() really performs the request with
 * HttpURLConnection off the main thread, honours the timeout and the GET cache expiry the
 * caller set, and calls back on the main thread (the callbacks touch views).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request through HttpURLConnection on a fixed three-thread pool instead of xUtils'
 * Apache HttpClient. It keeps GET answers in an unbounded static map shared by all instances and
 * returns the pool's Future instead of an xUtils handler.
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /** GET answers by URL: {time stored, body}. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    private int connectTimeout;
    private final int readTimeout;
    /**
     * At 0 nothing is cached until a caller sets an expiry, whereas xUtils starts from its cache's
     * default expiry of one minute.
     */
    private long currentCacheExpiry = 0;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        this.connectTimeout = connTimeout;
        this.readTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.currentCacheExpiry = expiry;
        return this;
    }

    public <T> Object send(final HttpRequest.HttpMethod method, final String url,
                           final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final boolean cacheable = method == HttpRequest.HttpMethod.GET && currentCacheExpiry > 0;
        final long expiry = currentCacheExpiry;
        final int connect = connectTimeout;
        final int read = readTimeout;
        return EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                String body = cacheable ? cached(url, expiry) : null;
                int status = 200;
                HttpException error = null;
                if (body == null) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) toUrl(url).openConnection();
                        conn.setRequestMethod(method.name());
                        conn.setConnectTimeout(connect);
                        conn.setReadTimeout(read);
                        status = conn.getResponseCode();
                        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                        body = in == null ? "" : readAll(in);
                        if (status >= 300) {
                            error = new HttpException(status + " " + conn.getResponseMessage());
                        } else if (cacheable) {
                            synchronized (CACHE) {
                                CACHE.put(url, new Object[]{System.currentTimeMillis(), body});
                            }
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        error = new HttpException(e);
                    }
                }
                final HttpException failure = error;
                final ResponseInfo<T> info = new ResponseInfo<T>(cast(body), status);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(String body) {
        return (T) body;
    }

    private static String cached(String url, long expiry) {
        synchronized (CACHE) {
            Object[] hit = CACHE.get(url);
            if (hit != null && System.currentTimeMillis() - (Long) hit[0] < expiry) {
                return (String) hit[1];
            }
            return null;
        }
    }

    /** Percent-encodes only what a URI cannot hold (spaces, non-ASCII and the like); the rest stays. */
    private static URL toUrl(String url) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return new URL(sb.toString());
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
