/*
 * Static helpers that read device facts for the rest of the app. The build strings come straight
 * from Build, the device id and Wi-Fi MAC are read through a caller's Context, and the network
 * kind is read through the application instance. None of these helpers keeps state, and
 * getPhoneImei and getWifiMac return "" rather than null.
 */
package com.lanbelio.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.lanbelio.client.MainApplication;

/**
 * 手机系统信息
 */
public class SystemInfoUtil {

    /**
     * These are the three results getNetWork can return.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 应用不申请电话权限，用 ANDROID_ID 作为设备号
     */
    public static String getPhoneImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getWifiMac(Context context) {
        // The Wi-Fi service is taken from the application context. A missing service, missing
        // connection info or a null address all end as "".
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * 当前网络：0 无网络，1 WIFI，2 移动网络
     */
    public static int getNetWork() {
        // Reads through the application singleton, so no Context argument is needed here.
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, both give NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected network that is not Wi-Fi, for example ethernet, is reported as
        // NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
