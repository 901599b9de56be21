/*
 * Downloads a plist over HTTP with the shared OkHttp client, parses it with XmlUtil.parse on
 * OkHttp's callback thread, and flattens each dict into a Map from key to first value. Both
 * outcomes reach the listener through the handler taken from JsonHttpHelper, so the listener runs
 * on that handler's thread. HTTP status errors and parse errors go down the same onError path as
 * network failures.
 */
package com.melvalia.cutie.util;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.library.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 取网上的 plist：每个 dict 成为一个 Map（key 对应第一个值），回调在主线程
 */
public class XmlHttpHelper {
    private Context context;

    public XmlHttpHelper(Context context) {
        this.context = context;
    }

    public void get(String url, final OnXmlHttpListener listener) {
        // Fetched before enqueueing, so the success and failure callbacks both post to the same
        // handler.
        final Handler handler = JsonHttpHelper.getInstance().getHandler();
        Request request = new Request.Builder().url(url).build();
        JsonHttpHelper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("XmlHttpHelper===" + e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final List<Map<String, String>> resultList = new ArrayList<>();
                try {
                    // A non-2xx status becomes an IOException, so the body of an error page is
                    // never parsed as a plist and takes the failure path instead.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(response.body().string()));
                    for (Map<String, List<String>> dict : XmlUtil.parse(parser)) {
                        Map<String, String> map = new LinkedHashMap<>();
                        for (Map.Entry<String, List<String>> entry : dict.entrySet()) {
                            // When a key's value list is empty, for example a key followed by an
                            // empty array, the key maps to null; for an array value only the first
                            // element is kept.
                            map.put(entry.getKey(), entry.getValue().isEmpty() ? null : entry.getValue().get(0));
                        }
                        resultList.add(map);
                    }
                } catch (Exception e) {
                    // Calls this callback's own onFailure, so the error is logged and onError is
                    // posted; return skips onSuccess, and finally still closes the response.
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                    return;
                } finally {
                    response.close();
                }
                // Posted only after parsing has finished and the response is closed; resultList is
                // empty when the document holds no dict.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(resultList);
                    }
                });
            }
        });
    }

    public interface OnXmlHttpListener {
        void onSuccess(List<Map<String, String>> resultList);

        void onError();
    }
}
