// Stand-in for the Tencent IM SDK conversation: one per (owner, type, peer) in the stand-in server's store.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    final String owner, peer;
    final TIMConversationType type;
    final List<TIMMessage> messages = new ArrayList<>();
    long unread;
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Unlike the SDK, which fetches roaming messages from the server, this stub pages the same
     * in-memory list as getLocalMessage.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        TIMServer.send(this, msg, cb);
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMServer.ok(cb, page(count, lastMsg));
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        TIMServer.ok(cb, page(count, lastMsg));
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return page(count, null);
    }

    /** Newest first, only messages older than last (all when last is null). */
    private List<TIMMessage> page(long count, TIMMessage last) {
        synchronized (TIMServer.class) {
            int end = messages.size();
            if (last != null) {
                end = 0;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).id == last.id) end = i;
                }
            }
            List<TIMMessage> out = new ArrayList<>();
            for (int i = end - 1; i >= 0 && out.size() < count; i--) out.add(messages.get(i));
            return out;
        }
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    public void setReadMessage() {
        unread = 0;
    }

    public void setDraft(TIMMessageDraft draft) {
        if (draft != null) draft.timestamp = System.currentTimeMillis() / 1000;
        this.draft = draft;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public boolean hasDraft() {
        return draft != null && !draft.getElems().isEmpty();
    }
}
