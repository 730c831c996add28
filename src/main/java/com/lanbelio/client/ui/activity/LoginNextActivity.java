/*
 * Login screen that only fills the title bar with 登录 and a bare back arrow that closes the screen.
 */
package com.lanbelio.client.ui.activity;

import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 登录
 */
public class LoginNextActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("", null, "登录", null, null);
    }
}
