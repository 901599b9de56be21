package com.melvalia.cutie.util.net

import okhttp3.Callback
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * runGet 用的 OkHttpClient 配置
 */
object NetUtil {
    val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)

    /**
     * runGet 的回调，在 OkHttp 的线程执行
     */
    interface OkHttpCallback : Callback
}
