/*
 * Wraps an IM video message. The path constructor builds an outgoing message, taking the duration
 * from the file's metadata and saving a MINI_KIND frame as a local snapshot. For display,
 * getSnapshot looks for a cover in three steps: the element's own snapshot path, then a cached
 * download keyed by the snapshot uuid, then a download from IM. showMessage loads the cover when
 * it arrives unless the row has been reused. getCustomBean reads an optional custom element as
 * UTF-8 JSON.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.utils.FileUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import org.json.JSONObject;

/**
 * 视频消息：显示封面和播放图标，点开进入图片视频浏览
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String filePath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(filePath);
        TIMVideo video = new TIMVideo();
        // The type strings are fixed literals; the file's real format is not checked.
        video.setType("mp4");
        video.setDuaration(duration(filePath));
        elem.setVideo(video);
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("jpg");
        // The thumbnail may be null; in that case the snapshot gets only its type, with no size or
        // path.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumb != null) {
            snapshot.setWidth(thumb.getWidth());
            snapshot.setHeight(thumb.getHeight());
            // The timestamped file name keeps successive snapshots from overwriting one another.
            elem.setSnapshotPath(FileUtil.saveBitmap(thumb, "snapshot_" + System.currentTimeMillis() + ".jpg"));
        }
        elem.setSnapshot(snapshot);
        message.addElement(elem);
    }

    /** 秒，读不到为0 */
    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds; for example, "12500" becomes 12 seconds,
            // truncated.
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release is wrapped so a cleanup error cannot replace the return value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** 批改视频附带的自定义内容，没有返回null */
    public CustomBean getCustomBean() {
        TIMCustomElem elem = (TIMCustomElem) getElement(TIMCustomElem.class);
        try {
            // Any failure, including bad JSON or a missing element, gives null.
            return elem == null ? null : new CustomBean(new JSONObject(new String(elem.getData(), "UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** 本地封面文件，没有时从IM下载到缓存后回调 */
    public void getSnapshot(final OnSnapshotListener listener) {
        TIMVideoElem elem = (TIMVideoElem) getElement(TIMVideoElem.class);
        // The local snapshot written when sending is checked first; the video element is assumed
        // to be present.
        if (FileUtil.isCachePathExist(elem.getSnapshotPath())) {
            listener.onSnapshot(elem.getSnapshotPath());
            return;
        }
        TIMSnapshot snapshot = elem.getSnapshotInfo();
        // Without a uuid, the listener is never called and the placeholder stays.
        if (snapshot == null || snapshot.getUuid() == null || snapshot.getUuid().isEmpty()) return;
        // The cache file name is derived from the uuid, so an existing download is reused instead
        // of fetched again.
        final String path = FileUtil.getCacheFilePath(snapshot.getUuid());
        if (FileUtil.isCachePathExist(path)) {
            listener.onSnapshot(path);
            return;
        }
        snapshot.getImage(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                listener.onSnapshot(path);
            }
        });
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        RelativeLayout parent = getBubbleViewWithoutBubble(viewHolder);
        TIMVideoElem elem = (TIMVideoElem) getElement(TIMVideoElem.class);
        // The size comes from the local snapshot file; a received video without one gets the
        // square fallback.
        int[] wh = ImageMessage.thumbSize(elem.getSnapshotPath());
        FrameLayout frame = new FrameLayout(context);
        final ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder stays until the snapshot arrives.
        cover.setImageResource(R.drawable.img_bg);
        frame.addView(cover, new FrameLayout.LayoutParams(wh[0], wh[1]));
        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        frame.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        parent.addView(frame);
        final long id = message.getMsgUniqueId();
        getSnapshot(new OnSnapshotListener() {
            @Override
            public void onSnapshot(String path) {
                // The callback may run later, or synchronously when the file already exists; the
                // id check drops it if the row was rebound to another message.
                if (viewHolder.id == id) Glide.with(context).load(path).into(cover);
            }
        });
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMedia(context);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public void save() {
    }

    public interface OnSnapshotListener {
        void onSnapshot(String path);
    }
}
