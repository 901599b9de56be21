package com.melvalia.cutie.util;

import com.melvalia.library.utils.MD5Utils;

import okhttp3.HttpUrl;

/**
 * 请求签名：sign = md5(方法 + 路径?参数)，作为 url 的最后一个参数加上；返回的 url 总带着 "?"，
 * 调用者在后面接 "&..."
 */
public class SignatureUtils {
    private static final String[] METHODS = {"", "GET", "POST", "DELETE", "PATCH"};

    /**
     * @param method 1 GET, 2 POST, 3 DELETE, 4 PATCH
     */
    public static String signature(int method, String url) {
        // OkHttp sends the path and query in this encoded form, and the server signs what it receives
        HttpUrl httpUrl = HttpUrl.get(url);
        String query = httpUrl.encodedQuery();
        String signed = httpUrl.encodedPath() + (query == null ? "" : "?" + query);
        return url + (query == null ? "?" : "&") + "sign=" + MD5Utils.Md5(METHODS[method] + signed);
    }
}
