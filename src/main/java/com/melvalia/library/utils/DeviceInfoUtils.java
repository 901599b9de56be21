package com.melvalia.library.utils;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

/**
 * Facts about the device for the server's requests.
 */
public class DeviceInfoUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** an id that stays the same for this device model and build, made from the Build fields */
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.DISPLAY + Build.HOST + Build.ID
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS + Build.TYPE + Build.USER;
        return new UUID(device.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
