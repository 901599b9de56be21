/*
 * Base of the HTTP callbacks: the constructor captures the subclass's type argument into mType for
 * parsing, and the onBefore and onAfter hooks do nothing by default.
 */
package com.melvalia.cutie.http.callback;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

/**
 * JsonHttpHelper 的回调，在主线程执行；T 是响应解析成的类型
 */
public abstract class JsonCallback<T> {
    public Type mType;

    public JsonCallback() {
        // the T of the anonymous subclass
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        // Works only for a subclass that names T; for example, new JsonCallback<ErrorInfo>() {...}
        // gives ErrorInfo. A raw subclass has no ParameterizedType, and the cast throws.
        mType = $Gson$Types.canonicalize(superclass.getActualTypeArguments()[0]);
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onFailure(Request request, Exception e);

    public abstract void onResponse(T response, String body);

    public abstract void onAuthorizationError(int code);

    public abstract void onError();
}
