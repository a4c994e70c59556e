// Stand-in for xUtils 2 (not served by any registry), written from the app's callers.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests over HttpURLConnection off the main thread, callbacks on the main thread. When the
 * system property city8.server is set (a base URL on this machine), every request goes there,
 * keeping its path and query.
 */
public class HttpUtils {
    public static final String SERVER_PROPERTY = "city8.server";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The city8.server redirect exists only in this stub; xUtils sends to the URL as given.
     */
    public static URL target(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return new URL(url);
        }
        URL written = new URL(url);
        return new URL(server + written.getFile());
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<String> callBack) {
        callBack.onStart();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) target(url).openConnection();
                connection.setRequestMethod(method.name());
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + params.getCharset());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBody().getBytes(params.getCharset()));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(connection, body, callBack);
                final ResponseInfo<String> info = new ResponseInfo<String>(body.toString(params.getCharset()));
                MAIN.post(() -> callBack.onSuccess(info));
            } catch (final IOException e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        }).start();
    }

    /** Downloads url into the file target, making its folders, with progress callbacks. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        callBack.onStart();
        new Thread(() -> {
            try {
                File file = new File(target);
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy((HttpURLConnection) target(url).openConnection(), out, callBack);
                }
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (final IOException e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        }).start();
    }

    private static void copy(HttpURLConnection connection, OutputStream out, final RequestCallBack<?> callBack)
            throws IOException {
        // A status of 400 or above fails as an IOException wrapped in HttpException, so the
        // failure carries no status code, unlike xUtils, whose HttpException carries it.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        final long total = connection.getContentLengthLong();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                final long done = current;
                // Progress is posted after every 8 KB read, without the rate limit that xUtils'
                // RequestCallBack applies.
                MAIN.post(() -> callBack.onLoading(total, done, false));
            }
        }
    }
}
