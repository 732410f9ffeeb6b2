/*
 * get and post encode the map and call request, which runs read on the shared pool and posts the
 * UTF-8 text back through a main-looper Handler. getBitmap does the same but decodes the bytes
 * into a Bitmap. read picks GET or POST by whether a body is given, so post always issues a POST,
 * even with an empty map. Callers get one string in every case and must tell replies from failures
 * by its content.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on a background thread; every result is handed back on the main thread. A failed request
 * hands over the exception text, which no reply parser takes for JSON.
 */
public class HttpUtil {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface HttpCallback<T> {
        void onResult(T data);
    }

    public static void get(String url, Map<String, ?> params, HttpCallback<String> callback) {
        String query = encode(params);
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callback);
    }

    public static void post(String url, Map<String, ?> params, HttpCallback<String> callback) {
        request(url, encode(params), callback);
    }

    public static void getBitmap(String url, HttpCallback<Bitmap> callback) {
        executor.execute(() -> {
            // Stays null when the request fails, and also when the bytes do not decode as an
            // image, so the callback then receives null.
            Bitmap bitmap = null;
            try {
                byte[] bytes = read(url, null);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                LogUtils.e("HTTP", url + ": " + e);
            }
            post(callback, bitmap);
        });
    }

    private static void request(String url, String body, HttpCallback<String> callback) {
        executor.execute(() -> {
            String result;
            try {
                result = new String(read(url, body), StandardCharsets.UTF_8);
            } catch (Exception e) {
                result = e.toString();
            }
            post(callback, result);
        });
    }

    private static <T> void post(HttpCallback<T> callback, T data) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(data));
    }

    private static byte[] read(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read are capped at 10 and 15 seconds. A timeout throws and becomes the
        // exception text, or a null bitmap.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Status 400 and above reads the error stream, so an error page's body comes back like a
        // normal reply. A null stream yields an empty array.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Keys and values are form-encoded in UTF-8, and a null value becomes empty. For
            // example, {name: "a b", x: null} gives "name=a+b&x=", in the map's iteration order.
            builder.append(builder.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
        }
        return builder.toString();
    }
}
