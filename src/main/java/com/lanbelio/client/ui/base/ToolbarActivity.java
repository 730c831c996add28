package com.lanbelio.client.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;

/**
 * A BaseActivity whose title bar (R.layout.ui_title_bar) also offers the right operator text,
 * the menu frame with its icon (img1Frame / rightIV1), a second icon and a two-line title.
 */
public abstract class ToolbarActivity extends BaseActivity {
    protected TextView rightOperatorTv;
    protected View img1Frame;
    protected ImageView rightIV1;
    protected ImageView rightIV2;
    protected TextView toolbar_title;
    private TextView backTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightOperatorTv = (TextView) findViewById(R.id.rightOperatorTv);
        img1Frame = findViewById(R.id.img1Frame);
        rightIV1 = (ImageView) findViewById(R.id.rightIV1);
        rightIV2 = (ImageView) findViewById(R.id.rightIV2);
        toolbar_title = titleTv;
        backTv = (TextView) findViewById(R.id.ui_bar_left);
        setOnBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 0: a close mark; any other style: back arrow with "返回".
     */
    public void setBackStyle(int titleStyle) {
        backTv.setText(titleStyle == 0 ? "✕" : "‹ 返回");
    }

    public void setOnBack(View.OnClickListener listener) {
        backTv.setOnClickListener(listener);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar_title != null) toolbar_title.setText(title);
    }
}
