/*
 * Sets up process-wide state when the app starts and tracks which Activity is on top. onCreate
 * stores the instance returned by getInstance and getContext, then initialises GlobalConstants,
 * the Realm database and the push helper in that order. It then registers lifecycle callbacks that
 * keep newContext pointing at the last resumed Activity. pushTask collects weak references to
 * Activities opened while choosing contacts.
 */
package com.lanbelio.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanbelio.client.contacts.db.ArtBaseDB;
import com.lanbelio.client.im.utils.PushUtil;
import com.lanbelio.client.util.GlobalConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化全局常量、数据库和消息推送，并记录当前最上层的 Activity
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static MainApplication instance;
    /**
     * 当前最上层（最后 resume）的 Activity
     */
    public static Activity newContext;
    /**
     * 选择联系人时压入的页面，选择完成后一起关闭
     */
    private final List<WeakReference<Activity>> tasks = new ArrayList<>();

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void pushTask(WeakReference<Activity> task) {
        tasks.add(task);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialiser runs, so code they reach can already call getInstance or
        // getContext.
        instance = this;
        GlobalConstants.init(this);
        ArtBaseDB.initRealm(this);
        PushUtil.getInstance();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                newContext = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed Activity is still the top one, so destroying an
                // older Activity does not wipe out a newer resume.
                if (newContext == activity) newContext = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
