/*
 * Blocking HTTP helpers over HttpURLConnection: open sets both timeouts, read drains the response
 * as UTF-8 text, and the two public calls build on them. getBody swallows I/O failures and returns
 * an empty string, while postJSONData lets them reach the caller. Both disconnect whenever a
 * connection was opened, and both block the calling thread.
 */
package com.beldaza.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {
    private static final String TAG = "HttpClientUtil";
    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase may wait up to
     * ten seconds.
     */
    private static final int TIMEOUT = 10000;

    /**
     * GET 请求，返回响应内容；请求失败时返回空字符串
     */
    public static String getBody(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return read(connection);
        } catch (IOException e) {
            Log.e(TAG, "get " + url + " failed", e);
            // An HTTP error status also ends here, because getInputStream throws for it, so the
            // empty string does not tell a failure from an empty body.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POST 请求，提交 data，返回响应内容
     */
    public static String postJSONData(String url, String data) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8 bytes, which matches the charset declared in the header.
            out.write(data.getBytes("UTF-8"));
            out.close();
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
