/*
 * Wraps an IM image message for display in the chat list. Outgoing messages are built from a local
 * path. On display, the thumbnail URL is preferred, with the element's local path as fallback. The
 * cell is sized by thumbSize, which VideoMessage also uses, and a tap opens the shared image and
 * video viewer through Message.openMedia.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.util.Dimensions;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;

/**
 * 图片消息：未发送的显示本地文件，已发送的显示缩略图；点开进入图片视频浏览
 */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** isOri为true时发送原图 */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 when isOri is true, 1 otherwise; the value is passed as is to TIMImageElem.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private TIMImage image(TIMImageType type) {
        TIMImageElem elem = (TIMImageElem) getElement(TIMImageElem.class);
        if (elem != null) {
            // Returns the first image of the requested type; no match, or no image element, gives
            // null.
            for (TIMImage image : elem.getImageList()) {
                if (image.getType() == type) return image;
            }
        }
        return null;
    }

    /** 大图，可能为null */
    public TIMImage getTIMImage() {
        return image(TIMImageType.Large);
    }

    /** 原图，可能为null */
    public TIMImage getOriTIMImage() {
        return image(TIMImageType.Original);
    }

    /** 本地文件或缩略图地址 */
    public String getShowPath() {
        TIMImageElem elem = (TIMImageElem) getElement(TIMImageElem.class);
        TIMImage thumb = image(TIMImageType.Thumb);
        // The thumbnail URL wins when present; otherwise the element's local path is used, or null
        // when there is no image element.
        return thumb != null && thumb.getUrl() != null ? thumb.getUrl() : elem == null ? null : elem.getPath();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        RelativeLayout parent = getBubbleViewWithoutBubble(viewHolder);
        String path = getShowPath();
        // thumbSize decodes bounds from a file path only. A URL cannot be decoded as a file, so
        // received images get the square fallback.
        int[] wh = thumbSize(path);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(imageView, new RelativeLayout.LayoutParams(wh[0], wh[1]));
        // An empty path leaves the view blank instead of starting a load; the placeholder covers
        // the loading time.
        if (!TextUtils.isEmpty(path)) Glide.with(context).load(path).placeholder(R.drawable.img_bg).into(imageView);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMedia(context);
            }
        });
        showStatus(viewHolder);
    }

    /** 按比例缩到最长边140dp，取不到尺寸时为140dp见方 */
    static int[] thumbSize(String path) {
        // Example: a 1000x500 image gives scale max/1000, so the width becomes max (140dp) and the
        // height half of it (70dp), both in pixels after dip2px.
        int max = Dimensions.dip2px(140);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (path != null) BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return new int[]{max, max};
        float scale = (float) max / Math.max(o.outWidth, o.outHeight);
        // Math.max(1, ...) keeps a very thin image from collapsing to zero. For a 10000x10 image,
        // the scaled height would round down to 0 without it.
        return new int[]{Math.max(1, (int) (o.outWidth * scale)), Math.max(1, (int) (o.outHeight * scale))};
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void save() {
    }
}
