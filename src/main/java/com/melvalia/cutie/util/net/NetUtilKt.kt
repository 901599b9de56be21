/*
 * Both overloads send an asynchronous GET to the receiver string as URL, building a fresh client
 * from the shared NetUtil builder on each call.
 */
package com.melvalia.cutie.util.net

import okhttp3.Request

/**
 * 使用NetUtil进行一次get请求
 */
fun String.runGet(callback: NetUtil.OkHttpCallback) {
    val request = Request.Builder().url(this).build()
    NetUtil.clientBuilder.build().newCall(request).enqueue(callback)
}

/**
 * 使用NetUtil进行一次get请求
 */
fun String.runGet(callback: okhttp3.Callback) {
    val request = Request.Builder().url(this).build()
    NetUtil.clientBuilder.build().newCall(request).enqueue(callback)
}
