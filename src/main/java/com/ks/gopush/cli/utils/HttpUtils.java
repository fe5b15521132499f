/*
 * Builds push-server URLs and sends one blocking JSON POST per call over HttpURLConnection,
 * returning the reply as text. Every failure ends as null: bad URLs, I/O errors, statuses of 400
 * and above, and running on Android's main thread. Callers must check for null before parsing and
 * must call pushPost off the main thread.
 */
package com.ks.gopush.cli.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP calls to the push server.
 */
public class HttpUtils {

    /**
     * For example ("http", "h", 8390, "signin") gives "http://h:8390/signin".
     */
    public static String getURL(String scheme, String host, Integer port, String path) {
        // Nothing is escaped; path is appended exactly as given after one slash.
        return scheme + "://" + host + ":" + port + "/" + path;
    }

    /**
     * POSTs the JSON body (UTF-8) and returns the response body, or null on any failure.
     */
    public static String pushPost(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is encoded once, so the fixed length below matches the exact byte count;
            // "é" counts as 2 bytes, not 1.
            byte[] bytes = body.getBytes("UTF-8");
            // Fixed-length mode sends the body without buffering it, and the connection fails if a
            // different number of bytes is written.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // getInputStream completes the request; it throws for statuses of 400 and above, which
            // lands in the catch and returns null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads 4096-byte chunks until -1 and decodes only at the end, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Always decodes as UTF-8, whatever charset the response declares.
            return new String(buffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
