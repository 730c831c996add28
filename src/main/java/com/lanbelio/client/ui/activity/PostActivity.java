/*
 * Post-a-link screen. start puts a serializable Url bean into the intent, and onCreate reads it
 * back and appends a TextView with the link's title and address to the default layout's body.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 发表: the page for posting the link in extra "url" (bean Url) to the friend circle.
 */
public class PostActivity extends BaseActivity {

    public static void start(Context context, Url url) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "发表", null, null);
        Url url = (Url) getIntent().getSerializableExtra("url");
        TextView link = new TextView(this);
        link.setPadding(24, 24, 24, 0);
        // The title sits above the link on the next line, with 24 px padding on the left, top and
        // right and none below.
        link.setText(url.realmGet$title() + "\n" + url.realmGet$link());
        ((LinearLayout) findViewById(R.id.ui_body)).addView(link);
    }
}
