/*
 * Builds an OkHttp POST request with a JSON body. build() appends query parameters, then either a
 * caller sign string or a SignatureUtils signature, then client fields, and finally the body. A
 * ready RequestBody passed to content wins over string or object content. A missing or empty body
 * becomes an empty JSON body, because post() requires one. The body is logged before the request
 * is assembled and wrapped in an OkhttpRequest.
 */
package com.melvalia.cutie.http.builder;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.cutie.util.SignatureUtils;
import com.melvalia.library.utils.DeviceInfoUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.MD5Utils;
import com.melvalia.library.utils.VersionUtils;
import com.google.gson.Gson;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostBuilder extends OkHttpRequestBuilder {
    private String content;
    private RequestBody requestBody = null;
    private String sign ;

    @Override
    public OkhttpRequest build() {
        if(params != null){
            url = appendParams(url, params);
        }
        // A non-empty caller sign string is appended as-is; otherwise SignatureUtils signs the url
        // built so far.
        if(sign!=null&&!sign.equals("")){
            url+=sign;
        }else{
            url = SignatureUtils.signature(2,url);
        }

        // Client fields are added after signing. The device model goes in as returned, spaces
        // included, while the device id is lowercased and then MD5-hashed.
        url += "&version="+ VersionUtils.getVersionCode(MyApplication.getInstance().getContext())+"&os=android&country="+Locale.getDefault().getCountry().toLowerCase()+"&d_name="+ DeviceInfoUtils.getDeviceModel()+"&did="+ MD5Utils.Md5(DeviceInfoUtils.getUniquePsuedoID().toLowerCase());

        if (requestBody == null && content!= null && !content.equals("")) {
            requestBody = RequestBody.create(AppConstant.MEDIATYPE.JSON,content);
        }

        if(requestBody == null){
            requestBody = RequestBody.create(AppConstant.MEDIATYPE.JSON,"");
        }
        // Logs the RequestBody object's toString, not its JSON text.
        LogUtils.i("requestBody===" + requestBody.toString());

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody)
                .tag(tag);
        initHeader(builder);
        return new OkhttpRequest(builder.build());
    }

    public PostBuilder content(String content){
        this.content = content;
        return this;
    }

    public PostBuilder content(Object object){
        // The object is serialised once here, so later changes to it do not reach the body; a null
        // object becomes the text null.
        Gson gson = new Gson();
        this.content = gson.toJson(object);
        return this;
    }

    public PostBuilder content(RequestBody requestBody){
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public PostBuilder url(String url) {
        this.url  = url;
        return this;
    }

    @Override
    public PostBuilder url(String url, Object... args) {
        this.url = String.format(url,args);
        return this;
    }


    @Override
    public PostBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostBuilder token(boolean token) {
        this.token = token;
        return this;
    }

    @Override
    public PostBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Keys match by reference, so adding an equal key from a different String object adds
            // a second entry instead of replacing the first.
            params = new IdentityHashMap<>();
        }
        params.put(key,val);
        return this;
    }

    @Override
    public PostBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Headers are created lazily in the same way as params; headers(map) replaces
            // everything added before.
            headers = new IdentityHashMap<>();
        }
        headers.put(key,val);
        return this;
    }

    /**
     * 签名
     */
    public PostBuilder sign(String sign) {
        this.sign = sign;
        return this;
    }
}
