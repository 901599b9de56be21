/*
 * Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk, not served): the answer of a request to
 * the font service, given on the main thread. See FontCenter.
 */
package com.xinmei365.fontsdk.callback;

public interface IHttpCallBack<T> {
    void onSuccess(T result);

    void onErr(int code, String message);
}
