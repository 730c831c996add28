package com.lanbelio.client.ui.activity;

import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 学校主页, started with extras "id" (the school) and "title" (shown in the title bar).
 */
public class SchoolHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, getIntent().getStringExtra("title"), null, null);
    }
}
