// Stand-in for the Tencent IM SDK message; the stand-in server stamps it when it is sent or received.
package com.tencent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    String sender;
    long time = System.currentTimeMillis() / 1000, id = TIMServer.nextId();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    /** The SDK's internal message object; PushUtil reads the group name from it. */
    public final Msg msg = new Msg();

    public class Msg {
        public byte[] getGroupName() {
            TIMServer.Group g = conversation == null || conversation.type != TIMConversationType.Group ? null
                    : TIMServer.group(conversation.peer);
            return (g == null ? "" : g.name).getBytes(Charset.forName("UTF-8"));
        }
    }

    public boolean addElement(TIMElem elem) {
        return elems.add(elem);
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public boolean isSelf() {
        return conversation == null || conversation.owner.equals(getSender());
    }

    public String getSender() {
        return sender != null ? sender : TIMServer.me();
    }

    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean remove() {
        return TIMServer.remove(this);
    }

    public long getMsgUniqueId() {
        return id;
    }

    public TIMUserProfile getSenderProfile() {
        return TIMServer.profile(getSender());
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return conversation != null && conversation.type == TIMConversationType.Group ? new TIMGroupMemberInfo(getSender()) : null;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        TIMServer.Group g = conversation == null || conversation.type != TIMConversationType.Group ? null
                : TIMServer.group(conversation.peer);
        return g == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : g.opt(conversation.owner);
    }

    /** The same message as it lands in another conversation (same elements, sender, time and ids). */
    TIMMessage copyTo(TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.time = time;
        m.id = id;
        m.status = status;
        m.conversation = c;
        return m;
    }
}
