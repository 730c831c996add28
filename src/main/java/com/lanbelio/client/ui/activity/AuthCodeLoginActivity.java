package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 激活码登录
 */
public class AuthCodeLoginActivity extends BaseActivity {

    /**
     * Opens this login screen as the only screen of a new task: every other screen is closed.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, AuthCodeLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("", null, "激活码登录", null, null);
    }
}
