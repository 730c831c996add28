package com.lanbelio.client.groups;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.ContactsManager;
import com.lanbelio.client.event.FlagEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.util.GlobalConstants;
import com.talvirio.tencentyun.business.LoginBusiness;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the group screens' tests: IM login, views by text. */
abstract class GroupsBase extends AppTest {
    static final TIMCallBack NONE = new TIMCallBack() {
        public void onError(int code, String desc) { }
        public void onSuccess() { }
    };

    /** Logs the signed-in user in to the IM stand-in (as LoginHelper does at start). */
    static void imLogin() {
        LoginBusiness.loginIm(GlobalConstants.im_id, GlobalConstants.im_token, NONE);
        idle();
    }

    /** Member ids of the group on the IM stand-in. */
    static List<String> imMembers(String groupId) {
        final List<String> ids = new ArrayList<>();
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<TIMGroupMemberInfo> list) { for (TIMGroupMemberInfo m : list) ids.add(m.getUser()); }
        });
        idle();
        return ids;
    }

    /** Syncs the contact book as the app does at start (ContactsManager -> DB, UserCache, GroupInfoCache). */
    static void syncContacts() {
        final boolean[] done = {false};
        ContactsManager.getInstance().getContacts(new ContactsManager.ContactsManagerListener() {
            public void onCompleted() { done[0] = true; }
            public void onError(Throwable t) { done[0] = true; }
        });
        waitFor(() -> done[0]);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static Intent chatIntent(String peer, TIMConversationType type) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("identify", peer).putExtra("type", type);
    }

    /** Events the screens post (EventBus 2 calls onEvent on the posting thread). */
    public static class Events {
        public final List<Object> got = new ArrayList<>();
        public void onEvent(NoDisturbEvent e) { got.add(e); }
        public void onEvent(ConversationTopEvent e) { got.add(e); }
        public void onEvent(FlagEvent e) { got.add(e.flag); }
    }

    final Events events = new Events();

    /** Records the events the screens post. */
    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void unlisten() { EventBus.getDefault().unregister(events); }

    /** The first visible TextView under root with this text, or null. */
    static TextView text(View root, String s) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }
}
