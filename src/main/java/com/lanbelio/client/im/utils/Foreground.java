/*
 * Counts activities that are started but not yet stopped to tell whether the app is visible. On
 * each move into the foreground it resets the push notification state. The singleton registers
 * itself with the application on the first get(), so activities started before that call are not
 * counted.
 */
package com.lanbelio.client.im.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanbelio.client.MainApplication;

/**
 * 记录应用是否在前台：有已start未stop的Activity即为前台；回到前台时清掉消息通知
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    private int started;

    public static synchronized Foreground get() {
        if (instance == null) {
            instance = new Foreground();
            MainApplication.getInstance().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 回到前台：通知计数清零，收起留下的通知
        if (started++ == 0) {
            PushUtil.resetPushNum();
            PushUtil.getInstance().reset();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at zero, so a stop without a counted start cannot make it negative.
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
