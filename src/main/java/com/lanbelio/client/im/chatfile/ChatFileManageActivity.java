/*
 * Opens a screen whose onCreate sets only the title bar, with a back label; start() launches it
 * from the given context.
 */
package com.lanbelio.client.im.chatfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 聊天文件管理
 */
public class ChatFileManageActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatFileManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "聊天文件", null, null);
    }
}
