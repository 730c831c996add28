/*
 * Seeds one-to-one and group conversations with TIMServer.deliver, ages them and stores a draft,
 * then opens MainActivity's chat tab and checks each row. rows() builds every position through
 * getView without layout, so it sees all rows whatever the screen size, and it is called again
 * after each event to pick up re-sorting. EventBus events for pinning and do-not-disturb drive the
 * order and badges. Each row's delete and content views drive removal and opening a chat.
 */
package com.lanbelio.client.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.R;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.ui.activity.MainActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab (YiLetterFragment) in MainActivity: its rows, their order and badges, and the actions on them. */
public class ConversationListTest extends ChatBase {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatTabListsSortsBadgesAndActsOnConversations() throws Exception {
        imLogin();
        TIMServer.deliver(C2C, "2001", "2001", text("你好"));
        // 2001 is aged 300 s, @TGS#101 200 s and @TGS#102 100 s, so among delivered conversations
        // @TGS#102 is newest and 2001 oldest.
        age(C2C, "2001", 300);
        for (int i = 0; i < 100; i++) TIMServer.deliver(GROUP, "@TGS#101", "3001", text("第" + i + "条"));
        age(GROUP, "@TGS#101", 200);
        TIMServer.deliver(GROUP, "@TGS#102", "1003", text("开会"));
        age(GROUP, "@TGS#102", 100);
        TIMMessageDraft draft = new TIMMessageDraft();
        draft.addElem(text("写到一半"));
        TIMManager.getInstance().getConversation(C2C, "3001").setDraft(draft);
        // The pyqadmin conversation receives a message yet only four rows are listed, so it is
        // kept out of the tab.
        TIMServer.deliver(C2C, "pyqadmin", "pyqadmin", text("朋友圈"));
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits until the contacts DB holds users before switching tabs, since the row
        // names are asserted.
        waitFor(() -> ArtContactDB.getInstance().fetchUsers().size() > 0);
        ViewGroup tab = (ViewGroup) main.findViewById(R.id.tab);
        // Child 1 of the tab bar is the chat tab.
        tab.getChildAt(1).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.imh_conversation_list);
        assertEquals(4, list.getAdapter().getCount());
        View[] rows = rows(list);
        // Columns are name, last message and badge text; the draft row has no badge, and 100
        // unread messages show as 99+.
        String[][] expect = {{"王爸爸", "[草稿]写到一半", ""}, {"高一(2)班", "开会", "1"}, {"高一(1)班", "第99条", "99+"}, {"王小明", "你好", "1"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expect[i][0], text(rows[i], R.id.name));
            assertEquals(expect[i][1], text(rows[i], R.id.last_message));
            assertEquals(expect[i][2].isEmpty() ? View.INVISIBLE : View.VISIBLE, rows[i].findViewById(R.id.unread_num).getVisibility());
            if (!expect[i][2].isEmpty()) assertEquals(expect[i][2], text(rows[i], R.id.unread_num));
        }
        // a group without face_url shows the default avatar; 99+ stays on one line
        assertNotNull(((ImageView) rows[2].findViewById(R.id.avatar)).getDrawable());
        rows[2].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(1, ((TextView) rows[2].findViewById(R.id.unread_num)).getLineCount());
        // The chat tab button's second child is the total unread badge, which also caps at 99+.
        TextView badge = (TextView) ((ViewGroup) tab.getChildAt(1)).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());

        EventBus.getDefault().post(new NoDisturbEvent("@TGS#102", true));
        EventBus.getDefault().post(new ConversationTopEvent("3001", true, System.currentTimeMillis()));
        // 3001 and 2001 are both pinned, and 2001's later pin time puts it first, so pinned rows
        // sort by pin time, latest on top.
        EventBus.getDefault().post(new ConversationTopEvent("2001", true, System.currentTimeMillis() + 1000));
        rows = rows(list);
        assertEquals("王小明", text(rows[0], R.id.name));
        assertEquals("王爸爸", text(rows[1], R.id.name));
        assertEquals("高一(2)班", text(rows[2], R.id.name));
        assertEquals(View.INVISIBLE, rows[2].findViewById(R.id.unread_num).getVisibility());
        // The muted group hides its count and shows the do-not-disturb dot instead.
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.unread_num_noDisturb).getVisibility());

        // rows[3] is now @TGS#101; deleting it also removes the conversation from TIMManager.
        rows[3].findViewById(R.id.delete).performClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        for (TIMConversation c : TIMManager.getInstance().getConversionList()) assertNotEquals("@TGS#101", c.getPeer());
        // The total drops from 99+ to 1: 2001 and @TGS#102 each hold one unread, so the muted
        // group's unread is left out of the total.
        assertEquals("1", badge.getText().toString());

        // Tapping the top row's content opens ChatActivity for 2001, with the peer under identify
        // and the conversation type under type.
        rows(list)[0].findViewById(R.id.contant).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("identify"));
        assertEquals(C2C, chat.getSerializableExtra("type"));
    }

    static View[] rows(ListView list) {
        View[] rows = new View[list.getAdapter().getCount()];
        // A null convertView builds a fresh row for each position; idle() afterwards lets posted
        // work on those rows finish before callers read them.
        for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getView(i, null, list);
        idle();
        return rows;
    }
}
