/*
 * Checks how incoming IM messages reach the user. With the chat screen in front, messages only
 * land in its list. Once the screen is paused and stopped, they also post a notification. shown()
 * reads that notification as title:text:count, so the test can follow a single notification that
 * is replaced and whose count grows across conversations. The order of steps matters: the
 * background state from pause().stop() and the group mute set through TIMGroupManager carry over
 * to later deliveries, and restart().resume() resets the count.
 */
package com.lanbelio.client.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanbelio.client.im.ChatActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Incoming messages in the open chat, notifications while the app is in the background. */
public class PushTest extends ChatBase {

    /**
     * The notification service of the Robolectric application; shadowOf() on it exposes every
     * posted notification.
     */
    static NotificationManager nm() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static String shown() {
        // Only notification id 1 is read. Each later message replaces it, which is why the count
        // in the third field keeps rising instead of new ids appearing.
        Notification n = shadowOf(nm()).getNotification(1);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + ":" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ":" + n.number;
    }

    @Test
    public void incomingMessagesShowInChatOrRaiseNotifications() {
        imLogin();
        ActivityController<ChatActivity> c = openChat("@TGS#102", GROUP, "102");
        TIMServer.deliver(GROUP, "@TGS#102", "1003", text("开会了"));
        idle();
        assertEquals("开会了", last(list(c.get())));
        // While the chat is in the foreground, nothing is posted.
        assertEquals(0, shadowOf(nm()).size());

        c.pause().stop();
        TIMServer.deliver(GROUP, "@TGS#102", "1003", text("到了吗"));
        idle();
        assertEquals("到了吗", last(list(c.get())));
        assertEquals("陈静(高一(2)班):到了吗:1", shown());
        TIMServer.deliver(C2C, "2001", "2001", text("老师好"));
        idle();
        // The count reaches 2 although this message comes from a different C2C conversation, so
        // one notification covers all conversations.
        assertEquals("王小明:老师好:2", shown());

        // Mutes group @TGS#900 as ReceiveNotNotify; idle() lets the callback-based change settle
        // before the next deliveries.
        TIMGroupManager.getInstance().modifyReceiveMessageOpt("@TGS#900", TIMGroupReceiveMessageOpt.ReceiveNotNotify, new TIMCallBack() {
            public void onError(int code, String desc) { }
            public void onSuccess() { }
        });
        idle();
        TIMServer.deliver(GROUP, "@TGS#900", "1002", text("免打扰"));
        TIMServer.deliver(C2C, "zhxyadmin", "zhxyadmin", text("系统通知"));
        TIMServer.deliver(C2C, "pyqadmin", "pyqadmin", text("朋友圈"));
        TIMServer.deliver(C2C, "2002", "1001", text("自己发的"));
        idle();
        // Neither the muted group, the two admin accounts, nor the C2C message with sender 1001
        // touches the notification: title, text and count stay as before.
        assertEquals("王小明:老师好:2", shown());

        // back in the app: the notification goes and its number starts again
        c.restart().resume();
        assertEquals(0, shadowOf(nm()).size());
        c.pause().stop();
        TIMServer.deliver(C2C, "2001", "2001", text("在吗"));
        idle();
        // After the return to the foreground, counting starts again from 1.
        assertEquals("王小明:在吗:1", shown());
    }
}
