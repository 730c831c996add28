/*
 * Opens one screen in two modes, chosen by which extra the caller set. start passes a class id
 * string and startFolder passes an int folder id. onCreate checks for the folder extra and picks
 * both the title and a label line from it.
 */
package com.lanbelio.client.courseware.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;

/**
 * Courseware of one class (start) or of one courseware folder (startFolder). Shows its title.
 */
public class ClassCoursewareActivity extends BaseActivity {
    private static final String EXTRA_CLASS_ID = "class_id";
    private static final String EXTRA_FOLDER_ID = "folder_id";

    public static void start(Context context, String classId) {
        // Unlike startFolder, this adds no new-task flag, so the caller should pass an Activity
        // context.
        context.startActivity(new Intent(context, ClassCoursewareActivity.class).putExtra(EXTRA_CLASS_ID, classId));
    }

    public static void startFolder(Context context, int folderId) {
        Intent intent = new Intent(context, ClassCoursewareActivity.class).putExtra(EXTRA_FOLDER_ID, folderId);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The folder extra takes priority, so an intent that carries both ids is shown as a
        // folder.
        boolean folder = getIntent().hasExtra(EXTRA_FOLDER_ID);
        setTabBar("返回", null, folder ? "课件文件夹" : "班级课件", null, null);
        TextView sub = new TextView(this);
        sub.setPadding(24, 24, 24, 0);
        // Folder mode reads the int with 0 as the default. Class mode prints "null" when no class
        // id was set.
        sub.setText(folder ? "文件夹 " + getIntent().getIntExtra(EXTRA_FOLDER_ID, 0) : "班级 " + getIntent().getStringExtra(EXTRA_CLASS_ID));
        ((LinearLayout) findViewById(R.id.ui_body)).addView(sub);
    }
}
