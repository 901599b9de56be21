/*
 * Reads and writes the app's settings in the private "config" SharedPreferences file through one
 * shared instance that holds the application context.
 */
package com.melvalia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file.
 */
public class SharedConfig {
    private static SharedConfig instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedConfig(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't build two instances at once. A call with a different
     * application context replaces the instance.
     */
    public static synchronized SharedConfig getInstance(Context context) {
        // Only the application context is kept, so a passed-in Activity is never held by the
        // static field.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new SharedConfig(appContext);
        }
        return instance;
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * apply makes the value readable here at once and writes it to disk in the background, so a
     * failed write is not reported.
     */
    public void writeData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void writeData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
