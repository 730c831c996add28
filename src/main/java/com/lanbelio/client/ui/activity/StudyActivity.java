package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 学习: the study records of the user (or a parent's student) in extra "id".
 */
public class StudyActivity extends BaseActivity {

    public static void start(Context context, String userOrStudentId) {
        Intent intent = new Intent(context, StudyActivity.class);
        intent.putExtra("id", userOrStudentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "学习", null, null);
    }
}
