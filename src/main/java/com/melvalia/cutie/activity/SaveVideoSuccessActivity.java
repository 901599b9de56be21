/*
 * Shows the outcome of saving a video or GIF: it plays the saved file in a looping VideoView,
 * shows the save message with the path, and offers buttons that launch installed apps, a system
 * share, and a server-configured banner. initialize reads the intent extras into fields that
 * initView then uses to choose visibility and playback, so initialize has to run first. initData
 * fetches the banner config and stores target, link, apkAddress and name, which the banner click
 * handler reads later. Non-VIP users get an interstitial ad kept on the application object and a
 * native express ad. A social-login chain (platformAuthorListener, then login, bind and initVip)
 * writes session values to SharedConfig and broadcasts the login and VIP state.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.db.ta.sdk.TMAwView;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.bean.DataIsVip;
import com.melvalia.cutie.bean.DataResponseImageUpload;
import com.melvalia.cutie.bean.DataResponseLogin;
import com.melvalia.cutie.bean.DataSaveBanner;
import com.melvalia.cutie.bean.DataSaveBannerSC;
import com.melvalia.cutie.dialog.DialogCommen_gif_douyin;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.http.ImageUploadHelper;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.cutie.pay.DataBind;
import com.melvalia.cutie.util.AppUtil;
import com.melvalia.cutie.util.CommandAppUtil;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.cutie.util.ImageLoadUtils;
import com.melvalia.library.dialog.LoadingDialog;
import com.melvalia.library.utils.ActivityManager;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.MD5Utils;
import com.melvalia.library.utils.NetworkUtil;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.library.utils.VersionUtils;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.bean.ShareParam;
import com.melvalia.share.listener.PlatformAuthorListener;
import com.melvalia.share.listener.ShareListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class SaveVideoSuccessActivity extends BaseActivity implements View.OnClickListener {
    private VideoView videoView;//视频播放view
    /**
     * Path of the saved file from the "VIDEO_PATH" extra. It is played as a URI, appended to the
     * save message, set as the image path of the share param, and parsed into the stream URI for
     * the "more" share.
     */
    private String video_path;
    private TextView text_save_message;
    /**
     * From the "SHOWMESSAGE" extra. When non-empty, the video plays and the share row is shown.
     * When empty or null, the row is hidden and only this text is displayed.
     */
    private String MESSAGE;
    private int screenWidth;
    private LinearLayout linear;

    private ImageView share_facebbook, share_twitter, share_instagram;
    /**
     * From the "TYPE_GIF" extra, defaulting to false. It shows the gif-show button, skips the
     * delayed interstitial, triggers the app-choice dialog in Chinese locale, and switches the
     * "more" share to a direct ACTION_SEND.
     */
    private boolean isGif;

    /**
     * Built non-cancellable, so taps outside or Back do not close it. The auth listener and the
     * login callbacks dismiss it on every outcome they handle.
     */
    private LoadingDialog dialog;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_savevideo);
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(R.string.share);

        // The title action acts as a "Finish" button. onClick handles it under R.id.title_action,
        // which clears the activity stack instead of only finishing this screen.
        titleAction.setVisibility(View.VISIBLE);
        titleAction.setText(getResources().getString(R.string.Finish));
        titleAction.setOnClickListener(this);
        titleAction.setTextColor(getResources().getColor(R.color.save_color));

        dialog=new LoadingDialog.Builder(context)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(getString(R.string.loading))
                .setIcon(R.drawable.img_refresh_smallgrey)
                .create();

        MESSAGE = getIntent().getStringExtra("SHOWMESSAGE");

        screenWidth = MyApplication.getInstance().getScreenWidth();
        isGif=getIntent().getBooleanExtra("TYPE_GIF",false);
        smaillgifpath=getIntent().getStringExtra("SMAILLGIFPATH");
        video_path = getIntent().getStringExtra("VIDEO_PATH");
        LogUtils.i("video_path===" + video_path);
    }

    @Override
    protected void initView() {
        videoView = (VideoView) findViewById(R.id.videoView);
        text_save_message = (TextView) findViewById(R.id.text_save_message);
        // 229 out of 255 leaves the message background about 90% opaque (229 / 255 ≈ 0.898).
        text_save_message.getBackground().setAlpha(229);

        ImageView share_gifshow=(ImageView)findViewById(R.id.share_gifshow) ;
        // The gif-show button is only offered for GIF results. For videos it is GONE, so its click
        // listener below cannot fire.
        if(isGif){
            share_gifshow.setVisibility(View.VISIBLE);
        }else{
            share_gifshow.setVisibility(View.GONE);
        }

        findViewById(R.id.share_gifshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded only when the package is installed, just before
                // launching it. Otherwise only a long toast is shown.
                if (AppUtil.isInstalled(activity, "com.smile.gifmaker")) {
                    MobclickAgent.onEvent(context, "GoKSShare");
                    AppUtil.openCLD("com.smile.gifmaker", activity);
                } else {
                    ToastFactory.showLongToast(context, "未安装快手");
                }
            }
        });

        linear = (LinearLayout) findViewById(R.id.linear);
        // A message is the signal that a saved file exists to preview. Without one, the VideoView
        // gets no URI and the share row stays hidden.
        if (!TextUtils.isEmpty(MESSAGE)) {
            //显示视频
            videoView.setVideoURI(Uri.parse(video_path));
            //开始播放
            videoView.start();
            //视频播放完监听
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Restarting the player on completion makes the preview loop until the
                    // activity stops it.
                    mediaPlayer.start();
                }
            });
            linear.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(video_path)) {
                text_save_message.setText(MESSAGE + ":" +video_path);
            } else {
                text_save_message.setText(MESSAGE + ":" + video_path);
            }
        } else {
            linear.setVisibility(View.GONE);
            text_save_message.setText(MESSAGE);
        }
        share_weixin = (ImageView) findViewById(R.id.share_weixin);
        share_weixin.setOnClickListener(this);
        share_weixin_pyq = (ImageView) findViewById(R.id.share_weixin_pyq);
        share_weixin_pyq.setOnClickListener(this);
        share_qq = (ImageView) findViewById(R.id.share_qq);
        share_qq.setOnClickListener(this);
        share_qzone = (ImageView) findViewById(R.id.share_qzone);
        share_qzone.setOnClickListener(this);
        share_weibo = (ImageView) findViewById(R.id.share_weibo);
        share_weibo.setOnClickListener(this);
        share_more = (ImageView) findViewById(R.id.share_more);
        share_more.setOnClickListener(this);

        share_facebbook = (ImageView) findViewById(R.id.share_facebbook);
        share_facebbook.setOnClickListener(this);
        share_twitter = (ImageView) findViewById(R.id.share_twitter);
        share_twitter.setOnClickListener(this);
        share_instagram = (ImageView) findViewById(R.id.share_instagram);
        share_instagram.setOnClickListener(this);
        // Locale split: a Chinese system shows the moments, QQ and Qzone buttons and hides the
        // three international ones, while any other locale does the reverse. The remaining buttons
        // keep their layout visibility in both cases.
        if (SystemUtils.isZh()) {
            share_weixin_pyq.setVisibility(View.VISIBLE);
            share_qq.setVisibility(View.VISIBLE);
            share_qzone.setVisibility(View.VISIBLE);
            share_facebbook.setVisibility(View.GONE);
            share_twitter.setVisibility(View.GONE);
            share_instagram.setVisibility(View.GONE);
        } else {
            share_weixin_pyq.setVisibility(View.GONE);
            share_qq.setVisibility(View.GONE);
            share_qzone.setVisibility(View.GONE);
            share_facebbook.setVisibility(View.VISIBLE);
            share_twitter.setVisibility(View.VISIBLE);
            share_instagram.setVisibility(View.VISIBLE);
        }
        save_banner = (ImageView) findViewById(R.id.save_banner);
        // The banner keeps a 750:190 aspect ratio at full screen width. For example, a width of
        // 1080 gives 1080 * 190 / 750 = 273 px after integer division.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 190 / 750);
        save_banner.setLayoutParams(layoutParams);
        save_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Priority is apkAddress, then target, then link, and a click does nothing if all
                // are empty. apkAddress and name are only filled by the Chinese-locale config, so
                // other locales use only target or link.
                if (!TextUtils.isEmpty(apkAddress)) {
                    File file = new File(MyApplication.getInstance().getApkPath(), name + ".apk");
                    // the name comes from the server: only a plain file name, kept in the APK folder
                    if (!FileUtil.isPlainFileName(name + ".apk")) {
                        return;
                    }
                    // A previously downloaded APK in the app's APK folder is opened with an
                    // install intent. Otherwise the download is started under the server-provided
                    // name.
                    if (file.exists()) {
                        String apkFile = file.getPath();
                        startActivity(AppUtil.getApkFileIntent(apkFile));
                    } else {
                        CommandAppUtil.downUrl(activity, apkAddress, name);
                    }
                } else if (!TextUtils.isEmpty(target)) {
                    CommandAppUtil.command(context, target);
                } else if (!TextUtils.isEmpty(link)) {
                    CommandAppUtil.openUrl(activity, link);
                }
            }
        });

        // Ad gating: VIP users see no ads. OPPO or VIVO builds show ads only while the installed
        // version code is below AppConfig.OPPO_VERSION, and all other builds always show them.
        if (!MyApplication.getInstance().isVip()) {
            if (AppConfig.IS_OPPP || AppConfig.IS_VIVO) {
                int version = VersionUtils.getVersionCode(context);
                if (AppConfig.OPPO_VERSION > version) {
                    showAD();
                }
            } else {
                showAD();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview when the user returns. The completion listener covers looping, while
        // this covers playback that stopped while paused.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    /**
     * Loads the banner-style TMAwView, schedules the interstitial for non-GIF results, and
     * requests one native express ad into the ad container.
     */
    private void showAD() {
        TMAwView mTMAwView1 = (TMAwView) findViewById(R.id.app1);
        mTMAwView1.loadAd(4328);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTMAwView1.getLayoutParams();
        // The ad width is the screen width minus 30dp of margin, and the height keeps a 640:150
        // ratio. For example, at 1080 px and density 3: 1080 - 90 = 990, and 990 * 150 / 640 =
        // 232.
        int linear_width = screenWidth -SystemUtils.dp2px(context, 30);
        layoutParams.width = linear_width;
        layoutParams.height = linear_width * 150 / 640;
        mTMAwView1.setLayoutParams(layoutParams);

        if (!isGif) {
            // The one-second delay lets the screen appear before the interstitial. The null checks
            // skip it if the application holds no interstitial or the activity reference is gone.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MyApplication.getInstance().getIad() == null ||activity==null) {
                        return;
                    }
                    MyApplication.getInstance().getIad().show(activity);
                    // Only onADClosed acts. It replaces the application's interstitial with a
                    // fresh one and starts loading it, so a later screen finds a loaded ad instead
                    // of the one already shown.
                    MyApplication.getInstance().getIad().setADListener(new InterstitialADListener() {
                        @Override
                        public void onADReceive() {

                        }

                        @Override
                        public void onNoAD(AdError adError) {

                        }

                        @Override
                        public void onADOpened() {

                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClicked() {

                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADClosed() {
                            LogUtils.i("onADClosed");
                            InterstitialAD iad = new InterstitialAD(activity, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
                            MyApplication.getInstance().setIad(iad);
                            iad.loadAD();
                        }
                    });
                }
            }, 1000);
        }


        /***********************gdt模板广告*****************************************************************/

        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.ad_linaear);
        // Requests a template ad sized to the full screen width and 300 high. loadAD(1) asks for a
        // single ad, which onADLoaded takes as the first list item.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, new ADSize(screenWidth, 300), "YOUR_GDT_APP_ID",
                "YOUR_GDT_NATIVE_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.i("AdError");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The previous ad view is destroyed before a new one takes its place, so repeated
                // loads do not keep old views alive. onDestroy releases the current one.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = list.get(0);
                nativeExpressADView.render();
                // Clearing the container keeps at most one ad view in it, even if onADLoaded fires
                // more than once.
                if (linearlayout.getChildCount() > 0) {
                    linearlayout.removeAllViews();
                }
                linearlayout.addView(nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        nativeExpressAD.loadAD(1);

    }

    //nativeExpressADView
    private NativeExpressADView nativeExpressADView;


    /**
     * 设置锁屏壁纸
     *
     * @param imageFilesPath
     */
    private void setLockWallPaper(String imageFilesPath) {
        try {
            // Sets the lock-screen wallpaper through a method looked up by reflection. Any
            // Throwable, such as the method being absent on the device or invoke failing, is
            // caught and printed, so on failure the call simply has no effect.
            WallpaperManager mWallManager = WallpaperManager.getInstance(this);
            Class wallpaperClass = mWallManager.getClass();
            Method setWallPaperMethod = wallpaperClass.getMethod("setBitmapToLockWallpaper", new Class[]{Bitmap.class});
            setWallPaperMethod.invoke(mWallManager, new Object[]{BitmapFactory.decodeFile(imageFilesPath)});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ImageView save_banner;
    private String url;
    private ImageView share_weixin, share_weixin_pyq, share_qq, share_qzone, share_weibo, share_more;
    /**
     * target, link, apkAddress and name stay null until the banner config response arrives. The
     * banner click handler treats null and empty alike.
     */
    private String target;
    private String link;
    private String apkAddress;
    private String name;

    @Override
    protected void initData() {
        super.initData();
        // The locale chooses both the config URL and the response type. The Chinese variant also
        // carries apkAddress and name. Nothing is requested without network, and the failure
        // callbacks are empty, so the banner then stays without an image and ignores clicks.
        if (SystemUtils.isZh()) {
            url = "https://banner-config.example/Cutie/Finish/CutieFinishAndoridSC.json";
            if (NetworkUtil.isAvailable(context)) {
                JsonHttpHelper.getInstance().get().url(url).build().execute(new JsonCallback<DataSaveBannerSC>() {
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(DataSaveBannerSC response, String body) {
                        // Only the first entry of the config list is used.
                        target=response.getData().get(0).getTarget();
                        link=response.getData().get(0).getLink();
                        apkAddress=response.getData().get(0).getApkAddress();
                        name=response.getData().get(0).getName();
                        ImageLoadUtils.displayUrl(response.getData().get(0).getImageURL(), save_banner);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 190 / 750);
                        save_banner.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onAuthorizationError(int errorCode) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        } else {
            url = "https://banner-config.example/Cutie/Finish/CutieFinishAndorid.json";
            if (NetworkUtil.isAvailable(context)) {
                JsonHttpHelper.getInstance().get().url(url).build().execute(new JsonCallback<DataSaveBanner>() {
                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(DataSaveBanner response, String body) {
                        target=response.getData().get(0).getTarget();
                        link=response.getData().get(0).getLink();
                        ImageLoadUtils.displayUrl(response.getData().get(0).getImageURL(), save_banner);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 190 / 750);
                        // Unlike the Chinese variant, this layout also pins the banner to the
                        // bottom with Gravity.BOTTOM.
                        layoutParams.gravity=Gravity.BOTTOM;
                        save_banner.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onAuthorizationError(int errorCode) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }

        if(isGif){
            if(SystemUtils.isZh()){
                // For GIFs in Chinese locale, the dialog suggesting short-video apps opens 200 ms
                // after initData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareToWechatDialog();
                    }
                },200);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FunnyShare receives the result first so that login authorization callbacks reach
        // platformAuthorListener before the base class handles the result.
        FunnyShare.getInstance().onActivityResult(requestCode, resultCode, data, platformAuthorListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the auth result to the platform string the login API expects: QQ becomes "qq" and
     * WECHAT becomes "wechat". Any other platform is ignored, and errors or cancels only dismiss
     * the loading dialog.
     */
    private PlatformAuthorListener platformAuthorListener = new PlatformAuthorListener() {
        @Override
        public void onComplete(FunnyShare.Platform platform, JSONObject jsonObject, String avatar) {
            switch (platform) {
                case QQ:
                    login("qq", jsonObject,avatar);
                    break;
                case WECHAT:
                    login("wechat", jsonObject,avatar);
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

    private void showShareToWechatDialog() {
        // The cancel button opens AppConfig.package_kuaishou and the OK button opens
        // AppConfig.package_douyin. Each dismisses the dialog first, logs an analytics event named
        // after the package, and shows a toast if the app is missing.
        DialogCommen_gif_douyin dialogCommen_gif_douyin = new DialogCommen_gif_douyin(context);
        dialogCommen_gif_douyin.myShow("分享视频", "动态贴纸已经保存到相册或路径，配上音乐，和世界分享你的生活，等着双击666吧！", R.drawable.btn_window_sharekd_n, "打开快手", "打开抖音", new DialogCommen_gif_douyin.OnListner() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                if (AppUtil.isInstalled(activity, AppConfig.package_kuaishou)) {
                    MobclickAgent.onEvent(context, AppConfig.package_kuaishou);
                    AppUtil.openCLD(AppConfig.package_kuaishou, activity);
                } else {
                    ToastFactory.showLongToast(context, "未安装该应用");
                }
            }

            @Override
            public void onOK(Dialog dialog) {
                dialog.dismiss();
                if (AppUtil.isInstalled(activity, AppConfig.package_douyin)) {
                    MobclickAgent.onEvent(context, AppConfig.package_douyin);
                    AppUtil.openCLD(AppConfig.package_douyin, activity);
                } else {
                    ToastFactory.showLongToast(context, "未安装该应用");
                }
            }
        });
    }

    private String smaillgifpath;

    @Override
    public void onClick(View view) {
        // For GIFs, the app name is also set on the param. Both branches set the image path to
        // video_path.
        ShareParam param = new ShareParam();
        if(isGif){
            param.setAppName(activity.getResources().getString(R.string.app_name));
            param.setImgPath(video_path);
        }else{
            param.setImgPath(video_path);
        }
        // Each platform button launches its app only if it is installed. A missing app gives no
        // feedback.
        switch (view.getId()) {
            case R.id.share_weixin:
                if (AppUtil.isInstalled(activity, "com.tencent.mm")) {
                    AppUtil.openCLD("com.tencent.mm", activity);
                }
                break;
            case R.id.share_weixin_pyq:
                if (AppUtil.isInstalled(activity, "com.tencent.mm")) {
                    AppUtil.openCLD("com.tencent.mm", activity);
                }
                break;
            case R.id.share_weibo:
                if (AppUtil.isInstalled(activity, AppConfig.PACKAGENAME_WEIBO)) {
                    AppUtil.openCLD(AppConfig.PACKAGENAME_WEIBO, activity);
                }
                break;
            case R.id.share_qzone:
                if (AppUtil.isInstalled(activity, AppConfig.PACKAGENAME_QQ)) {
                    AppUtil.openCLD(AppConfig.PACKAGENAME_QQ, activity);
                }
                break;
            case R.id.share_qq:
                if (AppUtil.isInstalled(activity, AppConfig.PACKAGENAME_QQ)) {
                    AppUtil.openCLD(AppConfig.PACKAGENAME_QQ, activity);
                }
                break;
            case R.id.share_facebbook:
                if (AppUtil.isInstalled(activity, AppConfig.FACEBOOK_PAC)) {
                    AppUtil.openCLD("com.facebook.katana", activity);
                }
                break;
            case R.id.share_twitter:
                if (AppUtil.isInstalled(activity, "com.twitter.android")) {
                    AppUtil.openCLD("com.twitter.android", activity);
                }
                break;
            case R.id.share_instagram:
                if (AppUtil.isInstalled(activity, "com.instagram.android")) {
                    // Instagram is launched through openInstagram rather than openCLD.
                    AppUtil.openInstagram(activity, "com.instagram.android");
                }
                break;
            case R.id.share_more:
                if(isGif){
                    // GIF results are sent with a plain ACTION_SEND typed "video/mp4", with the
                    // path parsed into the EXTRA_STREAM URI and the share string as text. Videos
                    // go through CommandAppUtil.shareVideoMore instead.
                    Uri uri = Uri.parse(video_path);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND); //设置分享行为
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_REFERRER_NAME, getResources().getString(R.string.app_name));
                    shareIntent.setType("video/mp4"); //设置分享内容的类型
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share)); //附带信息
                    startActivity(shareIntent); //开始分享
                }else{
                    CommandAppUtil.shareVideoMore(activity, video_path);
                }
                break;
            case R.id.title_action:
                // Finish clears the shared cropped image and the whole managed activity stack,
                // while Back only closes this screen.
                AppConfig.cropperImg = null;
                ActivityManager.getInstance().clean();
                finish();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad view kept by onADLoaded. It is null if no ad ever loaded.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    private void login(String platform, JSONObject jsonObject,String avatar) {
        LogUtils.i("qq_avatar===" + avatar);
        LogUtils.i("user_detail===" + jsonObject.toString());
        // The body is assembled by string concatenation with user_detail embedded as raw JSON. For
        // example, "qq" and {"a":1} give {"platform":"qq","user_detail":{"a":1}}.
        String json = "{\"platform\":\"" + platform + "\",\"user_detail\":" + jsonObject.toString() + "}";
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getAppLogin()).token(false).content(json).build().execute(new JsonCallback<DataResponseLogin>() {
            @Override
            public void onFailure(Request request, Exception e) {
                dialog.dismiss();
                LogUtils.i("onFailure===" + e.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(DataResponseLogin response, String body) {
                dialog.dismiss();
                // Status and result both true means logged in. UID, TOKEN and NICKNAME are stored,
                // ISLOGIN is set to true and EMAIL is cleared, the application reloads the UID and
                // token, and LOGIN_SUCCESS is broadcast. Status true with result false shows a
                // toast only for code 2000028.
                if (response.isStatus()) {
                    if (response.isResult()) {
                        DataResponseLogin.EntitiesBean entitiesEntity = response.getEntities();
                        SharedConfig.getInstance(context).writeData("UID", entitiesEntity.getUid());
                        LogUtils.i("entitiesEntity.getAvatar()====" + entitiesEntity.getAvatar());
                        SharedConfig.getInstance(context).writeData("TOKEN", entitiesEntity.getToken());
                        LogUtils.i("登录用户名===" + response.getEntities().getUsername());
                        SharedConfig.getInstance(context).writeData("NICKNAME", response.getEntities().getUsername());
                        SharedConfig.getInstance(context).writeData("ISLOGIN", true);
                        SharedConfig.getInstance(context).writeData("EMAIL", "");
                        MyApplication.getInstance().updateUid();
                        MyApplication.getInstance().updateToken();
                        context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
                        ToastFactory.showLongToast(context, "登录成功");
                        // The avatar is downloaded only on first registration. Returning users
                        // keep their stored avatar.
                        if (entitiesEntity.isFirst_reg()) {
                            LogUtils.i("downloadAvatar===" + avatar);
                            downloadAvatar(avatar);
                        }
                        MobclickAgent.onEvent(context, "WWJClickFromBanner");
                        // bind runs after the new UID and token have been written and loaded into
                        // the application, and it is followed by the VIP refresh.
                        bind();
                    } else if (response.getCode() == 2000028) {
                        ToastFactory.showLongToast(context, "授权设备过多， 无法登陆");
                    }
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAuthorizationError(int errorCode) {
                dialog.dismiss();
            }

            @Override
            public void onError() {
                dialog.dismiss();
            }
        });
    }

    private void loginWawa(String avatar, int sex) {
        // The time is sent in whole seconds; for example, 1234567 ms gives "1234". The sign is the
        // upper-cased MD5 of the gender, plat_id and time pairs with the salt appended, and the
        // same values are repeated in the URL that GameWebviewActivity opens.
        String time = System.currentTimeMillis() / 1000 + "";
        String md5 = "gender=" + sex + "&plat_id=" + MyApplication.getInstance().getWawaUid() + "&time=" + time + "&YOUR_SIGN_SALT";
        String sign = MD5Utils.Md5(md5).toUpperCase();
        LogUtils.i("sign===" + sign);
        String posturl = "https://h5-game.example/production/cutie_login?city=&head_img=" + avatar + "&gender=" + sex + "&plat_id=" + MyApplication.getInstance().getWawaUid() + "&province=&time=" + time + "&user_name=" + MyApplication.getInstance().getNickName() + "&sign=" + sign;
        LogUtils.i("posturl===" + posturl);
        Intent intent = new Intent(activity, GameWebviewActivity.class);
        intent.putExtra("URL", posturl);
        startActivity(intent);
    }

    private void downloadAvatar(String avatar) {
        // Does nothing for a null or empty avatar URL. Otherwise it downloads to a temporary .jpg
        // path from the application.
        if (StringUtils.isEmpty(avatar)) return;
        final String temp = MyApplication.getInstance().getTempFileNameForExtension(".jpg");
        DownloadHelper.getInstance().download(avatar, temp, new DownloadHelper.OnDownloadListener() {
            @Override
            public void onSuccess(String path) {
                // The saved path goes into AVATAR_PATH and LOGIN_SUCCESS is broadcast again so
                // listeners can show the new avatar. The file is then uploaded, and the upload
                // result is only logged.
                SharedConfig.getInstance(activity).writeData("AVATAR_PATH", path);
                SaveVideoSuccessActivity.this.context.sendBroadcast(new Intent("LOGIN_SUCCESS"));
                //上传头像
                ImageUploadHelper.getInstance().upLoadAvatar(SaveVideoSuccessActivity.this.context, path, new ImageUploadHelper.OnImageUploadListener() {
                    @Override
                    public void onUpperLimit() {

                    }

                    @Override
                    public void onProgress(float v) {

                    }

                    @Override
                    public void onSuccess(DataResponseImageUpload.EntitiesEntity entitiesEntity, int img_code) {
                        LogUtils.i("头像上传成功===" + entitiesEntity.getImage());
                    }

                    @Override
                    public void onError(String description) {

                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                // Progress arrives as a fraction and is logged as a whole percent. For example,
                // 0.456 is logged as "45%".
                LogUtils.i("下载头像-" + (int) (progress * 100) + "%");
            }

            @Override
            public void onError(String description) {

            }
        });
    }

    /**
     * Exposes the auth listener so code outside this activity can pass it to FunnyShare.
     */
    public PlatformAuthorListener getPlatformAuthorListener() {
        return platformAuthorListener;
    }

    /**
     * Toasts success or failure of a share. A cancel is silent.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onComplete() {
            ToastFactory.showLongToast(context, getString(R.string.share_success));
        }

        @Override
        public void onError() {
            ToastFactory.showLongToast(context, getString(R.string.share_failure));
        }

        @Override
        public void onCancel() {
        }
    };

    private void bind() {
        // Binds the VIP record to the current login. initVip is called from onAfter rather than
        // onResponse, so the VIP refresh does not depend on the bind response being parsed.
        JsonHttpHelper.getInstance().post().url(AppConstant.RefreshURL.getVipBind()).build().execute(new JsonCallback<DataBind>() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.i("bind_onFailure===" + e.getMessage());
            }

            @Override
            public void onAfter() {
                super.onAfter();
                initVip();
            }

            @Override
            public void onResponse(DataBind response, String body) {
                LogUtils.i("bind_body===" + body);
                // Only status true, result false and code 2000028 together produce the toast.
                // Every other reply is only logged.
                if (response.isStatus() && !response.isResult() && response.getCode() == 2000028) {
                    ToastFactory.showLongToast(context, "此帐号绑定的设备太多了");
                }
            }

            @Override
            public void onAuthorizationError(int errorCode) {

            }

            @Override
            public void onError() {

            }
        });
    }

    private void initVip(){
        // A token is attached only when the user is logged in. A VIP reply broadcasts "OFFERED"
        // and stores IS_VIP true, a non-VIP reply stores false, and failures leave IS_VIP
        // unchanged.
        JsonHttpHelper.getInstance().get().url(AppConstant.RefreshURL.getIsVip())
                .token(MyApplication.getInstance().islogin())
                .build().execute(new JsonCallback<DataIsVip>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onAfter() {
                super.onAfter();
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
            public void onAuthorizationError(int errorCode) {
            }

            @Override
            public void onError() {

            }
        });

    }
}
