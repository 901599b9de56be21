/*
 * Hosts a game web page in a WebView and lets that page start a payment through a JavaScript
 * bridge. The page calls callPay with a JSON order, the user picks WeChat or Alipay in a dialog,
 * and the order goes to the app server, which returns the data handed to the matching payment SDK.
 * For Alipay, the SDK result comes back on the main thread through mHandler, which broadcasts
 * OFFERED or OFFERFAILED, and the receiver registered in initialize reloads the page three seconds
 * after OFFERED. pageStartUrl, updated on every page start, is shared by the bridge's host check
 * and the back-arrow logic.
 */
package com.melvalia.cutie.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.Data1758GameWxPayResponse;
import com.melvalia.cutie.bean.DataGamePay;
import com.melvalia.cutie.bean.DatapayBean;
import com.melvalia.cutie.dialog.DialogBuyVip;
import com.melvalia.cutie.dialog.DialogCommenNoImg;
import com.melvalia.cutie.game.GamePayInfo;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.pay.AuthResult;
import com.melvalia.cutie.pay.PayResult;
import com.melvalia.cutie.pay.wechat.WechatPayBean;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import okhttp3.Request;

/**
 * context, activity, titleBack, titleText and titleActionImg are not declared here and come from
 * BaseActivity; the back arrow and the action image both send their clicks to onClick.
 */
