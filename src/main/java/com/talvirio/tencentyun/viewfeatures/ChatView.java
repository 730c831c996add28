/*
 * Callbacks a chat screen implements to render messages, sending progress and results, and drafts.
 * It also receives input actions such as text, voice, photo, video, file and custom-face sending.
 */
package com.talvirio.tencentyun.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * 聊天真实的行为，需要显示到界面的
 */
public interface ChatView extends MvpView {
    void showMessage(TIMMessage message);

    /**
     * The list form lets a batch of messages be shown in one call, next to the single-message form
     * above.
     */
    void showMessage(List<TIMMessage> messages);

    void sendCustomFace();

    void sendFile();

    void sendPhoto();

    void sendImage();

    /**
     * 清除所有消息。
     */
    void clearAllMessage();

    void startSendVoice();

    /**
     * 发送消息成功
     */
    void onSendMessageSuccess(TIMMessage message);

    /**
     * 消息发送状态
     */
    void sending();

    /**
     * 发送消息失败。
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sendText();

    void cancelSendVoice();

    /**
     * Takes the path of a recorded video rather than reading it from view state.
     */
    void sendVideo(String recordPath);

    void endSendVoice(boolean locked);

    void cancelBackVoice();

    void showDraft(TIMMessageDraft draft);
}
