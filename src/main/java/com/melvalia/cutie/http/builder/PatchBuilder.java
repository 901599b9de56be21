/*
 * Builds an OkHttp PATCH request with a JSON body. build() appends query parameters, then either
 * the caller's sign string or a SignatureUtils signature, then client details (version code, os,
 * lowercase country, device model, hashed device id), and finally picks the body. The content
 * overloads set either a string, a Gson-serialised object or a ready RequestBody. The two string
 * forms overwrite each other, while a RequestBody set at any point takes precedence in build().
 * Fluent setters store state in inherited fields.
 */
package com.melvalia.cutie.http.builder;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.cutie.util.SignatureUtils;
import com.melvalia.library.utils.DeviceInfoUtils;
import com.melvalia.library.utils.MD5Utils;
import com.melvalia.library.utils.VersionUtils;
import com.google.gson.Gson;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PatchBuilder extends OkHttpRequestBuilder{
    private String content;
    private RequestBody requestBody = null;
    private String sign ;

    @Override
    public OkhttpRequest build() {
        if(params != null){
            url = appendParams(url, params);
        }
        // A non-empty sign is appended verbatim instead of calling SignatureUtils; null or empty
        // uses the signature helper.
        if(sign!=null&&!sign.equals("")){
            url+=sign;
        }else{
            url = SignatureUtils.signature(4,url);
        }
        // These client fields are appended after signing, so they are not part of the url
        // SignatureUtils receives. Spaces are stripped from the device model, so "Pixel 7" becomes
        // "Pixel7", and the device id is lowercased before MD5 hashing.
        url+="&version="+ VersionUtils.getVersionCode(MyApplication.getInstance().getContext())+"&os=android&country="+Locale.getDefault().getCountry().toLowerCase()+"&d_name="+ DeviceInfoUtils.getDeviceModel().replace(" ","")+"&did="+ MD5Utils.Md5(DeviceInfoUtils.getUniquePsuedoID().toLowerCase());


        // An explicit RequestBody from content(RequestBody) wins over any string content. Null or
        // empty content gives an empty JSON body, because patch() needs a non-null body.
        if (requestBody == null && content!= null && !content.equals("")) {
            requestBody = RequestBody.create(AppConstant.MEDIATYPE.JSON,content);
        }
        if(requestBody == null){
            requestBody = RequestBody.create(AppConstant.MEDIATYPE.JSON,"");
        }
        Request.Builder builder = new Request.Builder()
                .patch(requestBody)
                .url(url)
                .tag(tag);
        initHeader(builder);
        return new OkhttpRequest(builder.build());
    }

    public PatchBuilder content(String content){
        this.content = content;
        return this;
    }

    public PatchBuilder content(Object object){
        // A new Gson is created per call; a null object serialises to the text null, which is then
        // sent as the body.
        Gson gson = new Gson();
        this.content = gson.toJson(object);
        return this;
    }

    public PatchBuilder content(RequestBody requestBody){
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public PatchBuilder url(String url) {
        this.url  = url;
        return this;
    }

    @Override
    public PatchBuilder url(String url, Object... args) {
        this.url = String.format(url,args);
        return this;
    }


    @Override
    public PatchBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PatchBuilder token(boolean token) {
        this.token = token;
        return this;
    }

    @Override
    public PatchBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PatchBuilder addParams(String key, String val) {
        if (this.params == null) {
            // The map is created lazily on the first addParams; params(map) replaces the whole
            // map, dropping earlier additions.
            params = new IdentityHashMap<>();
        }
        params.put(key,val);
        return this;
    }

    @Override
    public PatchBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PatchBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key,val);
        return this;
    }

    /**
     * 签名
     */
    public PatchBuilder sign(String sign) {
        this.sign = sign;
        return this;
    }
}
