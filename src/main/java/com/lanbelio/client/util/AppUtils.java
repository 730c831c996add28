/*
 * Reads this app's own package data: the version code and name from PackageInfo, and a channel
 * string from the application's manifest meta-data. Each getter falls back to 0 or "" when a
 * lookup fails, so callers never receive null.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本与渠道
 */
public class AppUtils {

    /**
     * Flag 0 asks for no extra sections; null means the app's own package name was not found.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 清单 meta-data UMENG_CHANNEL 的值，没有时为 ""
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
            // toString is needed because a meta-data value written as a number comes back as an
            // Integer, not a String.
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
