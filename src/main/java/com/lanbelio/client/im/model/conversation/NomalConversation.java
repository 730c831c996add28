/*
 * Wraps one Tencent IM SDK conversation for the chat list and adds a cached display name and the
 * latest Message, which the caller must pass in through setLastMessage. The list text and the sort
 * time follow the same rule: a saved draft is shown and dated only when there is no last message
 * or the draft's timestamp is later. Because of this, getLastMessageTime agrees with the summary
 * the user sees when Conversation.compareTo sorts the list. Names are looked up once from group or
 * friend data and then kept in the name field.
 */
package com.lanbelio.client.im.model.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.model.FriendProfile;
import com.lanbelio.client.im.model.FriendshipInfo;
import com.lanbelio.client.im.model.GroupInfo;
import com.lanbelio.client.im.model.message.GroupTipMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.im.model.message.TextMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * 普通会话，包括单聊和群聊
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;
    private Message lastMessage;


    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = conversation.getPeer();
    }

    /**
     * For callers that key the entry by something other than the SDK peer; equals and hashCode
     * then use this identify.
     */
    public NomalConversation(TIMConversation conversation,String identify){
        this.conversation = conversation;
        this.type = conversation.getType();
        this.identify = identify;
    }

    public void setLastMessage(Message message){
        lastMessage = message;
    }

    @Override
    public int getDefaultAvatar() {
        switch (type){
            case C2C:
                return R.drawable.ic_launcher_new;
            case Group:
                return R.drawable.ic_launcher_new;
            default:
                return 0;
        }
    }

    @Override
    public String getAvatar() {
        return iconUrl;
    }

    @Override
    public void navToDetail(Context context) {
        // Only group chats pass classId, which is "-1" unless the caller set it.
        if(type == TIMConversationType.Group){
            ChatActivity.navToChat(context, identify, type,classId);
        }else {
            ChatActivity.navToChat(context, identify, type);
        }
    }

    @Override
    public String getLastMessageSummary() {
        String summary = "";
        if(conversation.hasDraft()){
            TextMessage draft = new TextMessage(conversation.getDraft());
            // Equal timestamps favour the last message. Example: a message at 100 and a draft at
            // 150 give "[草稿]" plus the draft summary, while a message at 150 and a draft at 100
            // give the message summary.
            if(lastMessage == null || lastMessage.getMessage().timestamp() < conversation.getDraft().getTimestamp()){
                summary = "[草稿]" + draft.getSummary();
            }else{
                summary = lastMessage.getSummary();
            }
        }else {
            if(lastMessage == null)
                summary = "";
            else
                summary = lastMessage.getSummary();
        }
        return summary;
    }

    /**
     * 把消息摘要（包括草稿）直接显示到TextView上，以便支持表情
     */
    public void setLastMessageSummary(TextView content) {
        // Uses the same draft rule as getLastMessageSummary, but text messages go through
        // getSummarys so emoji are kept. In the non-draft branch a group tip writes into the
        // TextView itself; in the draft branch a group tip falls back to its plain string summary.
        if(conversation.hasDraft()){
            TextMessage draft = new TextMessage(conversation.getDraft());
            if(lastMessage == null || lastMessage.getMessage().timestamp() < conversation.getDraft().getTimestamp()){
                content.setText(draft.getSummarys().insert(0,"[草稿]"));
            }else{
                if(lastMessage instanceof TextMessage){
                    TextMessage message = (TextMessage) lastMessage;
                    content.setText(message.getSummarys());
                }else {
                   content.setText(lastMessage.getSummary());
                }
            }
        }else {
            if(lastMessage == null)
                content.setText("");
            else {
                if(lastMessage instanceof TextMessage){
                    TextMessage message = (TextMessage) lastMessage;
                    content.setText(message.getSummarys());
                }else if (lastMessage instanceof GroupTipMessage){
                    GroupTipMessage message = (GroupTipMessage) lastMessage;
                    message.getSummary(content);
                }else {
                    content.setText(lastMessage.getSummary());
                }
            }
        }
    }

    @Override
    public String getName() {
        // The looked-up name is stored in name, so later calls skip the lookup while name is
        // non-empty. A group whose name comes back empty, or a friend without a profile, shows
        // identify instead.
        if(TextUtils.isEmpty(name)) {
            if (type == TIMConversationType.Group) {
                name = GroupInfo.getInstance().getGroupName(identify);
                if (name.equals("")) {
                    name = identify;
                }
            } else {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
                name = (profile == null ? identify : profile.getName());
            }
            return name;
        }else{
            return name;
        }
    }

    @Override
    public long getUnreadNum() {
        // Returns 0 when there is no SDK conversation instead of calling into it.
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if(conversation != null) {
            conversation.setReadMessage();
        }
    }

    public TIMConversationType getType() {
        // Reads the type from the SDK conversation, not from the type field set at construction.
        return conversation.getType();
    }

    @Override
    public long getLastMessageTime() {
        if(conversation.hasDraft()){
            if(lastMessage == null || lastMessage.getMessage().timestamp() < conversation.getDraft().getTimestamp()){
                return conversation.getDraft().getTimestamp();
            }else{
                return lastMessage.getMessage().timestamp();
            }
        }else {
            // With neither a draft nor a message the time is 0, which compareTo places after any
            // unpinned entry that has a real time.
            if(lastMessage == null)
                return 0;
            else
                return lastMessage.getMessage().timestamp();
        }
    }
}
