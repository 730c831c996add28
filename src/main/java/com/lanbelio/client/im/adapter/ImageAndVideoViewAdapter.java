/*
 * Pages through chat messages for a ViewPager and builds each page on demand: a ChatVideoItemView
 * for a VideoMessage, otherwise an ImageView for an ImageMessage. Page views serve as their own
 * keys, and setPrimaryItem records the page in front so callers can reach it through
 * getPrimaryItem.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.im.model.message.ImageMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.view.ChatVideoItemView;
import com.tencent.TIMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片视频浏览的页面：图片页显示大图（没有时显示本地图），视频页为ChatVideoItemView；
 * 单击关闭，长按交给OnClickListener
 */
public class ImageAndVideoViewAdapter extends PagerAdapter {

    private final Context context;
    private final List<Message> messages = new ArrayList<>();
    private OnClickListener listener;
    private View primaryItem;

    public ImageAndVideoViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the current pages; pages already built keep their views.
     */
    public void addData(List<Message> list) {
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** 当前页的View，可能为null */
    public View getPrimaryItem() {
        return primaryItem;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Message message = messages.get(position);
        View view;
        // Any message that is not a VideoMessage is cast to ImageMessage.
        if (message instanceof VideoMessage) {
            view = new ChatVideoItemView(context, (VideoMessage) message);
        } else {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageMessage imageMessage = (ImageMessage) message;
            TIMImage large = imageMessage.getTIMImage();
            // Uses the TIMImage url only when both the image and its url are present, else the
            // show path; an empty path leaves the page blank.
            String path = large != null && large.getUrl() != null ? large.getUrl() : imageMessage.getShowPath();
            if (!TextUtils.isEmpty(path)) Glide.with(context).load(path).into(imageView);
            view = imageView;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.OnClickFinish();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.OnLongClick(message);
                // Returning true consumes the long press, so the click listener does not also fire
                // when it is released.
                return true;
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Video pages get onDestroy before they are detached, so their own teardown runs when the
        // pager drops them.
        if (object instanceof ChatVideoItemView) ((ChatVideoItemView) object).onDestroy();
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated whenever the pager reports its current page.
        primaryItem = (View) object;
    }

    public interface OnClickListener {
        void OnClickFinish();

        void OnLongClick(Message message);
    }
}
