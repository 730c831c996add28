package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 批改: the corrections of the user (or a parent's student) in extra "id"; extra "backTitle"
 * labels the back button.
 */
public class CorrectActivity extends BaseActivity {

    public static void start(Context context, String userOrStudentId) {
        start(context, userOrStudentId, "返回");
    }

    public static void start(Context context, String id, String backTitle) {
        Intent intent = new Intent(context, CorrectActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("backTitle", backTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar(getIntent().getStringExtra("backTitle"), null, "批改", null, null);
    }
}
