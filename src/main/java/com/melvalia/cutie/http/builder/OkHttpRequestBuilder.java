/*
 * Holds the shared state of the request builders and the two steps they share: appending params to
 * a URL and filling the request headers. Subclasses implement the fluent setters and build().
 * token starts as true, so requests carry the user token unless a caller turns it off.
 */
package com.melvalia.cutie.http.builder;

import android.net.Uri;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.library.utils.StringUtils;

import java.util.Map;

import okhttp3.Request;

/**
 * 请求构造的基类：url、tag、参数、请求头，token 为 true 时带上登录用户的 token
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected boolean token = true;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder url(String url, Object... args);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder token(boolean token);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract OkhttpRequest build();

    /**
     * url?k=v&k2=v2
     */
    protected String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? "?" : "&")
                    .append(param.getKey()).append("=").append(Uri.encode(param.getValue()));
        }
        return sb.toString();
    }

    /**
     * 请求头：用户代理、自定义头，需要时加上 token
     */
    protected void initHeader(Request.Builder builder) {
        // header() replaces a value while addHeader() appends one, so a custom User-Agent entry
        // adds a second value rather than replacing this one.
        builder.header("User-Agent", JsonHttpHelper.getInstance().getUserAgent());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        String userToken = MyApplication.getInstance().getToken();
        if (token && !StringUtils.isEmpty(userToken)) {
            // Set last with header(), so it replaces any custom "token" header. A token that
            // StringUtils.isEmpty rejects leaves the header out.
            builder.header("token", userToken);
        }
    }
}
