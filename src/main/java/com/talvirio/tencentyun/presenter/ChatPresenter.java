/*
 * Drives one chat screen for the conversation found by type and peer. start() subscribes to
 * MessageEvent and loads the newest page and any draft, and stop() unsubscribes. Sending, paging,
 * drafts and read marks go through the conversation, and their results are handed to the ChatView.
 * Pushed messages reach the view only when they belong to this conversation, and a pushed null
 * makes the view redraw with a null message.
 */
package com.talvirio.tencentyun.presenter;

import com.talvirio.tencentyun.event.MessageEvent;
import com.talvirio.tencentyun.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面的逻辑：收发消息、分页取历史、草稿、已读
 */
public class ChatPresenter implements Observer {

    /**
     * Number of messages asked for per history page.
     */
    private static final int PAGE = 20;
    private final ChatView view;
    private final TIMConversation conversation;
    /**
     * Set while a page request is in flight, so repeated calls do not start overlapping requests.
     * Both callbacks clear it, so a failed request does not block later paging.
     */
    private boolean isGettingMessage;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** 开始监听新消息，取最新一页和草稿 */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        if (conversation.hasDraft()) view.showDraft(conversation.getDraft());
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** 成功回调onSendMessageSuccess；失败时先把消息显示出来（带失败标记）再回调onSendMessageFail */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
                // The refresh lets observers such as the conversation list redraw. It also reaches
                // this presenter's own update() with null data.
                MessageEvent.getInstance().refresh();
            }
        });
    }

    /** lastMessage之前的一页（null为最新一页），结果交给showMessage(List) */
    public void getMessage(TIMMessage lastMessage) {
        if (isGettingMessage) return;
        isGettingMessage = true;
        conversation.getMessage(PAGE, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                isGettingMessage = false;
                if (!messages.isEmpty()) view.showMessage(messages);
            }
        });
    }

    /** 保存输入框的内容为草稿，null清除草稿 */
    public void saveDraft(TIMMessage message) {
        // The old draft is always cleared first, so a null or empty message leaves no draft. A
        // non-empty message is copied element by element into a new draft.
        conversation.setDraft(null);
        if (message != null && message.getElementCount() > 0) {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) draft.addElem(message.getElement(i));
            conversation.setDraft(draft);
        }
    }

    public void readMessages() {
        conversation.setReadMessage();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof TIMMessage)) {
            view.showMessage((TIMMessage) null);
            return;
        }
        TIMMessage message = (TIMMessage) data;
        TIMConversation c = message.getConversation();
        // Only a message with the same type and peer is shown. Because this screen is open, the
        // conversation is marked read at once.
        if (c != null && c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer())) {
            view.showMessage(message);
            readMessages();
        }
    }
}
