/*
 * Downloads a URL to a file through the shared OkHttp client of JsonHttpHelper and reports back on
 * that helper's Handler. The call is enqueued, so the body is read on an OkHttp worker thread
 * while every listener method is posted to the handler. Each response ends either in onSuccess
 * with the path, after the file is written and closed, or in onError with a message. When the
 * length is known, progress posts come in between.
 */
package com.melvalia.cutie.http;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：保存到 savePath，回调在主线程
 */
public class DownloadHelper {

    private static DownloadHelper instance;

    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void download(String url, final String savePath, final OnDownloadListener listener) {
        final Handler handler = JsonHttpHelper.getInstance().getHandler();
        Request request = new Request.Builder().url(url).build();
        JsonHttpHelper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(savePath);
                try {
                    // A non-2xx status is turned into an IOException, for example "HTTP 404", so
                    // it takes the same cleanup and onError path as a broken stream.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    // contentLength() is -1 when the server sends no length, and the check below
                    // then skips progress entirely.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Progress is a fraction from 0 to 1; for example, 8192 of 16384
                                // bytes gives 0.5. It is copied into a final local because each
                                // post runs later on the handler.
                                final float progress = done * 1.0f / total;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    }
                    // Posted only after try-with-resources has closed the output stream, so the
                    // file is complete when the listener reads savePath.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(savePath);
                        }
                    });
                } catch (final IOException e) {
                    // 不留下半个文件
                    file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getMessage());
                        }
                    });
                } finally {
                    // Closing the response frees the connection on both the success path and the
                    // error path.
                    response.close();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onSuccess(String path);

        void onError(String message);

        void onProgress(float progress);
    }
}
