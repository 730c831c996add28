/*
 * Robolectric tests of joining a group by a six-digit code on CodeJoinGroupActivity. open() types
 * five digits and checks that nothing reacts, then types the whole code. A code that matches one
 * group joins it at once, and a code that matches several opens a chooser. An unknown code or a
 * failed lookup leaves the screen open. After a join, assertChat checks the started chat intent,
 * the toast, that the screen finished, and the new chat's title, while serverGroups() and
 * imMembers() confirm the join on both sides.
 */
package com.lanbelio.client.groups;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.CodeJoinGroupActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CodeJoinGroupTest extends GroupsBase {

    private CodeJoinGroupActivity open(String code) {
        CodeJoinGroupActivity a = Robolectric.buildActivity(CodeJoinGroupActivity.class).setup().get();
        assertEquals("口令进群", title(a));
        // Five digits must not trigger a lookup, so no toast may appear yet.
        type(a, code.substring(0, 5));
        idle();
        assertNull(ShadowToast.getLatestToast());
        type(a, code);
        return a;
    }

    private static void type(Activity a, String code) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.grid_password)).getChildAt(0)).setText(code);
    }

    private static List<String> serverGroups() {
        List<String> ids = new ArrayList<>();
        // Reads the groups through a blocking contacts request, independent of the local contact
        // sync.
        for (ArtGroupEntity g : Api.getInstance().getContacts("").toBlocking().first().group) ids.add(g.realmGet$im_group_id());
        return ids;
    }

    /** The chat opened, titled with the member count that includes the new member. */
    private static void assertChat(Activity a, String group, String classId, String title) {
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group, chat.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, chat.getSerializableExtra("type"));
        assertEquals(classId, chat.getStringExtra("classId"));
        assertEquals("加群成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        idle();
        // @TGS#101 had six members, so after the join the title must end with "(7)".
        assertEquals(title, ((TextView) opened.findViewById(R.id.chat_name)).getText().toString());
    }

    @Test
    public void codeOfOneGroupJoinsItAndOpensItsChat() {
        signIn("teacher2");
        imLogin();
        // teacher2 is not yet in @TGS#101 before using the code.
        assertFalse(serverGroups().contains("@TGS#101"));
        final CodeJoinGroupActivity a = open("123456");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertChat(a, "@TGS#101", "101", "高一(1)班(7)");
        assertTrue(serverGroups().contains("@TGS#101"));
        assertTrue(imMembers("@TGS#101").contains("1003"));
        // its details know it as a class group, though the contact book is not synced again
        final GroupProfileActivity p = Robolectric.buildActivity(GroupProfileActivity.class,
                new Intent(a, GroupProfileActivity.class).putExtra("groupID", "@TGS#101")).setup().get();
        // The profile is opened straight from an intent, without a new contact sync, and must
        // still show the class and school rows.
        waitFor(() -> title(p).equals("聊天详情(7)"));
        assertEquals("是", ((TextView) p.findViewById(R.id.isClassGroup)).getText().toString());
        assertEquals("本部", ((TextView) p.findViewById(R.id.schoolText)).getText().toString());
    }

    @Test
    public void codeOfSeveralGroupsOffersThemAndJoinsThePickedOne() {
        signIn("teacher2");
        imLogin();
        final CodeJoinGroupActivity a = open("888888");
        final View choose = a.findViewById(R.id.groupChoose);
        // Code 888888 matches two groups, so the chooser shows and no chat starts until one is
        // picked.
        waitFor(() -> choose.getVisibility() == View.VISIBLE);
        idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertNotNull(text(list, "高一(2)班"));
        a.findViewById(R.id.close).performClick();
        waitFor(() -> choose.getVisibility() == View.GONE);
        // The field is cleared before retyping, so the same code is entered afresh.
        type(a, "");
        type(a, "888888");
        waitFor(() -> choose.getVisibility() == View.VISIBLE);
        idle();
        list = (RecyclerView) a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = text(list, "兴趣小组");
        while (row.getParent() != list) row = (View) row.getParent();
        row.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // @TGS#900 is not a class group, so the chat gets classId "0".
        assertChat(a, "@TGS#900", "0", "兴趣小组(4)");
        assertTrue(serverGroups().contains("@TGS#900"));
        assertTrue(imMembers("@TGS#900").contains("1003"));
    }

    @Test
    public void unknownCodeAndFailedLookupsKeepTheScreen() {
        final CodeJoinGroupActivity a = open("000000");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("口令输入错误或当前无开启此口令的群聊", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Points the API at port 1 on the local host, where the lookup fails. The loading dialog
        // shows, then closes, and the screen stays without starting anything.
        GlobalConstants.API = "http://127.0.0.1:1/";
        type(a, "");
        type(a, "123456");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }
}
