/*
 * Builds a signed OkHttp GET. The fluent setters store state in the inherited fields, and build()
 * turns that state into the final URL and request. build() appends params first and lets
 * SignatureUtils rewrite the URL. It then adds the app version, OS, lowercased country, device
 * model and an MD5 of the lowercased device id, applies the headers and wraps the Request in
 * OkhttpRequest.
 */
package com.melvalia.cutie.http.builder;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.cutie.util.SignatureUtils;
import com.melvalia.library.utils.DeviceInfoUtils;
import com.melvalia.library.utils.MD5Utils;
import com.melvalia.library.utils.VersionUtils;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

/**
 * Builds a GET request: params, the signature and the device fields go into the URL, as PostBuilder
 * does.
 */
public class GetBuilder extends OkHttpRequestBuilder {

    @Override
    public OkhttpRequest build() {
        if (params != null) {
            url = appendParams(url, params);
        }
        // build() rewrites the url field in place, so each further call appends the params and
        // device fields again onto the already built URL.
        url = SignatureUtils.signature(1, url);
        // The country is lowercased with the default locale; for example, "US" becomes "us".
        url += "&version=" + VersionUtils.getVersionCode(MyApplication.getInstance().getContext()) + "&os=android&country=" + Locale.getDefault().getCountry().toLowerCase() + "&d_name=" + DeviceInfoUtils.getDeviceModel() + "&did=" + MD5Utils.Md5(DeviceInfoUtils.getUniquePsuedoID().toLowerCase());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .tag(tag);
        initHeader(builder);
        return new OkhttpRequest(builder.build());
    }

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder url(String url, Object... args) {
        // For example, url("user/%d", 7) stores "user/7"; String.format uses the default locale.
        this.url = String.format(url, args);
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder token(boolean token) {
        this.token = token;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            // IdentityHashMap compares keys by reference, so adding the same key twice as separate
            // String objects keeps both entries, and their order in the URL is not fixed.
            params = new IdentityHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
