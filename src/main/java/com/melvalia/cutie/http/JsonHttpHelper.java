/*
 * Wraps one OkHttpClient for JSON requests and hands out a new request builder for each HTTP verb.
 * execute enqueues a call, reads the body on OkHttp's thread, maps the HTTP status to a
 * JsonCallback method and posts that call, followed by onAfter, onto a main-looper Handler. A 200
 * body is parsed with Gson into the callback's mType, 400 is treated as an authorization failure
 * carrying an error code, and any other status becomes onError. The remaining methods turn error
 * codes and fixed strings into messages shown in a MessageView, a toast or a re-login broadcast.
 */
package com.melvalia.cutie.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.code.AuthorizationErrorMessage;
import com.melvalia.cutie.code.ErrorMessage;
import com.melvalia.cutie.http.bean.DataResponseErrorInfo;
import com.melvalia.cutie.http.bean.ErrorInfo;
import com.melvalia.cutie.http.builder.DeleteBuilder;
import com.melvalia.cutie.http.builder.GetBuilder;
import com.melvalia.cutie.http.builder.PatchBuilder;
import com.melvalia.cutie.http.builder.PostBuilder;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.http.request.OkhttpRequest;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.utils.DeviceInfoUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.library.utils.VersionUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Json类型数据网络访问控制类
 */
public class JsonHttpHelper {

    /**
     * Created lazily by getInstance; the constructor builds the client, handler, Gson and
     * userAgent once.
     */
    private static JsonHttpHelper instance;
    private OkHttpClient okHttpClient;
    private Context context;
    /**
     * Bound to the main looper, so every callback posted by execute, and any progress posted
     * through getHandler, runs on the main thread.
     */
    private Handler handler;
    private Gson gson;
    private String userAgent;

    private JsonHttpHelper() {
        okHttpClient = new OkHttpClient();
        context = MyApplication.getInstance().getContext();
        handler = new Handler(Looper.getMainLooper());
        gson = new Gson();

        initConfig();

    }

    private void initConfig() {

        // Produces a string such as
        // "Android/<os>(<sdk>),Device/<model>,Funny/<versionName>(<versionCode>)"; it is computed
        // only in the constructor, so it keeps the values read on first use.
        String app_version = VersionUtils.getVersionName(MyApplication.getInstance().getContext()) + "(" + VersionUtils.getVersionCode(MyApplication.getInstance()
                .getContext()) + ")";
        String android_version = DeviceInfoUtils.getOsVersion() + "(" + DeviceInfoUtils.getSDK() + ")";
        String device_model = DeviceInfoUtils.getDeviceModel();

        userAgent = "Android/" + android_version + ",Device/" + device_model + ",Funny/" + app_version
        ;

    }


    /**
     * 取得JsonHttpHelper实例
     */
    public static JsonHttpHelper getInstance() {
        // Same double-checked lazy creation as in ImageUploadHelper: lock only while the instance
        // is still null, then test again inside the lock.
        if (instance == null) {
            synchronized (JsonHttpHelper.class) {
                if (instance == null)
                    instance = new JsonHttpHelper();
            }
        }

        return instance;

    }

    /**
     * 获取GET请求的对象
     */
    public GetBuilder get() {
        // Each call returns a new builder object.
        return new GetBuilder();
    }

    /**
     * 获取POST请求的对象
     */
    public PostBuilder post() {
        return new PostBuilder();
    }

    /**
     * 获取PATCH请求的对象
     */
    public PatchBuilder patch() {
        return new PatchBuilder();
    }

    /**
     * 获取DELETE请求的对象
     */
    public DeleteBuilder delete() {
        return new DeleteBuilder();
    }

