/*
 * Role selection screen that only sets the title 选择身份 and a bare back arrow that closes it.
 */
package com.lanbelio.client.ui.activity;

import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 选择身份
 */
public class RoleSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("", null, "选择身份", null, null);
    }
}
