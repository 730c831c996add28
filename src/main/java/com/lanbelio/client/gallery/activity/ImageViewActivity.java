/*
 * Full-screen picture viewer. start serializes the list of ImageViewItem into the intent, and
 * onCreate closes at once on a null or empty list. Otherwise it builds a ViewPager whose pages are
 * PhotoViews, each loading its item's big image. The pages map gives the "original" button the
 * live view of the current page. showPage refreshes the index label and decides, per item, whether
 * the original and forward buttons appear. It runs on each page change and once for the start
 * page, which is clamped into range.
 */
package com.lanbelio.client.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photoview.PhotoView;

/**
 * Shows the pictures it is handed in a pager, starting at the given index. A page can load its
 * original, and an item with a resend type can be forwarded as a chat card. A tap closes.
 */
public class ImageViewActivity extends Activity {
    private static final String EXTRA_ITEMS = "image_items";
    private static final String EXTRA_POSITION = "position";
    /** The image message of the last bean built from a chat image. */
    private static ImageMessage imageMessage;

    private ArrayList<ImageViewItem> items;
    /**
     * Holds only the pages the pager currently keeps: instantiateItem adds an entry and
     * destroyItem removes it. A lookup for an off-screen position therefore returns null.
     */
    private final SparseArray<ImageView> pages = new SparseArray<>();
    private ViewPager pager;
    private TextView indexTv;
    private TextView oriTv;
    private TextView forwardTv;

    /**
     * The field is static, so the message outlasts this screen and is replaced only by the next
     * call.
     */
    public static void setImageMessage(ImageMessage message) {
        imageMessage = message;
    }

    /**
     * Wraps a single item in a list and starts at index 0.
     */
    public static void start(Context context, ImageViewItem item) {
        ArrayList<ImageViewItem> items = new ArrayList<>();
        items.add(item);
        start(context, items, 0);
    }

    public static void start(Context context, ArrayList<ImageViewItem> items) {
        start(context, items, 0);
    }

    public static void start(Context context, ArrayList<ImageViewItem> items, int position) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        // The list travels as a Serializable extra, so every ImageViewItem must be serializable.
        // onCreate casts it back without a type check.
        intent.putExtra(EXTRA_ITEMS, items);
        intent.putExtra(EXTRA_POSITION, position);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageViewItem>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        // With nothing to show, the activity finishes before setContentView, so no empty pager
        // ever appears.
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.misc_activity_image_view);
        pager = (ViewPager) findViewById(R.id.misc_pager);
        indexTv = (TextView) findViewById(R.id.misc_index);
        oriTv = (TextView) findViewById(R.id.misc_ori);
        forwardTv = (TextView) findViewById(R.id.misc_forward);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, because instantiateItem returns the view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(ImageViewActivity.this);
                // Recorded so the original button can reach the view at the current position.
                pages.put(position, view);
                // Tapping a picture closes the viewer.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The big image loads first, and the original loads only when the user asks for
                // it.
                Glide.with(ImageViewActivity.this).load(items.get(position).getBigImageUrl()).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                // Removing the entry keeps the map from holding views the pager has detached.
                pages.remove(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        oriTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time. If that page is not held, nothing loads and
                // only the button is hidden.
                int position = pager.getCurrentItem();
                ImageView page = pages.get(position);
                if (page != null) {
                    Glide.with(ImageViewActivity.this).load(items.get(position).getOriImageUrl()).into(page);
                }
                // The button is hidden after one tap. showPage shows it again on the next page
                // change if that item has its own original.
                oriTv.setVisibility(View.GONE);
            }
        });
        forwardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageViewItem item = items.get(pager.getCurrentItem());
                // Builds a chat card from the current item's bean, in the form chosen by its
                // resend type, and opens the forward picker with it.
                ForwardActivity.start(ImageViewActivity.this, new CustomMessage(item.getBaseBean().getShareString(item.getResendType())));
            }
        });
        // Clamps the start index into 0..size-1; for example, asking for 5 with 3 items gives 2,
        // and asking for -1 gives 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), items.size() - 1));
        pager.setCurrentItem(position);
        // Called directly because for index 0 the pager's current item does not change, so no
        // selection callback runs.
        showPage(position);
    }

    private void showPage(int position) {
        ImageViewItem item = items.get(position);
        indexTv.setText((position + 1) + "/" + items.size());
        String ori = item.getOriImageUrl();
        // The original button appears only when an original URL exists and differs from the big
        // one. Equal URLs hide it.
        boolean hasOri = !TextUtils.isEmpty(ori) && !ori.equals(item.getBigImageUrl());
        oriTv.setVisibility(hasOri ? View.VISIBLE : View.GONE);
        String size = item.getOriImageSizeWithUnit();
        // When the item gives a size, it is appended in parentheses after the label.
        oriTv.setText(TextUtils.isEmpty(size) ? "查看原图" : "查看原图(" + size + ")");
        // Forwarding needs a positive resend type and a bean, the same two values the forward
        // click reads.
        forwardTv.setVisibility(item.getResendType() > 0 && item.getBaseBean() != null ? View.VISIBLE : View.GONE);
    }
}
