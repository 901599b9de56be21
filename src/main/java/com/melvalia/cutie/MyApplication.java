package com.melvalia.cutie;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.melvalia.avlib.FCore;
import com.melvalia.cutie.thread.InitFilterThread;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.share.FunnyShare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.io.File;

/**
 * The application: the app's folders and screen size, the signed-in user and the VIP state, and
 * the libraries that every screen uses, set up at start.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private int screenWidth;
    private int screenHeight;
    private String basePath;
    private String tempPath;
    private String cachePath;
    private String apkPath;
    private String fontPath;
    private String filterPath;
    private int tempCount;

    private int uid;
    private String token;
    private InterstitialAD iad;
    private FCore fCore;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        initPaths();
        updateUid();
        updateToken();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Fresco's native code is left out: the Java transcoder and heap buffers do its work.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
        // Umeng analytics takes its app key and channel from the manifest's meta-data; MobclickAgent
        // starts on its first event (UMConfigure's classes do not pass the verifier of Java 17).

        FunnyShare.getInstance().init(this);
        registerReceiver(reLoginReceiver, new IntentFilter("com.melvalia.cutie.RE_LOGIN"));
        new InitFilterThread(this).start();
    }

    private void initPaths() {
        File root = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : getFilesDir();
        basePath = mkdirs(new File(root, "Cutie"));
        tempPath = mkdirs(new File(basePath, "temp"));
        cachePath = mkdirs(new File(basePath, "cache"));
        apkPath = mkdirs(new File(basePath, "apk"));
        fontPath = mkdirs(new File(basePath, "font"));
        filterPath = mkdirs(new File(basePath, "filter"));
        // sticker packs live in the app's files folder, where the video stickers read theirs
        AppConfig.tiezhiDownLoadpath = getFilesDir().getAbsolutePath();
    }

    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The server asked for a new sign-in, or the user signed out: the session ends here.
     */
    private final BroadcastReceiver reLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exit();
            SharedConfig.getInstance(context).writeData("ISLOGIN", false);
            String message = intent.getStringExtra("MESSAGE");
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    };

    public Context getContext() {
        return getApplicationContext();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getTitleBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /** the app's own folder; the saved pictures and GIFs go here */
    public String getBasePath() {
        return basePath;
    }

    public String getAppPath() {
        return basePath;
    }

    public String getPicturePath() {
        return basePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getFONT_PATH() {
        return fontPath;
    }

    public String getFILTER_PATH() {
        return filterPath;
    }

    /** a new path in the temp folder, without extension */
    public synchronized String getTempFileName() {
        return tempPath + File.separator + System.currentTimeMillis() + "_" + (tempCount++);
    }

    public String getTempFileNameForExtension(String extension) {
        return getTempFileName() + extension;
    }

    public boolean isVip() {
        return SharedConfig.getInstance(this).readBoolean("IS_VIP", false);
    }

    /** all five letters of C-U-T-I-E lit: the invite unlock */
    public boolean isCutieLightVIP() {
        SharedConfig config = SharedConfig.getInstance(this);
        for (String letter : new String[]{"C", "U", "T", "I", "E"}) {
            if (!config.readBoolean("CUTIE_LIGHT_" + letter, false)) {
                return false;
            }
        }
        return true;
    }

    public boolean islogin() {
        return SharedConfig.getInstance(this).readBoolean("ISLOGIN", false);
    }

    public int getUid() {
        return uid;
    }

    public void updateUid() {
        uid = SharedConfig.getInstance(this).readInt("UID", 0);
    }

    public String getToken() {
        return token;
    }

    public void updateToken() {
        token = SharedConfig.getInstance(this).readString("TOKEN", "");
    }

    public String getNickName() {
        return SharedConfig.getInstance(this).readString("NICKNAME", "");
    }

    public String getAvatar() {
        return SharedConfig.getInstance(this).readString("AVATAR_PATH", "");
    }

    /** the user's id on the claw-machine pages */
    public String getWawaUid() {
        return String.valueOf(uid);
    }

    /** signs out: the user, the token and the VIP state are gone */
    public void exit() {
        SharedConfig config = SharedConfig.getInstance(this);
        config.writeData("UID", 0);
        config.writeData("TOKEN", "");
        config.writeData("IS_VIP", false);
        AppConfig.IS_VIP = false;
        updateUid();
        updateToken();
    }

    public InterstitialAD getIad() {
        return iad;
    }

    public void setIad(InterstitialAD iad) {
        this.iad = iad;
    }

    public synchronized FCore getfCore() {
        if (fCore == null) {
            fCore = new FCore();
        }
        return fCore;
    }
}
