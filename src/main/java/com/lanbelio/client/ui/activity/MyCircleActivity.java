package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 朋友圈 of the user in extra "userid"; extra "type" 5 is the own circle (from the Me tab).
 */
public class MyCircleActivity extends BaseActivity {

    public static void start(Context context, String userid, int type) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, getIntent().getIntExtra("type", 0) == 5 ? "我的朋友圈" : "朋友圈", null, null);
    }
}
