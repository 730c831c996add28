/*
 * Personal info (个人信息) screen: start opens it with no extras, and onCreate only sets a 返回 back
 * button and the title.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "个人信息", null, null);
    }
}
