package com.melvalia.cutie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melvalia.cutie.service.DownLoadSmallAppService;

/**
 * Other apps: whether one is installed, opening it, installing a downloaded APK.
 */
public class AppUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** opens the app's launcher screen */
    public static void openCLD(String packageName, Context context) {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    public static void openInstagram(Activity activity, String packageName) {
        openCLD(packageName, activity);
    }

    /** the installer's Intent for a downloaded APK */
    public static Intent getApkFileIntent(String path) {
        return DownLoadSmallAppService.getApkFileIntent(path);
    }
}