    /**
     * 获取okHttpClient对象
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 请求执行
     */
    public void execute(OkhttpRequest okhttpRequest, final JsonCallback callback) {


        // The call runs asynchronously, so execute returns right after enqueueing and results
        // arrive only through the callback.
        LogUtils.i("HTTP: METHOD-" + okhttpRequest.getCall().request()
                .method() + " URL-" + okhttpRequest.getRequest());

        okhttpRequest.getCall()
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {


                        // Only failures with no HTTP response at all come here; they reach
                        // onFailure and then onAfter on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call.request(), e);
                                callback.onAfter();

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read in full on OkHttp's thread before switching threads. An
                        // OkHttp body can be consumed only once, so this string is reused for
                        // parsing, logging and onResponse.
                        final String body = response.body()
                                .string();
                        Object parsed;

                        int code = response.code();
                        // Only exactly 200 counts as success: a 201 or 204 falls through to
                        // default and reaches onError.
                        switch (code) {

                            case 200:
                                try {
                                    // A malformed body throws, and an empty body makes Gson return
                                    // null; both end in the null branch below.
                                    parsed = gson.fromJson(body, callback.mType);
                                } catch (Exception e) {
                                    parsed = null;
                                    e.printStackTrace();
                                }


                                if (parsed == null) {

                                    LogUtils.e("ERROR: URL-" + response.request()
                                            .url().toString() + "\nMessage-" + "JSON解析失败");
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError();
                                            callback.onAfter();
                                        }
                                    });
                                    return;
                                }
                                // The anonymous Runnable needs a final copy to capture.
                                final Object finalParsed = parsed;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        callback.onResponse(finalParsed, body);
                                        callback.onAfter();
                                    }
                                });
                                break;
                            case 400:
                                //需要再次登陆
                                printErrorInfo(response, body);
                                // The error code stays 0 when the body cannot be parsed or has no
                                // message object; showAuthorizationErrorMessage shows nothing for
                                // 0.
                                int error_code = 0;
                                try {
                                    DataResponseErrorInfo dataResponseErrorInfo = new Gson().fromJson(body,
                                            DataResponseErrorInfo
                                                    .class);
                                    error_code = dataResponseErrorInfo.getMessage().getCode();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final int finalCode = error_code;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onAuthorizationError(finalCode);
                                        callback.onAfter();
                                    }
                                });
                                break;
                            // 500 and default take the same path: log the error, then onError and
                            // onAfter on the main thread.
                            case 500:


                                printErrorInfo(response, body);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError();
                                        callback.onAfter();
                                    }
                                });

                                break;


                            default:
                                printErrorInfo(response, body);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError();
                                        callback.onAfter();
                                    }
                                });


                                break;
                        }

                    }
                });

    }

    /**
     * Logs the status and URL, adding the server's code and message when the body parses as
     * ErrorInfo; if parsing fails, only the status and URL are logged.
     */
    private void printErrorInfo(Response response, String body) {
        int code = response.code();
        String url = response.request()
                .url()
                .toString();

        String message = "ERROR: CODE-" + code + " URL-" + url;

        try {
            ErrorInfo errorInfo = gson.fromJson(body, ErrorInfo.class);
            message += "\nCode-" + errorInfo.getMessage()
                    .getCode() + " Message-" + errorInfo.getMessage()
                    .getMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.e(message);
    }

    /**
     * 取消指定TAG的请求
     */
    public void cancel(Object tag) {

    }

    /**
     * 取消默认的请求
     */
    public void cancel() {
        // Delegates with the tag "default".
        cancel("default");
    }


    /**
     * 获取用户代理
     */
    public String getUserAgent() {
        return userAgent;
    }


    /**
     * 获取Handler对象
     */
    public Handler getHandler() {
        return handler;
    }


    /**
     * 需要再次登陆
     */
    public void reLogin(int errorCode) {
        // Looks up a text for errorCode and broadcasts the com.melvalia.cutie.RE_LOGIN action with
        // that text in the MESSAGE extra, for whichever receiver registers for it.
        String errorMessage = AuthorizationErrorMessage.getMessage(context, errorCode);

        //send a broadcast to re-login
        Intent intent = new Intent("com.melvalia.cutie.RE_LOGIN");
        intent.putExtra("MESSAGE", errorMessage);
        context.sendBroadcast(intent);


    }


    /**
     * 网络访问错误提示框
     */
    public void showNetworkErrorMessage(MessageView messageView) {
        // The MessageView variants show the text in the given view; the no-argument variants show
        // the same string as a long toast.
        messageView.showMessage(context.getResources()
                .getString(R.string.request_fails_please_check_network_connection), true);
    }

    /**
     * 网络访问错误提示框
     */
    public void showNetworkErrorMessage() {
        ToastFactory.showLongToast(context, context.getResources()
                .getString(R.string.request_fails_please_check_network_connection));
    }

    /**
     * 权限错误提示框
     */
    public void showAuthorizationErrorMessage(MessageView messageView, int errorCode) {

        // execute passes 0 when a 400 body could not be parsed, so no message is shown for it.
        if (errorCode == 0) {
            return;
        }
        String message = AuthorizationErrorMessage.getMessage(context, errorCode);
        messageView.showMessage(message, true);
    }


    /**
     * 服务器返回错误提示框
     */
    public void showServerErrorMessage(MessageView messageView) {
        messageView.showMessage(context.getResources()
                .getString(R.string.server_error_please_try_again_later), true);
    }

    /**
     * 服务器返回错误提示框
     */
    public void showServerErrorMessage() {
        ToastFactory.showLongToast(context, context.getResources()
                .getString(R.string.server_error_please_try_again_later));
    }

    /**
     * 未知错误提示框
     */
    public void showErrorMessage(MessageView messageView, int errorCode) {

        // Unlike showAuthorizationErrorMessage, no code is skipped here; the text comes from
        // ErrorMessage.getMessage.
        String message = ErrorMessage.getMessage(context, errorCode);
        messageView.showMessage(message, true);

    }


}
