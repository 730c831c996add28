/*
 * Drives the contact screens over contacts synced for each role. ArtContactActivity builds the
 * category rows and inline sections. CommonContactActivity lists users of one type, and
 * GroupActivity lists groups with a class-group filter. In normal mode, tapping opens a profile
 * page, a list or a chat. With CONTACTS_TYPE_CHOOSE_SINGLE, a tap posts a ForwardEvent, which only
 * reaches the test after listen(), and starts no activity. Started intents pile up on the
 * application, and started() takes them one at a time, so taps and checks must stay paired in
 * order.
 */
package com.lanbelio.client.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.activity.CommonContactActivity;
import com.lanbelio.client.contacts.activity.GroupActivity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactScreensTest extends ContactsAppTest {
    /**
     * The book fills in after loading, so the helper waits until the 群聊 row is visible before
     * returning.
     */
    ArtContactActivity book(int contactsType) {
        ArtContactActivity a = launch(ArtContactActivity.class, h -> ArtContactActivity.start(h, contactsType));
        waitFor(() -> find(root(a), "群聊") != null);
        return a;
    }

    /**
     * Mixes Strings and ints in one list, so texts() output and intent extras can be compared with
     * assertEquals.
     */
    static List<Object> list(Object... texts) { return Arrays.asList(texts); }

    /** Stores the user again without a sex, as the server may send one. */
    static void withoutSex(String id) {
        ArtContactDB db = ArtContactDB.getInstance();
        // fetchUsers hands out detached copies, so the edited copy has to be inserted again; the
        // insert upserts it by id.
        for (ArtUserEntity u : db.fetchUsers()) if (u.realmGet$id().equals(id)) { u.realmSet$sex(null); db.insertUsers(Arrays.asList(u)); }
    }

    /** The role icon on the row showing the name. */
    static int roleIcon(View root, String name) {
        // Climbs from the name label to the nearest ancestor that holds the role ImageView, then
        // reads which drawable resource id it was created from.
        View row = find(root, name);
        while (row.findViewById(R.id.contact_role_iv) == null) row = (View) row.getParent();
        return shadowOf(((ImageView) row.findViewById(R.id.contact_role_iv)).getDrawable()).getCreatedFromResId();
    }

    static void assertStarted(Class<?> screen, String extra, Object value) {
        // Takes the next intent the application started, so each call checks a different, later
        // start.
        Intent i = started();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getExtras().get(extra));
    }

    @Test
    public void contactBookByRole() {
        sync("teacher");
        ArtContactActivity a = book(ArtContactActivity.CONTACTS_TYPE_NORMAL);
        assertEquals(list("‹ 艺信", "通讯录", "更多", "搜索", "老师", "学生", "家长", "群聊"), texts(root(a)));
        tap(root(a), "搜索");
        // Search from the book is opened with searchType "1".
        assertStarted(UserOrGroupSearchActivity.class, "searchType", "1");
        tap(root(a), "学生");
        assertStarted(CommonContactActivity.class, "type", 1);
        tap(root(a), "家长");
        assertStarted(CommonContactActivity.class, "title", "家长用户");
        tap(root(a), "群聊");
        assertStarted(GroupActivity.class, "contacts_type", ArtContactActivity.CONTACTS_TYPE_NORMAL);
        tap(root(a), "更多");
        // The 更多 action opens a popup window, and 口令进群 inside it starts CodeJoinGroupActivity.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "口令进群");
        assertEquals(CodeJoinGroupActivity.class.getName(), started().getComponent().getClassName());

        sync("student");
        withoutSex("3001");
        a = book(ArtContactActivity.CONTACTS_TYPE_NORMAL);
        // A student sees no 学生 category. Instead, the 家长 and 老师 sections are inlined, each with
        // its member count before its names.
        assertEquals(list("‹ 艺信", "通讯录", "更多", "搜索", "老师", "家长", "群聊", "家长", "1", "王爸爸", "老师", "2", "张老师", "李校长"), texts(root(a)));
        // 3001 lost its sex in withoutSex, yet the row still shows icon_parent.
        assertEquals(R.drawable.icon_parent, roleIcon(root(a), "王爸爸"));
        tap(root(a), "王爸爸");
        // In normal mode, a user row opens WebActivity on Profile_H5 followed by the user id.
        assertStarted(WebActivity.class, WebActivity.WEB_URL, GlobalConstants.Profile_H5 + "3001");

        sync("parent");
        a = book(ArtContactActivity.CONTACTS_TYPE_NORMAL);
        assertEquals(list("‹ 艺信", "通讯录", "更多", "搜索", "老师", "学生", "群聊", "孩子", "1", "王小明", "老师", "2", "张老师", "李校长"), texts(root(a)));
        tap(root(a), "孩子");
        // Tapping the 孩子 header collapses its section: the header and count stay, the name 王小明
        // goes.
        assertEquals(list("‹ 艺信", "通讯录", "更多", "搜索", "老师", "学生", "群聊", "孩子", "1", "老师", "2", "张老师", "李校长"), texts(root(a)));

        listen();
        a = book(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE);
        tap(root(a), "李校长");
        assertEquals("1002", forwarded.user.realmGet$id());
        // In choose-single mode, the tap posts a ForwardEvent carrying the user and starts no
        // screen.
        assertNull(started());
        tap(root(a), "老师");
        // Category rows still open their list, passing the choose-single mode on as contacts_type.
        assertStarted(CommonContactActivity.class, "contacts_type", ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE);
    }

    @Test
    public void userLists() {
        // Opened before the first sync: nothing stored yet.
        CommonContactActivity c = launch(CommonContactActivity.class, h -> CommonContactActivity.start(h, "老师用户", 11, ArtContactActivity.CONTACTS_TYPE_NORMAL));
        assertEquals(list("‹ 通讯录", "老师用户", "搜索用户"), texts(root(c)));
        // With nothing stored, the list shows only its header and the nodata view.
        assertTrue(c.findViewById(com.lanbelio.client.R.id.nodata).isShown());

        sync("teacher");
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_NORMAL)), "学生");
        c = open(CommonContactActivity.class, started());
        // The title adds the user count, here (2) for the two students.
        assertEquals(list("‹ 通讯录", "学生用户(2)", "搜索用户", "王小明", "赵小红"), texts(root(c)));
        tap(root(c), "赵小红");
        assertStarted(WebActivity.class, WebActivity.WEB_URL, GlobalConstants.Profile_H5 + "2002");
        tap(root(c), "搜索用户");
        Intent search = started();
        // From the student list, search opens with searchType "2", userType "1" and the current
        // contacts_type.
        assertEquals(list("2", "1", ArtContactActivity.CONTACTS_TYPE_NORMAL), list(search.getStringExtra("searchType"), search.getStringExtra("userType"), search.getIntExtra("contacts_type", 0)));

        sync("student");
        withoutSex("3001");
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_NORMAL)), "家长");
        c = open(CommonContactActivity.class, started());
        assertEquals(list("‹ 通讯录", "家长用户(1)", "搜索用户", "王爸爸"), texts(root(c)));
        assertEquals(R.drawable.icon_parent, roleIcon(root(c), "王爸爸"));

        sync("parent");
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_NORMAL)), "学生");
        assertEquals(list("‹ 通讯录", "学生用户(1)", "搜索用户", "王小明"), texts(root(open(CommonContactActivity.class, started()))));
        listen();
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE)), "老师");
        c = open(CommonContactActivity.class, started());
        // In choose mode, the teacher list shows all three teachers; tapping one forwards it and
        // starts nothing.
        assertEquals(list("‹ 通讯录", "老师用户(3)", "搜索用户", "李校长", "张老师", "陈老师"), texts(root(c)));
        tap(root(c), "陈老师");
        assertEquals("1003", forwarded.user.realmGet$id());
        assertNull(started());
    }

    @Test
    public void groupLists() {
        listen();
        sync("teacher");
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_NORMAL)), "群聊");
        GroupActivity g = open(GroupActivity.class, started());
        // Each group shows its member count, and the tab titles count all groups (3) and class
        // groups (2).
        assertEquals(list("‹ 通讯录", "群聊", "全部群聊(3)", "班级群(2)", "搜索群聊", "高一(1)班(6)", "高一(2)班(2)", "兴趣小组(3)"), texts(root(g)));
        tap(root(g), "班级群(2)");
        // The 班级群 tab drops the non-class group 兴趣小组.
        assertEquals(list("‹ 通讯录", "群聊", "全部群聊(3)", "班级群(2)", "搜索群聊", "高一(1)班(6)", "高一(2)班(2)"), texts(root(g)));
        tap(root(g), "高一(2)班(2)");
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // In normal mode, a group opens ChatActivity with the IM group id as identify and the type
        // TIMConversationType.Group.
        assertEquals(list("@TGS#102", TIMConversationType.Group), list(chat.getStringExtra("identify"), chat.getSerializableExtra("type")));
        tap(root(g), "搜索群聊");
        // Group search uses searchType "3".
        assertStarted(UserOrGroupSearchActivity.class, "searchType", "3");

        sync("student");
        tap(root(book(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE)), "群聊");
        g = open(GroupActivity.class, started());
        assertEquals(list("‹ 通讯录", "群聊", "全部群聊(2)", "班级群(1)", "搜索群聊", "高一(1)班(6)", "兴趣小组(3)"), texts(root(g)));
        tap(root(g), "兴趣小组(3)");
        // In choose mode, the forwarded group is the tapped one, and no chat is started.
        assertEquals("@TGS#900", forwarded.group.realmGet$im_group_id());
        assertNull(started());
    }
}
