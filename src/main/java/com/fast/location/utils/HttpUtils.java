/*
 * Blocking HTTP client on HttpURLConnection for worker threads. get, post, uploadFilePost and
 * downloadAvatarImage each build a URL or a body and hand it to send, which rewrites the host
 * through serverUrl, adds the common headers and timeouts, and returns the raw response bytes or
 * null; text then decodes them as UTF-8. No state is kept between calls, and serverUrl reads the
 * property anew on each request.
 */
package com.fast.location.utils;

import com.fast.location.common.ChargingPileCommon;
import com.fast.location.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP calls for worker threads. Every request carries the common headers of an unknown
 * user (timestamp and token) and goes to {@link #serverUrl(String)}; a failure gives null.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * The one place of the server setting: when the system property charge.server (for example
     * http://127.0.0.1:8080) is set, it replaces the scheme, host and port of url.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("charge.server");
        // Only URLs with a scheme are rewritten; null or a relative path passes through unchanged.
        int scheme = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        // A trailing slash on the setting is dropped so joining it with the path, which starts
        // with '/', gives no double slash.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? server : server + url.substring(path);
    }

    public static String get(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            // An existing query string is extended with & instead of starting a second ?.
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are form-encoded in UTF-8; parameters follow HashMap iteration
                // order, which is not fixed.
                sb.append(separator).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                separator = '&';
            }
        }
        return text(send(sb.toString(), null, null));
    }

    public static String post(String url, String body) {
        // body must be non-null; its UTF-8 bytes go out as JSON, and a non-null array makes send
        // use POST.
        return text(send(url, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** Sends the file as a multipart/form-data part named fieldName. */
    public static String uploadFilePost(String url, String fieldName, File file) {
        // A random boundary is unlikely to occur inside the file bytes, which are copied raw.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // The type is guessed from the file name's extension, with application/octet-stream used
        // when it is unknown.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            // copy closes this stream when it finishes or when a read fails.
            InputStream in = new FileInputStream(file);
            copy(in, body);
            // The closing delimiter ends with two dashes, which marks the end of the multipart
            // body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot read " + file + ": " + e);
            return null;
        }
        // The whole file is held in memory first, so send can declare the exact Content-Length.
        return text(send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
    }

    /** Saves the user's avatar as ChargingPileCommon.getAppFolder()/user.avatarPath(). */
    public static void downloadAvatarImage(User user) {
        String folder = ChargingPileCommon.getAppFolder();
        // Returns silently with no user, no avatar URL or no app folder; the folder is fetched
        // first but only checked here.
        if (user == null || StringUtils.isEmpty(user.avatarUrl) || folder == null) {
            return;
        }
        // The avatar URL also passes through serverUrl inside send and carries the same common
        // headers.
        byte[] data = send(user.avatarUrl, null, null);
        if (data == null) {
            return;
        }
        // FileOutputStream truncates, so an earlier avatar file of the same name is overwritten.
        try (OutputStream out = new FileOutputStream(new File(folder, user.avatarPath()))) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot save avatar: " + e);
        }
    }

    /** GET when body is null, else POST; returns the body of a 2xx answer, or null. */
    private static byte[] send(String url, String contentType, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Headers must be set before the output stream is opened or the response is read;
            // after the connection is made, setRequestProperty throws.
            for (Map.Entry<String, String> e : ChargingPileCommon.getCommonHeaderMap(0).entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends Content-Length and avoids buffering the body a
                // second time inside the connection.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // For a GET nothing has been written yet, so this call is what actually sends the
            // request.
            int code = conn.getResponseCode();
            // Codes outside 200 to 299, such as 304 or 404, are logged and give null; the error
            // body is not read.
            if (code < 200 || code >= 300) {
                LogUtils.e(TAG, url + " answered HTTP " + code);
                return null;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            copy(conn.getInputStream(), result);
            return result.toByteArray();
        } catch (IOException e) {
            LogUtils.e(TAG, url + " failed: " + e);
            return null;
        } finally {
            // disconnect runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            // Reads in 8 KiB chunks until read returns -1; the input is closed, but the caller's
            // output stream is left open.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static String text(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        try {
            // A null key or value becomes empty, so it is sent as "key=" or "=value".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
