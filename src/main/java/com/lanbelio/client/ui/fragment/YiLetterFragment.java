/*
 * Keeps the chat tab's conversation list in step with the IM SDK. onCreateView builds the title
 * bar with a 通讯录 link, sets the adapter over the shared list, registers with EventBus and the
 * MessageEvent observable, and then loads. It reloads on resume and when the tab is shown again.
 * New messages arrive through update, and pin and mute changes arrive through the two EventBus
 * handlers. Every path ends in refresh, which sorts, redraws and reports the unread total to
 * MainActivity, and onDestroyView undoes both registrations.
 */
package com.lanbelio.client.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.im.adapter.ConversationAdapter;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.model.conversation.Conversation;
import com.lanbelio.client.im.model.conversation.NomalConversation;
import com.lanbelio.client.im.model.message.MessageFactory;
import com.lanbelio.client.ui.activity.MainActivity;
import com.talvirio.tencentyun.event.MessageEvent;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 易聊（聊天）页：会话列表（pyqadmin、zhxyadmin除外），置顶在前、其余按最后消息时间；未读总数显示在主页tab上
 */
public class YiLetterFragment extends Fragment implements Observer {

    /**
     * The same list the adapter reads, so every change must be followed by refresh for the screen
     * to show it.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imh_fragment_yiletter, container, false);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("艺信");
        view.findViewById(R.id.ui_bar_left).setVisibility(View.GONE);
        TextView contacts = (TextView) view.findViewById(R.id.rightOperatorTv);
        contacts.setVisibility(View.VISIBLE);
        contacts.setText("通讯录");
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArtContactActivity.start(getActivity(), ArtContactActivity.CONTACTS_TYPE_NORMAL);
            }
        });
        emptyView = (TextView) view.findViewById(R.id.imh_empty);
        adapter = new ConversationAdapter(getActivity(), conversations);
        adapter.setDeleterListener(new ConversationAdapter.DeleterListener() {
            @Override
            public void onDelete(Conversation conversation) {
                adapter.closes();
                NomalConversation c = (NomalConversation) conversation;
                // Deletes both the IM conversation and its local messages before the row leaves
                // the list.
                TIMManager.getInstance().deleteConversationAndLocalMsgs(c.getType(), c.getIdentify());
                conversations.remove(conversation);
                refresh();
            }

            @Override
            public void onInto(Conversation conversation) {
                conversation.navToDetail(getActivity());
            }
        });
        ((ListView) view.findViewById(R.id.imh_conversation_list)).setAdapter(adapter);
        EventBus.getDefault().register(this);
        MessageEvent.getInstance().addObserver(this);
        loadConversations();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until the first onCreateView; after that, each resume reloads the list.
        if (adapter != null) loadConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched by hide and show are not resumed, so showing the tab again reloads here.
        if (!hidden && adapter != null) loadConversations();
    }

    /** 从IM重新读取全部单聊和群聊会话 */
    private void loadConversations() {
        // A full rebuild: the list is emptied and refilled from getConversionList.
        conversations.clear();
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) {
            // Only one-to-one and group chats are kept; every other conversation type is skipped.
            if (c.getType() != TIMConversationType.C2C && c.getType() != TIMConversationType.Group) continue;
            NomalConversation conversation = new NomalConversation(c);
            // Only the newest message is read, to give the row its preview and time.
            List<TIMMessage> last = c.getLastMsgs(1);
            if (!last.isEmpty()) conversation.setLastMessage(MessageFactory.getMessage(last.get(0)));
            applySettings(conversation);
            // A conversation is listed only if it has a last message time or is pinned, so an
            // empty, unpinned chat stays out.
            if ((conversation.getLastMessageTime() > 0 || conversation.isTop) && !isSystem(c)) conversations.add(conversation);
        }
        refresh();
    }

    /** 朋友圈通知（pyqadmin）和系统通知（zhxyadmin）的会话不在列表里；它们的消息照样读成Message（朋友圈通知由此记下，给发现页的角标） */
    private static boolean isSystem(TIMConversation c) {
        return "pyqadmin".equals(c.getPeer()) || "zhxyadmin".equals(c.getPeer());
    }

    /** 置顶和免打扰设置 */
    private void applySettings(Conversation conversation) {
        Long top = GroupInfoCache.getInstance().getConversationTop(conversation.getIdentify());
        // The cache returns a pin time or null; null means not pinned, with topTime 0.
        conversation.isTop = top != null;
        conversation.topTime = top == null ? 0 : top;
        // Mute is looked up only for groups, so one-to-one chats are never muted here.
        conversation.isNoDisturb = conversation.type == TIMConversationType.Group
                && GroupInfoCache.getInstance().isNoDisturb(conversation.getIdentify());
    }

    /** 排序、刷新列表，把未读总数（免打扰的除外）交给主页 */
    private void refresh() {
        // The order comes from Conversation's compareTo.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        long unread = 0;
        for (Conversation c : conversations) {
            // Muted chats are skipped: unread counts of 3 in a normal chat and 5 in a muted group
            // give a badge of 3.
            if (!c.isNoDisturb) unread += c.getUnreadNum();
        }
        // The long total is cast to int, and a host other than MainActivity gets no badge.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setMsgUnread((int) unread);
    }

    private Conversation find(String identify) {
        for (Conversation c : conversations) {
            // A linear search by identify; null means the conversation is not listed.
            if (c.getIdentify().equals(identify)) return c;
        }
        return null;
    }

    /** 新消息：更新或加入它的会话；null为整体刷新 */
    @Override
    public void update(Observable observable, Object data) {
        // Any notice that is not a TIMMessage, null included, triggers a full reload.
        if (!(data instanceof TIMMessage)) {
            loadConversations();
            return;
        }
        TIMMessage message = (TIMMessage) data;
        TIMConversation c = message.getConversation();
        if (c == null || (c.getType() != TIMConversationType.C2C && c.getType() != TIMConversationType.Group)) return;
        NomalConversation conversation = new NomalConversation(c);
        // List.remove matches by equals, so the old row goes only if Conversation's equals matches
        // a fresh wrapper of the same peer.
        conversations.remove(conversation);
        // The message is parsed by MessageFactory before the system check, so system peers'
        // messages are still read.
        conversation.setLastMessage(MessageFactory.getMessage(message));
        // System peers return before refresh, leaving the list and the badge unchanged.
        if (isSystem(c)) return;
        // Pin and mute are read again because the new wrapper starts without them; the row is then
        // added back and the sort places it.
        applySettings(conversation);
        conversations.add(conversation);
        refresh();
    }

    public void onEventMainThread(ConversationTopEvent event) {
        Conversation c = find(event.identify);
        // A pin change for an unlisted conversation, such as an empty chat, reloads everything so
        // its new pin lets it enter.
        if (c == null) {
            loadConversations();
            return;
        }
        c.isTop = event.isTop;
        c.topTime = event.topTime;
        refresh();
    }

    public void onEventMainThread(NoDisturbEvent event) {
        Conversation c = find(event.groupId);
        // Muting a group that is not listed is ignored here; applySettings picks it up on the next
        // load.
        if (c == null) return;
        c.isNoDisturb = event.noDisturb;
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in onCreateView, since each new view registers again.
        EventBus.getDefault().unregister(this);
        MessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }
}
