/*
 * Stand-in for the UpYun Android SDK's form upload (com.upyun.library, not served). It sends the
 * file to the storage host HOST (the replacement server answers there): the policy (bucket,
 * save-key and the other params, as Base64 JSON) and its signature, md5(policy + "&" + form
 * secret) from the SignatureListener, go in the query, the file is the body. The storage's JSON
 * answer (url, image-width, image-height) goes to the UpCompleteListener on the main thread.
 */
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.upyun.library.listener.SignatureListener;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    /** the storage's form API */
    public static final String HOST = "http://upyun.example/";
    private static UploadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void formUpload(final File file, Map<String, Object> params, SignatureListener signatureListener,
                           final UpCompleteListener completeListener, final UpProgressListener progressListener) {
        JSONObject policyJson = new JSONObject();
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                policyJson.put(param.getKey(), param.getValue());
            }
            policyJson.put("expiration", System.currentTimeMillis() / 1000 + 1800);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        String policy = Base64.encodeToString(policyJson.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        HttpUrl url = HttpUrl.get(HOST + params.get("bucket")).newBuilder()
                .addQueryParameter("policy", policy)
                .addQueryParameter("signature", signatureListener.getSignature(policy + "&"))
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(false, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    final long length = file.length();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressListener.onRequestProgress(length, length);
                        }
                    });
                }
                complete(response.isSuccessful(), body);
            }

            private void complete(final boolean isSuccess, final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeListener.onComplete(isSuccess, result);
                    }
                });
            }
        });
    }
}
