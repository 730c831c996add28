/*
 * Wraps an IM sound element as a chat message. The bubble shows a tappable "[语音]" label and the
 * duration. On tap it finds a local file to play, downloading it into the cache first when needed.
 * Playback goes through the MediaUtil singleton, whose stop callback puts the label text back.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.utils.FileUtil;
import com.lanbelio.client.im.utils.MediaUtil;
import com.lanbelio.client.util.ShowUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * 语音消息：点击气泡播放（远端语音先下载到缓存）
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /** duration为秒 */
    public VoiceMessage(long duration, String filePath) {
        // The sending constructor builds a new TIMMessage holding one sound element that points at
        // the recorded file. The duration is in seconds and is shown as-is with a ″ suffix.
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem elem() {
        return (TIMSoundElem) getElement(TIMSoundElem.class);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        final TextView content = new TextView(context);
        content.setTextColor(Color.BLACK);
        content.setText("[语音]");
        getBubbleView(viewHolder).addView(content);
        // Outgoing messages use the right-side duration view and incoming ones use the left.
        TextView during = isSelf() ? viewHolder.during_r : viewHolder.during_l;
        during.setVisibility(View.VISIBLE);
        during.setText(elem().getDuration() + "″");
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(content);
            }
        });
        showStatus(viewHolder);
    }

    /**
     * Lookup order is the element's own path first, then the cache file named by the uuid, then a
     * download into that same cache path. A sound is therefore fetched at most once while its
     * cache file exists.
     */
    private void play(final TextView content) {
        final TIMSoundElem elem = elem();
        if (FileUtil.isCachePathExist(elem.getPath())) {
            start(elem.getPath(), content);
            return;
        }
        final String path = FileUtil.getCacheFilePath(elem.getUuid());
        if (FileUtil.isCachePathExist(path)) {
            start(path, content);
            return;
        }
        elem.getSoundToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ShowUtils.toast("语音下载失败");
            }

            @Override
            public void onSuccess() {
                start(path, content);
            }
        });
    }

    private void start(String path, final TextView content) {
        // MediaUtil stops any sound already playing before it starts this one. That fires the
        // earlier listener, which resets the other bubble's text to "[语音]" while this one shows
        // "播放中…".
        content.setText("播放中…");
        MediaUtil.getInstance().play(path, new MediaUtil.EventListener() {
            @Override
            public void onStop() {
                content.setText("[语音]");
            }
        });
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    @Override
    public void save() {
    }
}
