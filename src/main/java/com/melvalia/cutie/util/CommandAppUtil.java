package com.melvalia.cutie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.service.DownLoadSmallAppService;

import java.io.File;

/**
 * What a banner or a recommended app leads to: an APK download, a screen of this app, a web
 * page; and the system's share sheet.
 */
public class CommandAppUtil {

    /** downloads name.apk into the app's APK folder (DownLoadSmallAppService), then opens the installer */
    public static void downUrl(Activity activity, String url, String name) {
        Intent intent = new Intent(activity, DownLoadSmallAppService.class);
        intent.putExtra("downLoadUrl", url);
        intent.putExtra("fileApkPath", MyApplication.getInstance().getApkPath() + File.separator + name);
        intent.putExtra("drawble", R.mipmap.logo);
        intent.putExtra("title", name);
        activity.startService(intent);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** opens the screen of this app whose class name the target gives */
    public static void command(Context context, String target) {
        Intent intent = new Intent();
        intent.setClassName(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sharePhotoMore(Activity activity, String path) {
        share(activity, path, "image/*");
    }

    public static void shareVideoMore(Activity activity, String path) {
        share(activity, path, "video/mp4");
    }

    private static void share(Activity activity, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType(type);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
