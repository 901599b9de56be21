/*
 * Drives the VIP purchase screen: it shows a buy button and a login row according to the app's
 * login and VIP flags, lets the user log in through QQ or WeChat, and starts an Alipay or WeChat
 * payment for AppConfig.VIPPRICE. A login posts the platform's user JSON to the server, stores the
 * returned uid, token and nickname, then calls bind(), whose onAfter runs initVip(). When initVip
 * finds the account is VIP it broadcasts "OFFERED", and the receiver registered in initialize()
 * reacts by calling confirmVip(), which asks the server again and then disables the buy button.
 * Alipay results come back from a worker thread through mHandler, and a paid order also goes
 * through initVip().
 */
package com.melvalia.cutie.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataIsVip;
import com.melvalia.cutie.bean.DataResponseImageUpload;
import com.melvalia.cutie.bean.DataResponseLogin;
import com.melvalia.cutie.bean.DatapayBean;
import com.melvalia.cutie.dialog.DialogBuyLogin;
import com.melvalia.cutie.dialog.DialogBuyVip;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.http.ImageUploadHelper;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.pay.AuthResult;
import com.melvalia.cutie.pay.DataBind;
import com.melvalia.cutie.pay.DataVipPrice;
import com.melvalia.cutie.pay.PayAliStr;
import com.melvalia.cutie.pay.PayResult;
import com.melvalia.cutie.pay.wechat.WechatJsonBean;
import com.melvalia.cutie.pay.wechat.WechatPayBean;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.listener.PlatformAuthorListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Overrides the BaseActivity hooks initialize, initView and initData, and is its own
 * OnClickListener, so the back button, the buy button and the login row all go through one switch
 * in onClick.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_buy;
    /**
     * Loading dialog built in initialize(); every failure, error and cancel path of the login flow
     * dismisses it, as does a login response.
     */
    private LoadingDialog dialog;
    private LinearLayout linear_login;
    /**
     * Set to LINEARLOGIN when the login row is tapped; after a successful login, isVip() runs only
     * when this equals CUTIELIGHT.
     */
    private int mode = 0;
    private static final int LINEARLOGIN = 1;
    private static final int CUTIELIGHT = 2;
    /**
     * Static, so it outlives this activity instance; OnSelect writes the last option picked in
     * DialogBuyVip here, while OnClickBuy uses its own which parameter to choose the payment.
     */
    public static int which = 0;

    /**
     * Message codes for mHandler that tell an Alipay pay result apart from an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_vip);
        // Neither back nor an outside touch can close this dialog, so it stays up until a callback
        // dismisses it.
        dialog = new LoadingDialog.Builder(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.loading))
                .setIcon(R.drawable.img_refresh_smallgrey)
                .create();
        // Paired with unregisterReceiver in onDestroy; the receiver must be live before any login
        // or payment completes, because initVip signals success only through the "OFFERED"
        // broadcast.
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OFFERED");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText("成为VIP");
        titleAction.setVisibility(View.GONE);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.linear_login).setOnClickListener(this);
        linear_login = (LinearLayout) findViewById(R.id.linear_login);
        // Logged in and VIP by either flag hides the row with INVISIBLE, which keeps its layout
        // space; logged in but not VIP leaves the layout's own visibility; logged out shows it.
        if (MyApplication.getInstance().islogin()) {
            if (MyApplication.getInstance().isVip() || MyApplication.getInstance().isCutieLightVIP()) {
                linear_login.setVisibility(View.INVISIBLE);
            }
        } else {
            linear_login.setVisibility(View.VISIBLE);
        }
        // The label joins the double price and the resource text, so a VIPPRICE of 30 becomes
        // "30.0" followed by that text; either VIP flag instead shows the bought text and disables
        // the button.
        if (!MyApplication.getInstance().isVip() && !MyApplication.getInstance().isCutieLightVIP()) {
            double price = AppConfig.VIPPRICE;
            String text = price + getString(R.string.text_btn_buy);
            btn_buy.setText(text);
            btn_buy.setEnabled(true);
        } else {
            btn_buy.setText(getString(R.string.buyed));
            btn_buy.setEnabled(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after the base class setup.
        getPrice();
    }

    /**
     * Fetches the VIP price from the server; the body is logged and, when both status and result
     * are true, the Android entry of the entities is read. The button keeps the text set in
     * initView, and all failure callbacks are empty.
     */
    private void getPrice() {
        JsonHttpHelper.getInstance()
                .get()
                .url(AppConstant.RefreshURL.getVipPrice())
                .build()
                .execute(new JsonCallback<DataVipPrice>() {
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(DataVipPrice response, String body) {
                        LogUtils.i("vip_proce===" + body);
                        if (response.isStatus()) {
                            if (response.isResult()) {
                                response.getEntities().getAndroid();
                            }
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // The analytics event is logged before the dialog opens, so it counts taps, not
                // purchases.
                MobclickAgent.onEvent(context, "ClickPurchaseButton");
                new DialogBuyVip(context).myShow(new DialogBuyVip.OnWhichButListner() {
                    @Override
                    public void OnSelect(Dialog dialog, int which) {
                        VipActivity.which = which;
                    }

                    @Override
                    public void OnClickBuy(Dialog dialog, int which) {
                        // The payment dialog is closed before the network request starts.
                        dialog.dismiss();
                        // Option 0 is WeChat Pay and option 1 is Alipay; any other value closes
                        // the dialog and starts nothing.
                        if (which == 0) {
                            wechatPay();
                        } else if (which == 1) {
                            aliPay();
                        }
                    }
                });
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.linear_login:
                mode = LINEARLOGIN;
                new DialogBuyLogin(context).myShow(new DialogBuyLogin.OnWhichButListner() {
                    @Override
                    public void OnSelect(Dialog dialog, int which) {
                        dialog.dismiss();
                        // Option 0 logs in with QQ and 1 with WeChat; both report to
                        // platformAuthorListener, partly through onActivityResult.
                        if (which == 0) FunnyShare.getInstance().login(activity, FunnyShare.Platform.QQ, platformAuthorListener);
                        else if (which == 1)
                            FunnyShare.getInstance().login(activity, FunnyShare.Platform.WECHAT, platformAuthorListener);
                    }
                });
            default:
                break;
        }
    }

    /**
     * Turns an SDK login result into a server login, mapping QQ to "qq" and WECHAT to "wechat";
     * other platforms fall through the switch and do nothing. Error and cancel only dismiss the
     * loading dialog.
     */
    private PlatformAuthorListener platformAuthorListener = new PlatformAuthorListener() {
        @Override
        public void onComplete(FunnyShare.Platform platform, JSONObject jsonObject, String avatar) {
            switch (platform) {
                case QQ:
                    login("qq", jsonObject, avatar);
                    break;
                case WECHAT:
                    login("wechat", jsonObject, avatar);
                    break;
            }
        }

        @Override
        public void onError() {
            dialog.dismiss();
        }

        @Override
        public void onCancel() {
            dialog.dismiss();
        }
    };

    /**
     * Builds the body by concatenation, so platform "qq" and user detail {"id":1} give
     * {"platform":"qq","user_detail":{"id":1}}; platform only ever comes from the listener as "qq"
     * or "wechat", and jsonObject.toString() supplies the nested object.
     */
    private void login(String platform, JSONObject jsonObject, final String avatar) {
        LogUtils.i("qq_avatar===" + avatar);
        LogUtils.i("user_detail===" + jsonObject.toString());
        String json = "{\"platform\":\"" + platform + "\",\"user_detail\":" + jsonObject.toString() + "}";
        // Sent with token(false), unlike the VIP checks, which pass the current login flag.
        JsonHttpHelper.getInstance()
                .post()
                .url(AppConstant.RefreshURL.getAppLogin())
                .token(false)
                .content(json)
                .build()
                .execute(new JsonCallback<DataResponseLogin>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        dialog.dismiss();
                        LogUtils.i("onFailure===" + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataResponseLogin response, String body) {
                        dialog.dismiss();
                        if (response.isStatus()) {
                            if (response.isResult()) {
                                DataResponseLogin.EntitiesBean entitiesEntity = response.getEntities();
                                // Persists the session in SharedConfig, marks the user as logged
                                // in and clears EMAIL; updateUid and updateToken are called only
                                // after these writes.
                                SharedConfig.getInstance(context).writeData("UID", entitiesEntity.getUid());
                                LogUtils.i("entitiesEntity.getAvatar()====" + entitiesEntity.getAvatar());
                                SharedConfig.getInstance(context).writeData("TOKEN", entitiesEntity.getToken());
                                SharedConfig.getInstance(context).writeData("NICKNAME", response.getEntities().getUsername());
                                SharedConfig.getInstance(context).writeData("ISLOGIN", true);
                                SharedConfig.getInstance(context).writeData("EMAIL", "");
                                MyApplication.getInstance().updateUid();
                                MyApplication.getInstance().updateToken();
                                // Lets other screens react to the new login before the VIP state
                                // is checked.
                                context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
                                // Hides the login row only if the flags already say VIP; otherwise
                                // it stays until confirmVip runs.
                                if (MyApplication.getInstance().isVip() || MyApplication.getInstance().isCutieLightVIP())
                                    linear_login.setVisibility(View.INVISIBLE);
                                // The avatar is downloaded only on first registration, so
                                // returning users keep their stored avatar.
                                if (entitiesEntity.isFirst_reg()) {
                                    LogUtils.i("downloadAvatar===" + avatar);
                                    downloadAvatar(avatar);
                                }
                                // Called after every successful login; its onAfter starts initVip,
                                // which can lead to the "OFFERED" broadcast.
                                bind();
                                if (mode == CUTIELIGHT) isVip();
                            } else {
                                // Server code 2000028 shows a long toast saying too many devices
                                // are authorized and login is not possible; other codes do
                                // nothing.
                                if (response.getCode() == 2000028) {
                                    ToastFactory.showLongToast(context, "授权设备过多， 无法登陆");
                                }
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Does nothing for an empty URL; otherwise downloads to a fresh temp .jpg, stores the local
     * path under AVATAR_PATH, broadcasts LOGIN_SUCCESS again so listeners can pick up the image,
     * then uploads that file as the avatar. Download errors and every upload callback are ignored.
     */
    private void downloadAvatar(String url) {
        if (StringUtils.isEmpty(url)) return;
        final String temp = MyApplication.getInstance().getTempFileNameForExtension(".jpg");
        DownloadHelper.getInstance().download(url, temp, new DownloadHelper.OnDownloadListener() {
            @Override
            public void onSuccess(String path) {
                SharedConfig.getInstance(activity).writeData("AVATAR_PATH", path);
                context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
                ImageUploadHelper.getInstance().upLoadAvatar(context, path, new ImageUploadHelper.OnImageUploadListener() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onSuccess(DataResponseImageUpload.EntitiesEntity entitiesEntity, int pid) {

                    }

                    @Override
                    public void onUpperLimit() {

                    }

                    @Override
                    public void onError(String msg) {

                    }
                });
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onProgress(float progress) {
                // The cast truncates, so a progress of 0.456 logs as 45%.
                LogUtils.i("下载头像-" + (int) (progress * 100) + "%");
            }
        });
    }

    /**
     * Posts to the VIP bind URL with no body; the response logic only acts on code 2000028, which
     * shows a toast saying the account has too many bound devices, while a true result and code
     * 2000029 do nothing.
     */
    private void bind() {
        JsonHttpHelper.getInstance()
                .post()
                .url(AppConstant.RefreshURL.getVipBind())
                .build()
                .execute(new JsonCallback<DataBind>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        initVip();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        LogUtils.i("bind_onFailure===" + e.getMessage());
                    }

                    @Override
                    public void onResponse(DataBind response, String body) {
                        LogUtils.i("bind_body===" + body);
                        if (response.isStatus()) {
                            if (response.isResult()) {

                            } else {
                                if (response.getCode() == 2000029) {

                                } else {
                                    if (response.getCode() == 2000028) {
                                        ToastFactory.showLongToast(context, "此帐号绑定的设备太多了");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }


    /**
     * Same request as initVip, but on VIP it sets AppConfig.IS_VIP and stores true. On non-VIP it
     * stores false and leaves AppConfig.IS_VIP as it was, and it sends no broadcast.
     */
    public void isVip() {
        JsonHttpHelper.getInstance()
                .get()
                .url(AppConstant.RefreshURL.getIsVip())
                .token(MyApplication.getInstance().islogin())
                .build()
                .execute(new JsonCallback<DataIsVip>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Logs the analytics event from onAfter, not from a particular response
                        // outcome.
                        MobclickAgent.onEvent(context, "YQMFromBanner");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(DataIsVip response, String body) {
                        LogUtils.i("is_vip===" + body);
                        if (response.getEntities().isVip()) {
                            AppConfig.IS_VIP = true;
                            SharedConfig.getInstance(context).writeData("IS_VIP", true);
                        } else {
                            SharedConfig.getInstance(context).writeData("IS_VIP", false);
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Asks the server for VIP status and stores the answer under IS_VIP; on VIP it sends
     * "OFFERED", and the receiver then calls confirmVip, which repeats the same request before
     * updating the screen.
     */
    private void initVip() {
        JsonHttpHelper.getInstance()
                .get()
                .url(AppConstant.RefreshURL.getIsVip())
                .token(MyApplication.getInstance().islogin())
                .build()
                .execute(new JsonCallback<DataIsVip>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(DataIsVip response, String body) {
                        LogUtils.i("is_vip===" + body);
                        if (response.getEntities().isVip()) {
                            context.sendBroadcast(new Intent("OFFERED"));
                            SharedConfig.getInstance(context).writeData("IS_VIP", true);
                        } else {
                            SharedConfig.getInstance(context).writeData("IS_VIP", false);
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Hands the SDK login activity result to FunnyShare so it can call platformAuthorListener;
     * this happens before the base class sees it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FunnyShare.getInstance().onActivityResult(requestCode, resultCode, data, platformAuthorListener);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Registered only for "OFFERED"; any other action matches no case and is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "OFFERED":
                    confirmVip();
                    break;
            }
        }
    };

    /**
     * Checks VIP status on the server and updates the screen only when the entities say VIP: it
     * sets both flags, shows the bought text, disables the buy button and hides the login row if
     * the user is logged in. A non-VIP answer leaves the screen unchanged.
     */
    private void confirmVip() {
        JsonHttpHelper.getInstance()
                .get()
                .url(AppConstant.RefreshURL.getIsVip())
                .token(MyApplication.getInstance().islogin())
                .build()
                .execute(new JsonCallback<DataIsVip>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(DataIsVip response, String body) {
                        if (response.getEntities().isVip()) {
                            AppConfig.IS_VIP = true;
                            SharedConfig.getInstance(context).writeData("IS_VIP", true);
                            btn_buy.setText(getString(R.string.buyed));
                            btn_buy.setEnabled(false);
                            if (MyApplication.getInstance().islogin())
                                linear_login.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAuthorizationError(int code) {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper; handleMessage therefore runs on the UI thread, where Toast and initVip are called.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the map returned by PayTask.payV2 in payV2's worker thread.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipActivity.this.activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // After the SDK reports success, the server is asked for VIP status rather
                        // than granting VIP locally.
                        initVip();
                    } else {
                        Toast.makeText(VipActivity.this.activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Builds an AuthResult from the message map and reports success only when both the
                // status and the result code match.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(VipActivity.this.activity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状况
                        Toast.makeText(VipActivity.this.activity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Requests an Alipay order for the VIP price; the server's entities data is passed as the
     * order string to payV2. Every failure callback is empty, so a failed request shows nothing.
     */
    private void aliPay() {
        PayAliStr payAliStr = new PayAliStr();
        payAliStr.setPayment_platform("alipay");
        payAliStr.setAmount(AppConfig.VIPPRICE);
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getVipPay()).content(payAliStr).build().execute(new JsonCallback<DatapayBean>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onResponse(DatapayBean response, String body) {
                LogUtils.i("paysuccess===" + body);
                String sign = response.getEntities().getData();
                payV2(sign);
            }

            @Override
            public void onAuthorizationError(int code) {

            }

            @Override
            public void onError() {

            }


        });
    }

    /**
     * Takes the order string from aliPay; the second argument to PayTask.payV2 asks the SDK to
     * show its own loading view while paying.
     */
    public void payV2(final String data) {
        // PayTask blocks, so the payment runs off the main thread and reports back through mHandler
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this.activity);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                // The result map travels as msg.obj, and handleMessage casts it back to
                // Map<String, String> under SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Same order request as aliPay but with platform "wxpay"; the entities data is a JSON string
     * that Gson parses into the WeChat prepay fields. Those fields are copied into a PayReq and
     * sent through FunnyShare's WeChat API object, and the payment result does not come back
     * through this method.
     */
    public void wechatPay() {
        LogUtils.i("wechatPay");
        PayAliStr payAliStr = new PayAliStr();
        payAliStr.setPayment_platform("wxpay");
        payAliStr.setAmount(AppConfig.VIPPRICE);
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getVipPay()).content(payAliStr).build().execute(new JsonCallback<WechatPayBean>() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastFactory.showLongToast(VipActivity.this.context, VipActivity.this.getString(R.string.request_fails_please_check_network_connection));
            }

            @Override
            public void onResponse(WechatPayBean response, String body) {
                LogUtils.i("paysuccess===" + body);
                // Status false and result false both show the same server error toast, so the user
                // cannot tell them apart.
                if (response.isStatus()) {
                    if (response.isResult()) {
                        Gson gson = new Gson();
                        // Gson returns null for a null or empty data string; the getter calls
                        // below would then throw and land in the catch.
                        WechatJsonBean parseObject = gson.fromJson(response.getEntities().getData(), WechatJsonBean.class);
                        try {
                            PayReq req = new PayReq();
                            req.appId = parseObject.getAppid();
                            req.partnerId = parseObject.getPartnerid();
                            req.prepayId = parseObject.getPrepayid();
                            req.nonceStr = parseObject.getNoncestr();
                            req.timeStamp = parseObject.getTimestamp();
                            // The getter is named getPackageX, but its value fills PayReq's
                            // packageValue field.
                            req.packageValue = parseObject.getPackageX();
                            req.sign = parseObject.getSign();
                            req.extData = "app data"; // optional

                            FunnyShare.getInstance().getIwxapi().sendReq(req);
                        } catch (Exception e) {
                            // Any exception while building or sending the request is logged and
                            // shown as a toast, so the user sees the raw message.
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(VipActivity.this.context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastFactory.showLongToast(VipActivity.this.context, VipActivity.this.getString(R.string.server_error_please_try_again_later));
                    }
                } else {
                    ToastFactory.showLongToast(VipActivity.this.context, VipActivity.this.getString(R.string.server_error_please_try_again_later));
                }

            }

            @Override
            public void onAuthorizationError(int code) {

            }

            // A network error here shows the same toast as onFailure.
            @Override
            public void onError() {
                ToastFactory.showLongToast(VipActivity.this.context, VipActivity.this.getString(R.string.request_fails_please_check_network_connection));
            }


        });
    }
}
