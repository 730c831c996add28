/*
 * Opens the friend circle detail screen. start packs the poster id, entry id and back label into
 * the intent, and onCreate reads back only backTitle to label the back button under the title 详情.
 */
package com.lanbelio.client.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 朋友圈详情 of entry "mainid" posted by "fromuid"; "backTitle" labels the back button.
 */
public class CircleDetailActivity extends BaseActivity {

    public static void start(Context context, String fromuid, String mainid, String backTitle) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("fromuid", fromuid);
        intent.putExtra("mainid", mainid);
        intent.putExtra("backTitle", backTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing backTitle extra gives null, which setTabBar shows as a bare back arrow.
        setTabBar(getIntent().getStringExtra("backTitle"), null, "详情", null, null);
    }
}
