/*
 * One video page in the media viewer: a black frame holding a VideoView, a cover image loaded from
 * the message's snapshot, and a centred play button. Tapping play finds a local file and plays it
 * in place, hiding the cover and the button. The file is the element's own path, then the
 * uuid-named cache file, then a download into that cache path. While attached, the page listens on
 * the default EventBus for a pause flag so that paging away stops playback. The hosting screen
 * calls onStop, onRestart and onDestroy.
 */
package com.lanbelio.client.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.model.message.VideoMessage;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

/**
 * 图片视频浏览里的一页视频：封面+播放按钮，点播放（必要时先下载）后在本页播放
 */
public class ChatVideoItemView extends FrameLayout {

    private final VideoMessage message;
    private final VideoView videoView;
    private final ImageView cover, play;

    public ChatVideoItemView(Context context, VideoMessage message) {
        super(context);
        this.message = message;
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // The cover and then the play button are added after the VideoView, so they are drawn on
        // top of it.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message.getSnapshot(new VideoMessage.OnSnapshotListener() {
            @Override
            public void onSnapshot(String path) {
                Glide.with(getContext()).load(path).into(cover);
            }
        });
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
    }

    private void startPlay() {
        TIMVideoElem elem = (TIMVideoElem) message.getElement(TIMVideoElem.class);
        if (FileUtil.isCachePathExist(elem.getVideoPath())) {
            playFile(elem.getVideoPath());
            return;
        }
        // The uuid doubles as the cache file name, the same naming VoiceMessage uses for sounds.
        final String path = FileUtil.getCacheFilePath(elem.getVideoInfo().getUuid());
        if (FileUtil.isCachePathExist(path)) {
            playFile(path);
            return;
        }
        // On success the download callback plays the file. On failure only a toast appears and the
        // play button stays visible.
        elem.getVideoInfo().getVideo(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ShowUtils.toast("视频下载失败");
            }

            @Override
            public void onSuccess() {
                playFile(path);
            }
        });
    }

    private void playFile(String path) {
        cover.setVisibility(GONE);
        play.setVisibility(GONE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    /** 暂停，显示播放按钮 */
    public void onStop() {
        // Only the play button comes back and the cover stays hidden. Tapping the button goes
        // through startPlay again.
        if (videoView.isPlaying()) videoView.pause();
        play.setVisibility(VISIBLE);
    }

    /** 回到页面时等用户点播放继续 */
    public void onRestart() {
        play.setVisibility(VISIBLE);
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    /** 翻页时（"chat_item_video_pause"）暂停 */
    public void onEventMainThread(FlagEvent event) {
        // EventBus finds this method by its onEventMainThread name, so it runs on the main thread
        // whatever thread posts the event.
        if ("chat_item_video_pause".equals(event.flag)) onStop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a reattached page from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding a reference to a removed page.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
