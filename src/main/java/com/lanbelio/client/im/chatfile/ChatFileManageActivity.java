package com.lanbelio.client.im.chatfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;

/**
 * 聊天文件管理
 */
public class ChatFileManageActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChatFileManageActivity.class));
    }

    @Override
    protected int provideLayout() {
        return R.layout.imh_activity_chat_file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.imh_title)).setText("聊天文件");
        TextView back = (TextView) findViewById(R.id.imh_left);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
