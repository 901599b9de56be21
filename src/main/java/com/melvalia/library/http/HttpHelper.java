/*
 * Downloads a URL's body as UTF-8 text off the main thread and delivers it on the main thread.
 * Each GetResult call starts its own thread, which runs get and posts the result to a Handler
 * bound to the main Looper, so onData may touch views. get returns null for any status other than
 * 200 and for any I/O failure, so a listener must treat null as failure. When calls overlap, their
 * results arrive in the order their requests finish.
 */
package com.melvalia.library.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a page as text on a background thread and hands it to the listener on the main
 * thread; a failed request hands over null.
 */
public class HttpHelper {

    public interface OnHttpHelperListener {
        void onData(String data);
    }

    private final OnHttpHelperListener listener;
    /**
     * Bound to the main Looper whichever thread constructs this helper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpHelper(OnHttpHelperListener listener) {
        this.listener = listener;
    }

    public void GetResult(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String data = get(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onData(data);
                    }
                });
            }
        }).start();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds to connect and ten seconds for each read wait. A timeout throws an
            // IOException, which ends as null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any other code, e.g. 201 or 404, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // The whole body is decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null return and failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
