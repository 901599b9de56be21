/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, a vendor jar, not served). FontCenter
 * reads the font service's catalogue (tags and fonts, fontsdk.example, which the replacement server
 * answers), downloads a font's file into the app's font folder (MyApplication.getFONT_PATH()) and
 * lists the fonts in that folder. Every answer comes on the main thread.
 */
package com.xinmei365.fontsdk;

import com.google.gson.Gson;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontScanCallBack;
import com.xinmei365.fontsdk.callback.IHttpCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FontCenter {
    static final String CATALOGUE = "http://fontsdk.example/fonts.json";

    private static FontCenter instance;

    /** the catalogue's JSON */
    static class Catalogue {
        String[] tags;
        Font[] fonts;
    }

    public static synchronized FontCenter getInstance() {
        if (instance == null) {
            instance = new FontCenter();
        }
        return instance;
    }

    public void getAllTagList(final IHttpCallBack<String[]> callBack) {
        catalogue(new IHttpCallBack<Catalogue>() {
            @Override
            public void onSuccess(Catalogue catalogue) {
                callBack.onSuccess(catalogue.tags);
            }

            @Override
            public void onErr(int code, String message) {
                callBack.onErr(code, message);
            }
        });
    }

    /** the fonts of the given tags, page by page (page 1 first) */
    public void getFontListByTag(final String[] tags, final int page, final int size, final IHttpCallBack<ArrayList<Font>> callBack) {
        catalogue(new IHttpCallBack<Catalogue>() {
            @Override
            public void onSuccess(Catalogue catalogue) {
                ArrayList<Font> fonts = new ArrayList<>();
                for (Font font : catalogue.fonts) {
                    if (Arrays.asList(tags).contains(font.getTag())) {
                        fonts.add(font);
                    }
                }
                int from = Math.min((page - 1) * size, fonts.size());
                callBack.onSuccess(new ArrayList<>(fonts.subList(from, Math.min(from + size, fonts.size()))));
            }

            @Override
            public void onErr(int code, String message) {
                callBack.onErr(code, message);
            }
        });
    }

    public void downloadFont(Font font, final DownloadListener listener) {
        final DownloadInfo info = new DownloadInfo();
        listener.prepared(info);
        DownloadHelper.getInstance().download(font.getUrl(), font.getLocalFile().getPath(), new DownloadHelper.OnDownloadListener() {
            @Override
            public void onSuccess(String path) {
                listener.successed(info);
            }

            @Override
            public void onError(String message) {
                listener.failed(info, -1);
            }

            @Override
            public void onProgress(float progress) {
                listener.processing(info);
            }
        });
    }

    /** the fonts in the font folder */
    public void getLocalFontList(FontScanCallBack callBack) {
        File[] files = new File(MyApplication.getInstance().getFONT_PATH()).listFiles();
        if (files == null) {
            callBack.onFailure("no font folder");
            return;
        }
        List<Font> fonts = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                fonts.add(new Font(file));
            }
        }
        callBack.onSuccess(fonts);
    }

    /** the vendor's font manager app is not here: there is nothing to download */
    public void downloadFontManager() {
    }

    private void catalogue(final IHttpCallBack<Catalogue> callBack) {
        final JsonHttpHelper http = JsonHttpHelper.getInstance();
        http.getOkHttpClient().newCall(new Request.Builder().url(CATALOGUE).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                http.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onErr(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                http.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Catalogue catalogue = null;
                        try {
                            catalogue = new Gson().fromJson(body, Catalogue.class);
                        } catch (RuntimeException e) {
                            // not the catalogue
                        }
                        if (code != 200 || catalogue == null || catalogue.tags == null || catalogue.fonts == null) {
                            callBack.onErr(code, body);
                        } else {
                            callBack.onSuccess(catalogue);
                        }
                    }
                });
            }
        });
    }
}
