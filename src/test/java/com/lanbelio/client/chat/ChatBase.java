/*
 * Static helpers shared by the chat tests, built on AppTest's waitFor and idle. A test calls
 * imLogin first, because age and lastStored read the signed-in user's conversations through
 * TIMManager. openChat then starts ChatActivity from the intent navToChat builds and drains the
 * looper. list, summary and last read rows from that chat's adapter. layout gives the window a
 * fixed 480x800 size so the ListView creates child views for code that needs drawn rows.
 */
package com.lanbelio.client.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.util.LoginHelper;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the chat tests: IM sign-in, opening a chat, its rows and the IM stand-in's stored messages. */
public abstract class ChatBase extends AppTest {
    static final TIMConversationType C2C = TIMConversationType.C2C, GROUP = TIMConversationType.Group;

    static void imLogin() {
        LoginHelper.getInstance().initIM();
        // Sign-in completes later than initIM returns, so this polls until the login user reads
        // "1001"; delivering or reading messages before that would find no session.
        waitFor(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
    }

    /** Dates the newest message of the signed-in user's conversation seconds back. */
    static void age(TIMConversationType type, String peer, long seconds) throws Exception {
        // Needs at least one message in the conversation; on an empty one getLastMsgs(1) is empty
        // and get(0) throws.
        TIMMessage m = TIMManager.getInstance().getConversation(type, peer).getLastMsgs(1).get(0);
        Field f = TIMMessage.class.getDeclaredField("time");
        f.setAccessible(true);
        // The time field is written by reflection in epoch seconds, so seconds = 300 sets it to
        // now/1000 - 300, five minutes before the current second.
        f.setLong(m, System.currentTimeMillis() / 1000 - seconds);
    }

    static TIMTextElem text(String s) {
        TIMTextElem e = new TIMTextElem();
        e.setText(s);
        return e;
    }

    /** Opens the chat the way the app does (navToChat) and returns its controller. */
    static ActivityController<ChatActivity> openChat(String identify, TIMConversationType type, String classId) {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        // A null classId takes the three-argument navToChat, so the same helper covers both ways
        // the app opens a chat.
        if (classId == null) ChatActivity.navToChat(from, identify, type);
        else ChatActivity.navToChat(from, identify, type, classId);
        // The intent navToChat started is read back from the shadow and replayed, so ChatActivity
        // gets exactly the extras the app put in.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible; the idle() after it lets
        // posted work such as the first history page finish before callers assert.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        idle();
        return c;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(com.lanbelio.client.R.id.list);
    }

    static String summary(ListView list, int i) {
        // Reads the Message model the adapter holds rather than a drawn row, so it works without
        // layout; i must lie in 0 to count - 1.
        return ((Message) list.getAdapter().getItem(i)).getSummary();
    }

    static String last(ListView list) {
        // With no rows the index is -1, so callers need at least one message in the list.
        return summary(list, list.getAdapter().getCount() - 1);
    }

    static String lastStored(TIMConversationType type, String peer) {
        List<TIMMessage> m = TIMManager.getInstance().getConversation(type, peer).getLastMsgs(1);
        // Returns null for an empty conversation; otherwise the newest message's first element is
        // cast to text, which fails with ClassCastException on an image or video.
        return m.isEmpty() ? null : ((TIMTextElem) m.get(0).getElement(0)).getText();
    }

    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // Both measure specs are EXACTLY, so the decor view and the list inside take the full
        // 480x800 whatever their layout params ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
