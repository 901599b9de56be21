/*
 * Shows a finished animation built elsewhere and offers ways to share it. onCreate sizes the image
 * to a square as wide as the screen, plays the AnimationDrawable held in AppConfig.frameAnimation,
 * and opens the share sheet at once; the share button opens it again. Item 1 sends
 * AppConfig.gifFile to WeChat as an emoji, and item 5 asks for confirmation and then launches the
 * installed app whose package is com.sina.weibo through openCLD. Both paths read AppConfig static
 * fields, so these must be filled before this screen starts.
 */
package com.melvalia.cutie.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.BottomShare4GifDialog;
import com.melvalia.library.dialog.PromptDialog;
import com.melvalia.library.utils.ActivityManager;
import com.melvalia.library.utils.ToastFactory;
import com.melvalia.share.FunnyShare;
import com.melvalia.share.listener.ShareListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * gif生成的页面
 **/
public class GifEncoderActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Shows the animation as its background; sized in onCreate rather than in the layout.
     */
    private ImageView gif_image;
    private ImageView gifEncode_homebtn;
    private ImageView btn_gifencoder_finish_share;
    private ImageView btn_gifencoder_finish_back;
    /**
     * Ends up pointing at the shared AppConfig animation, so starting it here also starts the
     * drawable that other screens hold.
     */
    private AnimationDrawable frameAnimation;
    private RelativeLayout gifencoder_home_relative;
    /**
     * Screen width in pixels, used for both sides of the image; for example 1080 gives a 1080 by
     * 1080 square.
     */
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifencoder);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
        height = dm.heightPixels;
        // 友盟监听完成制gif
        MobclickAgent.onEvent(this, "FinishMakingGIF");
        // activity_gifencoder activity布局
        gifencoder_home_relative = (RelativeLayout) findViewById(R.id.gifencoder_home_relative);
        // 按钮- < 取消,返回
        btn_gifencoder_finish_back = (ImageView) findViewById(R.id.btn_gifencoder_finish_back);
        btn_gifencoder_finish_back.setOnClickListener(this);
        // 按钮--分享
        btn_gifencoder_finish_share = (ImageView) findViewById(R.id.btn_gifencoder_finish_share);
        btn_gifencoder_finish_share.setOnClickListener(this);
        // gif显示的图Image--不用设置点击事件
        gif_image = (ImageView) findViewById(R.id.gif_image);
        // gif的帧动画
        frameAnimation = new AnimationDrawable();
        // Width is used for both dimensions, so the image stays square whatever the screen height.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, width);
        gif_image.setLayoutParams(imageParams);
        gifEncode_homebtn = (ImageView) findViewById(R.id.gifEncode_homebtn);
        gifEncode_homebtn.setOnClickListener(this);
        // Reuses the animation built before this screen opened rather than creating frames here.
        frameAnimation = AppConfig.frameAnimation;
        gif_image.setBackgroundDrawable(frameAnimation);
        // Reads the drawable back from the view so frameAnimation refers to exactly what gif_image
        // draws.
        frameAnimation = (AnimationDrawable) gif_image.getBackground();
        frameAnimation.start();
        // The share sheet opens right away, without waiting for a tap.
        showShare();

    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

    }

    protected void initializeView() {
    }

    protected void initializeData() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // gif播放
        frameAnimation.start();
        // An AnimationDrawable started before the window has focus may not animate, so it is
        // started again here; this runs on every focus change, gain or loss.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gifencoder_finish_back:
                finish();
                break;
            case R.id.gifEncode_homebtn:
                // 关闭所有Activity

                ActivityManager.getInstance().clean();
                finish();
                break;
            case R.id.btn_gifencoder_finish_share:

                // Reopens the same sheet that onCreate showed, for users who dismissed it.
                showShare();
                break;
            default:
                break;
        }
    }

    private void showShare() {
        new BottomShare4GifDialog.Builder(activity).setOnItemClickListener(new BottomShare4GifDialog.OnItemClickListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                // Only item 5 (Weibo) and item 1 (WeChat) do anything; other items close the sheet
                // with no action.
                if (which == 5) {
                    shareForWeibo();
                } else if (which == 1) {
                    shareForWeiXin(AppConfig.gifFile);
                }
            }
        }).show();
    }

    /**
     * 打开指定包名应用的启动页
     *
     * @param packageName
     * @param context
     */
    public static void openCLD(String packageName, Context context) {
        // Starts the main launcher activity of an installed app by package name; does nothing if
        // the package is missing.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: there is nothing to open
            return;
        }
        // 初始化一个意图
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // 设置种类
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 设置包名
        resolveIntent.setPackage(pi.packageName);
        // 通过包管理器查找
        List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

        // Takes the first launcher activity the package declares.
        ResolveInfo ri = apps.iterator().next();
        if (ri != null) {
            // 取得该应用程序的launcher的Activity的名称
            String className = ri.activityInfo.name;

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);
            launchIntent.setComponent(cn);
            context.startActivity(launchIntent);
        }
    }

    /**
     * 用于新浪微博分享gif图
     */
    private void shareForWeibo() {
        new PromptDialog.Builder(context)
                .setTitle(getString(R.string.SinaWeiboSharetitle))
                .setTitleColor(getResources().getColor(R.color.Gray7))
                .setMessage(getString(R.string.SinaWeiboShareMessage))
                .setMessageColor(getResources().getColor(R.color.Gray5))
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setButton1TextColor(getResources().getColor(R.color.Gray6))
                .setButton2TextColor(getResources().getColor(R.color.Gray6))
                .setButton1(getString(R.string.OK),
                        new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dlg, int button) {
                                // 获取包管理器
                                PackageManager packageManager = getPackageManager();
                                // 返回当前安装在系统的所有应用程序包信息, 保存到集合中
                                List<ApplicationInfo> infos = packageManager
                                        .getInstalledApplications(0);
                                // 遍历集合, 得到每一个应用程序包的信息
                                for (int i = 0; i < infos
                                        .size(); i++) {
                                    // The name must match exactly; if the app is absent the loop
                                    // finds nothing, and the dialog just closes.
                                    if (infos.get(i).packageName
                                            .equals("com.sina.weibo")) {
                                        // The app's processName is passed as the package name.
                                        openCLD(
                                                infos.get(i).processName,
                                                GifEncoderActivity.this);
                                    }
                                }
                                // Runs whether or not the app was found, so the dialog always
                                // closes after OK.
                                dlg.dismiss();
                            }
                        })
                .setButton2(getString(R.string.Cancel),
                        new PromptDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dlg, int button) {

                                dlg.dismiss();
                            }
                        })
                .setCanceledOnTouchOutside(true).setCancelable(true).show();
    }

    /**
     * 分享保存在本地的动图至微信
     */
    public void shareForWeiXin(File file) {
        // The absolute path of the saved file is passed to the share helper; only success gives
        // feedback, and errors and cancels are silent.
        FunnyShare.getInstance().shareEmojiToWechat(file.getAbsolutePath(), new ShareListener() {
            @Override
            public void onComplete() {
                ToastFactory.showLongToast(context, getString(R.string.share_success));
            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
