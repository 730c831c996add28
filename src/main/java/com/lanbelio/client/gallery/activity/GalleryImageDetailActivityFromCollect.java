/*
 * Displays one collected gallery entry passed as a serialized BaseBean extra. onCreate builds the
 * body in code: 12 dp of padding, a full-width image that keeps its aspect ratio, then the
 * description text. Glide loads the picture, and a tap hands it to ImageViewActivity as a one-item
 * list. A missing bean leaves an empty title, no picture and no tap action.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * A collected gallery item: its title, picture and description. Tapping the picture opens it
 * full screen.
 */
public class GalleryImageDetailActivityFromCollect extends BaseActivity {
    private static final String EXTRA_BEAN = "base_bean";

    public static void start(Context context, BaseBean bean) {
        Intent intent = new Intent(context, GalleryImageDetailActivityFromCollect.class);
        intent.putExtra(EXTRA_BEAN, bean);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseBean bean = (BaseBean) getIntent().getSerializableExtra(EXTRA_BEAN);
        setTabBar("返回", null, bean == null ? "" : bean.title, null, null);
        LinearLayout root = (LinearLayout) findViewById(R.id.ui_body);
        // Converts 12 dp to pixels with truncation; for example, density 2.0 gives 24 px and
        // density 1.5 gives 18 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(this);
        // Adjusting bounds lets the wrap_content height follow the picture's aspect ratio instead
        // of leaving a fixed box.
        image.setAdjustViewBounds(true);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView des = new TextView(this);
        des.setText(bean == null ? "" : bean.des);
        root.addView(des);
        // Without a bean there is nothing to load or open, so the image stays empty and does not
        // respond to taps.
        if (bean != null) {
            Glide.with(this).load(bean.imgurl).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageViewItem> items = new ArrayList<>();
                    items.add(new ImageViewItem(bean));
                    ImageViewActivity.start(GalleryImageDetailActivityFromCollect.this, items);
                }
            });
        }
    }
}
