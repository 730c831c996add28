/*
 * Every read and write goes to one private preferences file named by NAME, fetched anew from
 * MainApplication on each call, so the application instance must exist before any use.
 */
package com.lanbelio.client.util;

import android.content.SharedPreferences;

import com.lanbelio.client.MainApplication;

/**
 * 本地键值存储（SharedPreferences），每次调用都取当前 Application 的存储
 */
public class SpUtils {

    private static final String NAME = "artstudio";

    private static SharedPreferences sp() {
        return MainApplication.getInstance().getSharedPreferences(NAME, 0);
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
