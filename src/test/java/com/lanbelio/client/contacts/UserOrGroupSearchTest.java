/*
 * Tests UserOrGroupSearchActivity. Typing into search_view triggers a delayed background query.
 * Results are shown in sections of at most three rows, each with a 查看更多 row that expands the list
 * and a back_img that collapses it again. A blank query shows the search_type picker, where 用户 or
 * 群聊 restricts later searches. In normal mode a tap opens a profile or chat; in choose mode it
 * posts a ForwardEvent instead. The field s holds the screen that type(), rows() and shown() act
 * on, so it must be set first.
 */
package com.lanbelio.client.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.courseware.activity.UserOrGroupSearchActivity;
import com.lanbelio.client.courseware.adapter.SearchUserGroupAdapter;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class UserOrGroupSearchTest extends ContactsAppTest {
    /**
     * The screen under test; each test assigns it before using the helpers.
     */
    UserOrGroupSearchActivity s;

    /**
     * The 搜索 row appears only after the book loads, hence the wait before tapping it.
     */
    UserOrGroupSearchActivity fromBook(int contactsType) {
        ArtContactActivity a = launch(ArtContactActivity.class, h -> ArtContactActivity.start(h, contactsType));
        waitFor(() -> find(root(a), "搜索") != null);
        tap(root(a), "搜索");
        return open(UserOrGroupSearchActivity.class, started());
    }

    /**
     * Setting the text fires the screen's text watcher, which schedules the search.
     */
    void type(String text) { ((EditText) s.findViewById(R.id.search_view)).setText(text); }

    /** Waits for the result rows (the 200 ms debounce and the query run in the background). */
    void rows(Object... expected) {
        List<Object> want = Arrays.asList(expected);
        // Polls for up to 5 seconds, then asserts, so a timeout reports the rows actually shown.
        long end = System.currentTimeMillis() + 5000;
        while (!want.equals(texts(s.findViewById(R.id.recyclerView))) && System.currentTimeMillis() < end) idle();
        assertEquals(want, texts(s.findViewById(R.id.recyclerView)));
    }

    boolean shown(int id) { return s.findViewById(id).isShown(); }

    static ArtGroupEntity group(String id, String name) {
        ArtGroupEntity g = new ArtGroupEntity();
        g.realmSet$id(id);
        g.realmSet$name(name);
        // The IM id is "@TGS#" plus the id, for example @TGS#201.
        g.realmSet$im_group_id("@TGS#" + id);
        return g;
    }

    @Test
    public void searchAsOneTypes() {
        sync("teacher");
        ArtContactDB db = ArtContactDB.getInstance();
        // Four extra teachers named u1011 to u1014, so a query can match more than three contacts.
        for (String id : new String[]{"1014", "1012", "1013", "1011"}) db.insertUsers(Arrays.asList(user(id, "11", 1, "", "3", "1", "")));
        db.insertGroups(Arrays.asList(group("201", "高二(1)班"), group("301", "高三(1)班")));
        s = fromBook(ArtContactActivity.CONTACTS_TYPE_NORMAL);
        assertTrue(shown(R.id.search_type));

        type("小");
        // 小 matches both users and a group, so both sections appear.
        rows("联系人", "王小明", "赵小红", "群聊", "兴趣小组");
        type("u101");
        // Four matches, but only three are shown, followed by a 查看更多联系人 row.
        rows("联系人", "u1011", "u1012", "u1013", "查看更多联系人");
        tap(root(s), "查看更多联系人");
        // Expanding lists all four matches and drops the more row; back_img returns to the
        // three-row view.
        rows("联系人", "u1011", "u1012", "u1013", "u1014");
        assertTrue(shown(R.id.back_img));
        s.findViewById(R.id.back_img).performClick();
        rows("联系人", "u1011", "u1012", "u1013", "查看更多联系人");
        type("高");
        // Groups are capped at three in the same way: of the four 高 matches, 高二(1)班 appears only
        // after 查看更多群聊.
        rows("群聊", "高一(1)班", "高一(2)班", "高三(1)班", "查看更多群聊");
        tap(root(s), "查看更多群聊");
        rows("群聊", "高一(1)班", "高一(2)班", "高三(1)班", "高二(1)班");
        s.findViewById(R.id.back_img).performClick();
        type("u101");
        rows("联系人", "u1011", "u1012", "u1013", "查看更多联系人");
        type("无");
        // With no match, the list is empty and no_data is shown.
        rows();
        assertTrue(shown(R.id.no_data));
        type(" ");
        // A query of only a space counts as blank and brings the type picker back.
        assertTrue(shown(R.id.search_type));

        tap(root(s), "用户");
        type("陈");
        // After choosing 用户, only the contacts section is searched.
        rows("联系人", "陈老师");
        tap(root(s), "陈老师");
        // In normal mode, a contact opens its profile page, Profile_H5 followed by the id.
        assertEquals(GlobalConstants.Profile_H5 + "1003", started().getStringExtra(WebActivity.WEB_URL));
        s.findViewById(R.id.back_img).performClick();
        type("");
        tap(root(s), "群聊");
        type("兴");
        rows("群聊", "兴趣小组");
        tap(root(s), "兴趣小组");
        Intent chat = started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A group result opens ChatActivity with the IM group id as identify.
        assertEquals("@TGS#900", chat.getStringExtra("identify"));
        tap(root(s), "取消");
        // 取消 finishes the search screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void chooseModeAndUserTypeSearch() {
        listen();
        sync("student");
        s = fromBook(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE);
        type("王");
        rows("联系人", "王爸爸");
        tap(root(s), "王爸爸");
        // In choose mode, the tapped contact is forwarded instead of opening a profile.
        assertEquals("3001", forwarded.user.realmGet$id());
        type("小");
        rows("群聊", "兴趣小组");
        tap(root(s), "兴趣小组");
        assertEquals("@TGS#900", forwarded.group.realmGet$im_group_id());
        // None of the choose-mode taps started a screen.
        assertNull(started());

        sync("teacher");
        Message forward = new CustomMessage("{\"msgType\":17,\"type\":10,\"title\":\"开放日\"}");
        s = launch(UserOrGroupSearchActivity.class, h -> UserOrGroupSearchActivity.start(h, "1", forward, ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE));
        // A message passed to start() is returned by getMessage as the same instance.
        assertSame(forward, s.getMessage());
        s = launch(UserOrGroupSearchActivity.class, h -> UserOrGroupSearchActivity.startUserTypeSearch(h, "2", "1", ArtContactActivity.CONTACTS_TYPE_NORMAL));
        assertNull(s.getMessage());
        type("王");
        // searchType "2" with userType "1" limits matches to students: 王 finds 王小明 only, although
        // parent 王爸爸 is also stored after the teacher sync.
        rows("联系人", "王小明");
        // the rows handed in again as the same list stay
        SearchUserGroupAdapter adapter = new SearchUserGroupAdapter(s, ArtContactActivity.CONTACTS_TYPE_NORMAL);
        List<ArtUserEntity> two = new ArrayList<>(Arrays.asList(user("1", "11", 1, "", "3", "1", ""), user("2", "1", 1, "", "0", "0", "")));
        adapter.setAll(two, null);
        adapter.setAll(two, null);
        assertEquals(2, adapter.getItemCount());
    }
}
