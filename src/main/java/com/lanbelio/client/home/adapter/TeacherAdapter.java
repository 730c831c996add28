/*
 * Feeds home images to the RecyclerView passed in, and that list's width sets each picture's
 * height. setDatas replaces the list and addDatas appends a page; each bound cell loads its
 * picture with Glide, and a tap hands every loaded image's url to ImageViewActivity, starting at
 * the tapped one.
 */
package com.lanbelio.client.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.api.result.HomeImagesResult.HomeImage;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Home images in a 2-column grid: each cell is the picture, as tall as its aspect ratio asks, with
 * its title. A tap opens the pictures full screen from that one.
 */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.Holder> {
    private final Context context;
    private final RecyclerView recyclerView;
    private final List<HomeImage> datas = new ArrayList<>();

    public TeacherAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getDataSize() {
        return datas.size();
    }

    public void setDatas(List<HomeImage> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<HomeImage> list) {
        int start = datas.size();
        datas.addAll(list);
        // Notifies only the appended range, which starts at the old size, so existing rows are not
        // rebound.
        notifyItemRangeInserted(start, list.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code rather than inflated: a vertical layout with 4dp padding, the
        // picture above a one-line title.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setSingleLine(true);
        cell.addView(title);
        return new Holder(cell, image, title);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        HomeImage item = datas.get(position);
        // Height follows the image's ratio at half the list width, e.g. list width 1080 and an
        // 800x600 image give 540*600/800 = 405px; when the list width is still 0 or either image
        // size is not positive, a fixed 120dp is used. The cell padding is not taken off the
        // width.
        int width = recyclerView.getWidth() / 2;
        holder.image.getLayoutParams().height = item.width > 0 && item.height > 0 && width > 0
                ? width * item.height / item.width : (int) (120 * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(item.url).into(holder.image);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are built at tap time from the current list, so pages appended after
                // binding are included; only the big url is set on each.
                ArrayList<ImageViewItem> items = new ArrayList<>();
                for (HomeImage image : datas) {
                    ImageViewItem viewItem = new ImageViewItem();
                    viewItem.setBigImageUrl(image.url);
                    items.add(viewItem);
                }
                // position was captured at bind time and indexes the same list the items were
                // built from.
                ImageViewActivity.start(context, items, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        Holder(View itemView, ImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
