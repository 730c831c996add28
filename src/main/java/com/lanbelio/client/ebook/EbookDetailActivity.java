package com.lanbelio.client.ebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Detail of the e-book named by the extra "key_book_id". Shows its title.
 */
public class EbookDetailActivity extends Activity {
    public static final String KEY_BOOK_ID = "key_book_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText("电子书详情");
        root.addView(title);
        TextView id = new TextView(this);
        id.setPadding(24, 0, 24, 0);
        id.setText("电子书 " + getIntent().getStringExtra(KEY_BOOK_ID));
        root.addView(id);
        setContentView(root);
    }
}
