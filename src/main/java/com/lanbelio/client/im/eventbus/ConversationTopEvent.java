/*
 * Carries a conversation's new pin state; topTime matches the value that
 * GroupInfoCache.setConversationTop returns.
 */
package com.lanbelio.client.im.eventbus;

/**
 * 会话置顶或取消置顶（topTime为置顶时间，取消时为0）
 */
public class ConversationTopEvent {

    public String identify;
    public boolean isTop;
    public long topTime;

    public ConversationTopEvent(String identify, boolean isTop, long topTime) {
        this.identify = identify;
        this.isTop = isTop;
        this.topTime = topTime;
    }
}
