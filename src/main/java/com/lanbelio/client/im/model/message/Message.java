/*
 * Base for every chat message wrapper: it holds the TIMMessage and the display logic shared by a
 * ChatAdapter row. The text, image and video subclasses call clearView first, then getBubbleView
 * or getBubbleViewWithoutBubble to get a container they fill, then showStatus. The container
 * helpers also set up the time label, side panels, sender name and long-press handling. hasTime
 * and desc are set from outside before display and read by showFrame.
 */
package com.lanbelio.client.im.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ChatAgainSend;
import com.lanbelio.client.event.PopLocation;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.ImageAndVideoActivity;
import com.lanbelio.client.im.adapter.ChatAdapter;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.TimeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 消息基类：包装一条TIMMessage，并负责把自己显示到ChatAdapter的一行里
 */
public abstract class Message {

    /**
     * Set by each subclass constructor; the methods here assume it is non-null.
     */
    protected TIMMessage message;
    /**
     * Decides whether showFrame shows the time label; written by setHasTime.
     */
    private boolean hasTime;
    /**
     * Optional text shown under the user's own messages when it is non-empty.
     */
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /** 显示到聊天行 */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /** 会话列表、通知、复制用的摘要 */
    public abstract String getSummary();

    /** 保存消息内容（文件类消息） */
    public abstract void save();

    /** 气泡容器：显示本行的框架，隐藏无气泡容器 */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // Shows the frame first, then hides the other container on the same side, so only one of
        // the two is visible.
        showFrame(viewHolder);
        (isSelf() ? viewHolder.rightMessageNoBubble : viewHolder.leftMessageNoBubble).setVisibility(View.GONE);
        // Own messages use the right-side container, others the left.
        return prepare(isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage);
    }

    /** 无气泡容器（图片、视频、表情） */
    public RelativeLayout getBubbleViewWithoutBubble(ChatAdapter.ViewHolder viewHolder) {
        showFrame(viewHolder);
        (isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage).setVisibility(View.GONE);
        return prepare(isSelf() ? viewHolder.rightMessageNoBubble : viewHolder.leftMessageNoBubble);
    }

    /** 长按交给列表的长按（操作菜单），按下时报告位置 */
    private RelativeLayout prepare(RelativeLayout container) {
        container.setVisibility(View.VISIBLE);
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent p = v.getParent();
                View row = v;
                // Climbs from the container up to the list's direct child, which is the row view
                // getPositionForView needs.
                while (p instanceof View && !(p instanceof AdapterView)) {
                    row = (View) p;
                    p = p.getParent();
                }
                // Outside a list, the long press is not consumed.
                if (!(p instanceof AdapterView)) return false;
                AdapterView<?> list = (AdapterView<?>) p;
                AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
                int position = list.getPositionForView(row);
                // The position is passed as both position and id. A missing listener, or position
                // -1 (INVALID_POSITION), returns false.
                return l != null && position >= 0 && l.onItemLongClick(list, row, position, position);
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reports screen coordinates on every press so a popup can be placed at the touch
                // point; returning false keeps click and long-click working.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    EventBus.getDefault().post(new PopLocation(event.getRawX(), event.getRawY()));
                return false;
            }
        });
        return container;
    }

    /** 时间、左右面板、发送者名字和描述 */
    private void showFrame(final ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(View.GONE);
        // The time text is set even when the label is hidden.
        viewHolder.systemMessageTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessageTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        viewHolder.rightDesc.setVisibility(isSelf() && !TextUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);
        viewHolder.rightDesc.setText(desc);
        // The sender name shows only for other people's messages in group chats.
        boolean group = message.getConversation() != null && message.getConversation().getType() == TIMConversationType.Group;
        viewHolder.sender.setVisibility(group && !isSelf() ? View.VISIBLE : View.GONE);
        // The raw sender id is shown first and replaced once UserCache resolves a name.
        viewHolder.sender.setText(getSender());
        if (group && !isSelf()) {
            // The callback may arrive after the row was rebound, so it writes only while
            // viewHolder.id still equals this message's id.
            final long id = message.getMsgUniqueId();
            // Failure falls to the listener's default OnDataFailed, which leaves the id text in
            // place.
            UserCache.getInstance().getUser(getSender(), new UserCache.OnGetUserListener() {
                @Override
                public void OnGetGroupMember(List<ArtUserEntity> users) {
                    if (users.get(0) != null && viewHolder.id == id) viewHolder.sender.setText(users.get(0).realmGet$username());
                }
            });
        }
    }

    /** 清空上一条消息留下的内容 */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Rows are recycled, so all four containers lose the views and click handlers left by the
        // previous message.
        for (RelativeLayout container : new RelativeLayout[]{viewHolder.leftMessage, viewHolder.rightMessage,
                viewHolder.leftMessageNoBubble, viewHolder.rightMessageNoBubble}) {
            container.removeAllViews();
            container.setOnClickListener(null);
        }
        viewHolder.during_l.setVisibility(View.GONE);
        viewHolder.during_r.setVisibility(View.GONE);
        viewHolder.voiceReadIV.setVisibility(View.GONE);
    }

    /** 发送中/失败的标记；点失败标记重发 */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        TIMMessageStatus status = message.status();
        viewHolder.sending.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        viewHolder.error.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        // A click posts this message for resending; it can only happen while the error mark is
        // visible.
        viewHolder.error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChatAgainSend(Message.this));
            }
        });
    }

    /** 打开图片/视频浏览页，定位到本条 */
    protected void openMedia(Context context) {
        // Finds this message by unique id in the activity's static list of image and video
        // messages and opens the viewer at that index; if it is not found, nothing opens.
        List<Message> list = ChatActivity.imgAndVideoMessageList;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMessage().getMsgUniqueId() == message.getMsgUniqueId()) {
                ImageAndVideoActivity.start(context, i);
                return;
            }
        }
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    public void remove() {
        message.remove();
    }

    public String getSender() {
        return message.getSender() == null ? "" : message.getSender();
    }

    /** 与上一条相隔5分钟以上（或没有上一条）才显示时间 */
    public void setHasTime(TIMMessage previous) {
        // Timestamps are compared in seconds, with 300 being five minutes. For example, 10:00:00
        // followed by 10:05:00 is exactly 300, not greater, so no time is shown.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** 第一个该类型的元素，没有返回null */
    public TIMElem getElement(Class<?> elemClass) {
        for (int i = 0; i < message.getElementCount(); i++) {
            // Elements are scanned in order, and the first match wins.
            if (elemClass.isInstance(message.getElement(i))) return message.getElement(i);
        }
        return null;
    }
}
