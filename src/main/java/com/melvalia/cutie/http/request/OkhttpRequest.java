/*
 * Wraps a built OkHttp Request with per-request timeouts in seconds and runs it through
 * JsonHttpHelper. execute() creates the Call, notifies the callback, then hands this object to the
 * helper. getCall returns null until execute has run.
 */
package com.melvalia.cutie.http.request;

import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkhttpRequest {
    private Request request;
    private Call call;

    private long readTimeOut = 10; //默认10
    private long writeTimeOut = 10;
    private long connTimeOut = 10;

    public OkhttpRequest(Request request) {
        this.request = request;
    }

    public OkhttpRequest readTimeOut(long readTimeOut){
        this.readTimeOut = readTimeOut;
        return this;
    }

    public OkhttpRequest writeTimeOut(long writeTimeOut){
        this.writeTimeOut = writeTimeOut;
        return this;
    }
    public OkhttpRequest connTimeOut(long connTimeOut){
        this.connTimeOut = connTimeOut;
        return this;
    }

    public void execute(JsonCallback callback){
        // Any positive timeout triggers a derived client from newBuilder, which shares the base
        // client's pool and dispatcher. Non-positive values fall back to 10, 10 and 5; for example
        // read 30, write 0, connect 0 gives 30, 10, 5. The base client is used directly only when
        // all three are non-positive.
        if(readTimeOut>0||writeTimeOut>0||connTimeOut>0){
            readTimeOut = readTimeOut>0?readTimeOut:10;
            writeTimeOut = writeTimeOut>0?writeTimeOut:10;
            connTimeOut = connTimeOut>0?connTimeOut:5;
            OkHttpClient clone = JsonHttpHelper.getInstance().getOkHttpClient().newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
                    .connectTimeout(connTimeOut, TimeUnit.SECONDS)
                    .build();
            call =  clone.newCall(request);
        }else{
            call = JsonHttpHelper.getInstance().getOkHttpClient().newCall(request);
        }
        if (callback != null) {
            callback.onBefore(request);
        }
        JsonHttpHelper.getInstance().execute(this,callback);
    }

    public Call getCall() {
        return call;
    }

    public Request getRequest() {
        return request;
    }

}