public class GameWebviewActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Start address from the intent; it is also the reference host for callPay and the page the
     * back arrow returns to.
     */
    private String url;
    /**
     * Address of the page that most recently started loading; stays null until the first page
     * starts, and both callPay and the back arrow treat null specially.
     */
    private String pageStartUrl;

    /**
     * Value of Message.what that the payV2 thread posts to mHandler for an Alipay result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private static final int OFFERFAILED = 3;
    private LoadingDialog loadingdialog;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_game);
        // The value comes from the "URL" extra; without it url is null and both the first load and
        // the host comparison in callPay have nothing to work with.
        url = getIntent().getStringExtra("URL");
        initReceiver();
        // Cannot be dismissed by the user; only the delayed task in the receiver closes it.
        loadingdialog = new LoadingDialog.Builder(context).setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle("支付中")
                .setIcon(R.drawable.img_refresh_smallgrey).create();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OFFERED");
        intentFilter.addAction("OFFERFAILED");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Runs on the main thread and uses loadingdialog and webView, so both must already be set when
     * a broadcast arrives.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "OFFERED":
                    loadingdialog.show();
                    // Example: OFFERED arrives at t=0 and the dialog shows; at t=3000 ms it
                    // closes, the page reloads, and a toast says a delayed payment can be seen
                    // later via the refresh button at top right.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadingdialog.dismiss();
                            webView.reload();
                            ToastFactory.showLongToast(context, "支付出现延迟可稍后点击右上角刷新按钮");
                        }
                    }, 3000);
                    break;
                // Nothing to do on failure here; mHandler has already shown the failure toast.
                case "OFFERFAILED":
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in initReceiver; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    @Override
    protected void initView() {
        getImgTitleBar();
        titleBack.setOnClickListener(this);
        // Placeholder title; onReceivedTitle replaces it with each page's own title.
        titleText.setText(getResources().getString(R.string.game));
        titleActionImg.setImageResource(R.drawable.btn_navbar_refresh_n);
        titleActionImg.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // 最大精确到100%
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置JavaScript可用  
        webSettings.setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage, which stay off by default in a WebView.
        webSettings.setDomStorageEnabled(true);
        InJavaScriptLocalObj jsInterface = new InJavaScriptLocalObj();
        // Page scripts reach the bridge as window.cutie; only methods marked @JavascriptInterface
        // are callable, and it works only because JavaScript was enabled above.
        webView.addJavascriptInterface(jsInterface, "cutie");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: at 40 the bar is shown filled to 40 of its max 100; at 100 it is filled
                // and then hidden, so it reappears on the next load.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Overrides the R.string.game title set in initView whenever a page reports its
                // title.
                titleText.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.i("onPageStarted===" + url);
                // Recorded for every navigation, including redirects and in-page links, so it
                // reflects the page now on screen rather than the start url.
                pageStartUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                // Returning true after loading the URL ourselves stops the WebView from also
                // handling it, so each link loads once and stays inside this view.
                return true;
            }
        });
        // First load; onPageStarted then sets pageStartUrl to this address or its redirect target.
        webView.loadUrl(url);
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void callPay(String html) {
            // links open other sites in this WebView too: only a page of the game's host may ask to pay
            if (pageStartUrl == null || !TextUtils.equals(Uri.parse(pageStartUrl).getHost(), Uri.parse(url).getHost())) {
                return;
            }
            LogUtils.e("GamePayInfo:" + html);
            // The argument is JSON despite its name; Gson maps it onto GamePayInfo, and malformed
            // JSON throws out of this method before any dialog is shown.
            final GamePayInfo gamePayInfo = new Gson().fromJson(html,
                    GamePayInfo.class);
            // The price passed to the dialog is the fee divided by 100; for example a fee of 650
            // is shown as "6.5".
            new DialogBuyVip(context).myShow(new DialogBuyVip.OnWhichButListner() {
                @Override
                public void OnSelect(Dialog dialog, int which) {
                }

                @Override
                public void OnClickBuy(Dialog dialog, int which) {
                    dialog.dismiss();
                    // 0 is WeChat and 1 is Alipay; any other value just closes the dialog.
                    if (which == 0) {
                        wechatPay(gamePayInfo);
                    } else if (which == 1) {
                        aliPay(gamePayInfo);
                    }
                }
            }, "购买" + gamePayInfo.getTitle(), gamePayInfo.getFee() / 100d + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_action:
                // Asks before reloading so a running game is not reset by a stray tap.
                new DialogCommenNoImg(context).myShow(getResources().getString(
                        R.string.prompt), "确定刷新?", "取消", "刷新",
                        new DialogCommenNoImg.OnListner() {
                            @Override
                            public void onCancel(Dialog dlg) {
                                dlg.dismiss();
                            }

                            @Override
                            public void onOK(Dialog dlg) {
                                dlg.dismiss();
                                webView.reload();
                            }
                        });
                break;

            case R.id.title_back:
                // Asks before leaving; on confirm the activity either closes or returns to the
                // start page, depending on pageStartUrl.
                new DialogCommenNoImg(context).myShow(getResources().getString(
                        R.string.prompt), "确定退出?", "取消", "好的",
                        new DialogCommenNoImg.OnListner() {
                            @Override
                            public void onCancel(Dialog dlg) {
                                dlg.dismiss();
                            }

                            @Override
                            public void onOK(Dialog dlg) {
                                dlg.dismiss();
                                if (!TextUtils.isEmpty(pageStartUrl)) {
                                    // Only on this one fixed entry page does confirming close the
                                    // activity; any other page sends the user back to url instead.
                                    if (pageStartUrl
                                            .equals("http://games.example/play/openpf/third1758_cutie/index")) {
                                        finish();
                                    } else {
                                        webView.loadUrl(url);
                                        //清除历史记录,该方法会将当前网页以外的浏览历史消除
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // clearHistory keeps only the current entry, so the
                                                // one-second wait lets the load of url become that
                                                // entry; then the back key finds no history and
                                                // finishes the activity.
                                                webView.clearHistory();
                                            }
                                        }, 1000);
                                    }
                                } else {
                                    // No page has started yet, so there is nothing to return to.
                                    finish();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * 游戏打赏
     */
    public void wechatPay(GamePayInfo gamePayInfo) {
        // Builds the server order from the page's GamePayInfo; aliPay builds the same fields and
        // differs only in payment_platform and its error handling.
        DataGamePay dataGamePay = new DataGamePay();
        // Fee is divided by 100 as in the dialog, so 650 becomes 6.5.
        dataGamePay.setAmount(gamePayInfo.getFee() / 100d);
        dataGamePay.setOrder_id(gamePayInfo.getOrderId());
        dataGamePay.setPara1758(gamePayInfo.getPara1758());
        dataGamePay.setPay_notify_url(gamePayInfo.getPayNotifyUrl());
        // Fixed pid 3 for every game order sent from this screen.
        dataGamePay.setPid(3);
        dataGamePay.setSubject(gamePayInfo.getTitle());
        dataGamePay.setPayment_platform("wxpay");
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getGamePay())
                .token(true)
                .content(dataGamePay).build().execute(new JsonCallback<WechatPayBean>() {
            @Override
            public void onError() {
                ToastFactory.showLongToast(context, getString(R.string.request_fails_please_check_network_connection));
            }

            @Override
            public void onResponse(WechatPayBean wechatPayBean, String response) {
                LogUtils.i("GAME_1758_URL_response===" + response);
                // Both status and result must be true; either being false leads to the same
                // server-error toast.
                if (wechatPayBean.isStatus()) {
                    if (wechatPayBean.isResult()) {
                        // entities.data is itself a JSON string and is parsed a second time into
                        // the WeChat order fields.
                        Data1758GameWxPayResponse data1758GameWxPayResponse = new Gson().fromJson(wechatPayBean.getEntities().getData(), Data1758GameWxPayResponse.class);
                        try {
                            PayReq req = new PayReq();
                            req.appId = data1758GameWxPayResponse.getAppid();
                            req.partnerId = data1758GameWxPayResponse.getPartnerid();
                            req.prepayId = data1758GameWxPayResponse.getPrepayid();
                            req.nonceStr = data1758GameWxPayResponse.getNoncestr();
                            req.timeStamp = data1758GameWxPayResponse.getTimestamp();
                            req.packageValue = data1758GameWxPayResponse.getPackageX();
                            req.sign = data1758GameWxPayResponse.getSign();
                            req.extData = "app data"; // optional
                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                            FunnyShare.getInstance().getIwxapi().sendReq(req);
                        } catch (Exception e) {
                            // Any exception while filling or sending the request, including a null
                            // parsed response, is logged and shown as a toast instead of crashing.
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(GameWebviewActivity.this.context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastFactory.showLongToast(context, getString(R.string.server_error_please_try_again_later));
                    }
                } else {
                    ToastFactory.showLongToast(context, getString(R.string.server_error_please_try_again_later));
                }
            }

            // Authorization errors are ignored here, so the user sees no message for them.
            @Override
            public void onAuthorizationError(int code) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ToastFactory.showLongToast(context, getString(R.string.request_fails_please_check_network_connection));
            }
        });
    }

    /**
     * Same order as wechatPay but with payment_platform "alipay"; the server's reply carries an
     * order string that payV2 hands to the Alipay SDK.
     */
    private void aliPay(GamePayInfo gamePayInfo) {
        DataGamePay dataGamePay = new DataGamePay();
        dataGamePay.setAmount(gamePayInfo.getFee() / 100d);
        dataGamePay.setOrder_id(gamePayInfo.getOrderId());
        dataGamePay.setPara1758(gamePayInfo.getPara1758());
        dataGamePay.setPay_notify_url(gamePayInfo.getPayNotifyUrl());
        dataGamePay.setPid(3);
        dataGamePay.setSubject(gamePayInfo.getTitle());
        dataGamePay.setPayment_platform("alipay");
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getGamePay())
                .content(dataGamePay)
                .token(true).build().execute(new JsonCallback<DatapayBean>() {
            @Override
            public void onError() {

            }

            @Override
            public void onResponse(DatapayBean datapayBean, String response) {
                LogUtils.i("paysuccess===" + response);
                // Both flags must be true before the SDK is launched; otherwise only a toast is
                // shown.
                if (datapayBean.isStatus() && datapayBean.isResult()) {
                    payV2(datapayBean.getEntities().getData());
                } else {
                    ToastFactory.showLongToast(context, getString(R.string.server_error_please_try_again_later));
                }
            }

            @Override
            public void onAuthorizationError(int code) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Network failures on this path are written to the log only.
                LogUtils.i("onFailure===" + e.getMessage());
            }
        });
    }

    /**
     * Runs the Alipay SDK off the main thread and returns at once; the result arrives later in
     * mHandler as an SDK_PAY_FLAG message.
     */
    public void payV2(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask is built with the activity so the SDK can show its own payment screens
                // on top of it.
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the user finishes or leaves payment; the second argument asks
                // the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                // Carries the result Map back to mHandler, because toasts and broadcasts must be
                // issued from the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商家依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than "9000", including null, takes the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Goes to this activity's own receiver, which reloads the page after three
                        // seconds.
                        context.sendBroadcast(new Intent("OFFERED"));
                    } else {
                        context.sendBroadcast(new Intent("OFFERFAILED"));
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success needs both status "9000" and result code "200"; the auth code is
                    // shown either way.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户
                        Toast.makeText(activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //返回键按钮监听 
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //响应返回键事件 
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Walks back through the WebView's history first; the activity closes only when no
            // earlier page is left.
            if (webView.canGoBack()) { // 表示按返回键 时的操作 
                webView.goBack(); // 后退 
            } else {
                finish();
            }
            // Returning true consumes the key, so the default back behaviour never runs for it.
            return true; // 已处理 
        }
        return super.onKeyDown(keyCode, event);
    }
}
