/*
 * Builds an OkHttp DELETE request: build() folds any query parameters into the url, then either
 * appends the caller's sign string or passes the url through SignatureUtils.signature, and wraps
 * the result in an OkhttpRequest. The other methods are fluent setters that store state in fields
 * inherited from OkHttpRequestBuilder, so they must all be called before build().
 */
package com.melvalia.cutie.http.builder;

import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.cutie.util.SignatureUtils;

import java.util.IdentityHashMap;
import java.util.Map;

import okhttp3.Request;

public class DeleteBuilder extends OkHttpRequestBuilder {
	private String sign ;
	@Override
	public OkhttpRequest build() {
		if(params != null){
			url = appendParams(url, params);
		}
		// A non-empty sign is appended as given and replaces the SignatureUtils step entirely;
		// null or empty falls back to it.
		if(sign!=null&&!sign.equals("")){
			url+=sign;
		}else{
			url = SignatureUtils.signature(3,url);
		}

		Request.Builder builder = new Request.Builder()
				.delete()
				.url(url)
				.tag(tag);
		initHeader(builder);
		return new OkhttpRequest(builder.build());
	}

	@Override
	public DeleteBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public DeleteBuilder url(String url, Object... args) {
		this.url = String.format(url, args);
		return this;
	}

	@Override
	public DeleteBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public DeleteBuilder token(boolean token) {
		this.token = token;
		return this;
	}

	@Override
	public DeleteBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public DeleteBuilder addParams(String key, String val) {
		if (this.params == null) {
			// Keys compare by reference, so equal but distinct key strings both stay in the map.
			params = new IdentityHashMap<>();
		}
		params.put(key, val);
		return this;
	}

	@Override
	public DeleteBuilder headers(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	@Override
	public DeleteBuilder addHeader(String key, String val) {
		if (this.headers == null) {
			headers = new IdentityHashMap<>();
		}
		headers.put(key, val);
		return this;
	}

	/**
	 * 签名
	 */
	public DeleteBuilder sign(String sign) {
		this.sign = sign;
		return this;
	}
}
