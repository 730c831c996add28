/*
 * Shows a detail screen for the book whose id arrives in the KEY_BOOK_ID string extra, adding one
 * label line below the title bar.
 */
package com.lanbelio.client.ebook;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.ui.base.BaseActivity;

/**
 * Detail of the e-book named by the extra "key_book_id". Shows its title.
 */
public class EbookDetailActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "key_book_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabBar("返回", null, "电子书详情", null, null);
        TextView id = new TextView(this);
        id.setPadding(24, 24, 24, 0);
        // When the extra is missing, getStringExtra returns null and the label reads "电子书 null".
        id.setText("电子书 " + getIntent().getStringExtra(KEY_BOOK_ID));
        ((LinearLayout) findViewById(R.id.ui_body)).addView(id);
    }
}
