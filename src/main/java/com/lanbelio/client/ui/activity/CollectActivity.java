/*
 * Collection (收藏) screen: start opens it with no extras, and onCreate only fills the title bar
 * with a 返回 back button and the title.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 收藏
 */
public class CollectActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "收藏", null, null);
    }
}
