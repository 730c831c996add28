/*
 * Robolectric tests of the chat-details screens that open from a chat: the group profile, the full
 * member list and the one-to-one chat settings. Each test syncs contacts and logs in to the IM
 * through GroupsBase, then drives the screens as a user would. profile() and userSettings() build
 * a ChatActivity, click its info icon and build the next screen from the captured intent. They
 * keep that chat, and the intent profile() used, in fields so a later step can feed a result back
 * to the chat. Member lists are read by binding each adapter position directly. Switch changes are
 * checked three ways: against GroupInfoCache, against the events GroupsBase records, and against
 * the group info queried back from the IM.
 */
package com.lanbelio.client.groups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.Api;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.GroupMoreMembersActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.eventbus.ConversationTopEvent;
import com.lanbelio.client.im.eventbus.NoDisturbEvent;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.suke.widget.SwitchButton;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMServer;
import com.tencent.TIMValueCallBack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat details: GroupProfileActivity, GroupMoreMembersActivity, UserSettingProfileActivity (with the IM caches). */
public class ChatDetailsTest extends GroupsBase {

    /**
     * The chat built by the latest profile() or userSettings() call; the exit test sends the
     * profile's result back to it.
     */
    private ChatActivity chat;
    /**
     * The intent profile() used to start the profile, needed to deliver the matching result to the
     * chat.
     */
    private Intent toProfile;

    /** Opens the group's chat and taps its info icon, as a user reaches the profile. */
    private GroupProfileActivity profile(String group, final String title) {
        chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(group, TIMConversationType.Group)).setup().get();
        idle();
        // The icon must start the profile for a result with request code ChatActivity.CLOSE; the
        // exit test relies on that result to finish the chat.
        chat.findViewById(R.id.chat_user_info).performClick();
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatActivity.CLOSE, next.requestCode);
        toProfile = next.intent;
        final GroupProfileActivity p = Robolectric.buildActivity(GroupProfileActivity.class, next.intent).setup().get();
        // The title ends with the member count in parentheses, so waiting for the exact title lets
        // the asynchronous member load settle before anything reads the screen.
        waitFor(() -> title(p).equals(title));
        idle();
        return p;
    }

    /** A member cell as the list binds it (bound off-screen too). */
    private static View cell(Activity a, int i) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.membersRecyclerView);
        RecyclerView.Adapter ad = list.getAdapter();
        // Creating and binding a holder by hand reads any position, even one the RecyclerView
        // never laid out, such as index 15 of the 16-member list.
        RecyclerView.ViewHolder h = ad.createViewHolder(list, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        // Names come back in adapter order, so the owner-first assertions check the adapter's
        // ordering rather than what happens to fit on screen.
        int n = ((RecyclerView) a.findViewById(R.id.membersRecyclerView)).getAdapter().getItemCount();
        for (int i = 0; i < n; i++) out.add(((TextView) cell(a, i).findViewById(R.id.name)).getText().toString());
        return out;
    }

    static void tapMember(Activity a, int i, String id) {
        // The icon must open WebActivity on the H5 profile page, whose URL is Profile_H5 followed
        // by the member id; for id 1003 that is Profile_H5 + "1003".
        cell(a, i).findViewById(R.id.iconFrame).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(GlobalConstants.Profile_H5 + id, web.getStringExtra(WebActivity.WEB_URL));
        assertEquals("详细资料", web.getStringExtra(WebActivity.WEB_TITLE));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static TIMGroupDetailInfo imInfo(String group) {
        final List<TIMGroupDetailInfo> out = new ArrayList<>();
        // The callback fills out; if onError runs instead, out stays empty and get(0) throws
        // IndexOutOfBoundsException, which fails the test.
        TIMGroupManager.getInstance().getGroupDetailInfo(Collections.singletonList(group), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<TIMGroupDetailInfo> l) { out.addAll(l); }
        });
        idle();
        return out.get(0);
    }

    @Test
    public void profileShowsTheGroupAndItsSwitchesWork() {
        syncContacts();
        imLogin();
        // @TGS#102 has two members in the default data, hence "(2)" in the title.
        GroupProfileActivity p = profile("@TGS#102", "聊天详情(2)");
        assertEquals("高一(2)班", text(p, R.id.groupName));
        assertTrue(shown(p, R.id.groupNotification));
        assertEquals("是", text(p, R.id.isClassGroup));
        assertEquals("本部", text(p, R.id.schoolText));
        // the teacher's login answer carries the class attendance page
        p.findViewById(R.id.kaoqin).performClick();
        assertEquals("https://h5.studio-app.example/h5/kaoqin?uid=1001&group=2", shadowOf(p).getNextStartedActivity().getStringExtra(WebActivity.WEB_URL));
        // With two members the more-members row stays hidden; it appears only in the 16-member
        // test below.
        assertFalse(shown(p, R.id.moreFrame));
        assertEquals(Arrays.asList("陈老师", "张老师"), names(p));
        // The first cell is member 1003, so the profile lists 1003 ahead of the other member.
        tapMember(p, 0, "1003");

        SwitchButton disturb = (SwitchButton) p.findViewById(R.id.disturb);
        assertFalse(disturb.isChecked());
        // Turning no-disturb on must update three places: GroupInfoCache, a posted NoDisturbEvent,
        // and the group's receive option on the IM, which becomes ReceiveNotNotify.
        disturb.toggle();
        idle();
        assertTrue(GroupInfoCache.getInstance().isNoDisturb("@TGS#102"));
        // Index 0 holds because this is the first event of the test; listen() registers the
        // per-test Events instance before each test.
        NoDisturbEvent nd = (NoDisturbEvent) events.got.get(0);
        assertEquals("@TGS#102", nd.groupId);
        assertTrue(nd.noDisturb);
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveNotNotify, imInfo("@TGS#102").getRecvOpt());
        disturb.toggle();
        idle();
        assertFalse(GroupInfoCache.getInstance().isNoDisturb("@TGS#102"));
        assertEquals(TIMGroupReceiveMessageOpt.ReceiveAndNotify, imInfo("@TGS#102").getRecvOpt());

        SwitchButton top = (SwitchButton) p.findViewById(R.id.top);
        assertFalse(top.isChecked());
        top.toggle();
        idle();
        // The pin event is read from the end of the list, since the two no-disturb events were
        // recorded before it.
        ConversationTopEvent te = (ConversationTopEvent) events.got.get(events.got.size() - 1);
        assertEquals("@TGS#102", te.identify);
        assertTrue(te.isTop);
        // The cache stores the pin time, which must equal the event's topTime; unpinning removes
        // the entry, so the lookup then returns null.
        assertEquals(GroupInfoCache.getInstance().getConversationTop("@TGS#102"), Long.valueOf(te.topTime));
        top.toggle();
        idle();
        assertNull(GroupInfoCache.getInstance().getConversationTop("@TGS#102"));

        // a second visit shows the stored switches (no-disturb as the IM stand-in holds it)
        disturb.toggle();
        // Both switches are left on before the second visit, so the new profile must read both as
        // checked from stored state.
        top.toggle();
        idle();
        p = profile("@TGS#102", "聊天详情(2)");
        assertTrue(((SwitchButton) p.findViewById(R.id.disturb)).isChecked());
        assertTrue(((SwitchButton) p.findViewById(R.id.top)).isChecked());
        // no longer a member: the IM refuses the change and nothing is stored or posted
        int posted = events.got.size();
        // Removing 1001, the uid the attendance link carried, makes the IM reject the
        // receive-option change.
        TIMServer.removeMember("@TGS#102", "1001");
        ((SwitchButton) p.findViewById(R.id.disturb)).toggle();
        idle();
        // The cache still reports no-disturb because the change failed on the IM and nothing was
        // stored.
        assertTrue(GroupInfoCache.getInstance().isNoDisturb("@TGS#102"));
        assertEquals(posted, events.got.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatFileGuideShowsItsTipOnTheDimmedScreenOnce() {
        syncContacts();
        imLogin();
        GroupProfileActivity p = profile("@TGS#102", "聊天详情(2)");
        ViewGroup decor = (ViewGroup) p.getWindow().getDecorView();
        // The guide is the last child added to the window's decor view, so it draws over the whole
        // screen.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide.getClass().getName().endsWith("GuideView"));
        Bitmap b = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(b));
        // the box of the tip's white pixels lies on the dimmed part, none of it on the cleared cut-out
        Rect tip = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == Color.WHITE) tip.union(x, y);
        }
        // Requiring a width over 20 pixels rules out a stray white pixel being taken for the tip.
        assertTrue(tip.width() > 20);
        for (int y = tip.top; y <= tip.bottom; y++) {
            // Every pixel inside the tip's box must have alpha of at least 0xB3, a level the
            // cleared cut-out does not reach.
            for (int x = tip.left; x <= tip.right; x++) assertTrue(Color.alpha(b.getPixel(x, y)) >= 0xB3);
        }
        // One click removes the guide, and a new profile of the same group adds none, so the guide
        // shows only on the first visit.
        guide.performClick();
        assertFalse(guide.isAttachedToWindow());
        p = profile("@TGS#102", "聊天详情(2)");
        decor = (ViewGroup) p.getWindow().getDecorView();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1).getClass().getName().endsWith("GuideView"));
    }

    @Test
    public void exitGroupAfterConfirmLeavesItAndClosesTheChat() {
        syncContacts();
        imLogin();
        // @TGS#900 is not a class group: its class row is hidden while the school row stays.
        GroupProfileActivity p = profile("@TGS#900", "聊天详情(3)");
        assertEquals("否", text(p, R.id.isClassGroup));
        assertFalse(shown(p, R.id.classGroupFrame));
        assertTrue(shown(p, R.id.schoolFrame));
        assertEquals("李校长", names(p).get(0));
        p.findViewById(R.id.exitGroup).performClick();
        // The confirm dialog; tapping cancel must close it and leave the profile open.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(text(d.getWindow().getDecorView(), "确定要退出群吗？"));
        text(d.getWindow().getDecorView(), "取消").performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.exitGroup).performClick();
        // Confirming leaves the group: the profile finishes with RESULT_OK, the IM drops 1001, and
        // the server's contact list no longer holds the group.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> p.isFinishing());
        assertEquals("退出群聊成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertFalse(imMembers("@TGS#900").contains("1001"));
        for (ArtGroupEntity g : Api.getInstance().getContacts("").toBlocking().first().group) assertNotEquals("@TGS#900", g.realmGet$im_group_id());
        // Passing RESULT_OK back with the same intent the chat used makes the chat finish as well.
        shadowOf(chat).receiveResult(toProfile, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
    }

    /** The data file with @TGS#102 grown to 16 members (1001, 4001..4014, owner 1003 last). */
    private static String bigGroup() throws Exception {
        // Adds users 4001..4014 and makes groups[1] hold 1001, 4001..4014 and 1003, 16 in all. Ids
        // are zero-padded: i=3 gives "40"+"0"+"3" = "4003", and i=14 gives "4014".
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/school-data.json")), "UTF-8")).getAsJsonObject();
        JsonArray members = new JsonArray();
        members.add("1001");
        for (int i = 1; i <= 14; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", "40" + (i < 10 ? "0" : "") + i);
            u.addProperty("realname", "成员" + i);
            d.getAsJsonArray("users").add(u);
            members.add(u.get("id"));
        }
        members.add("1003");
        d.getAsJsonArray("groups").get(1).getAsJsonObject().add("members", members);
        // A temporary copy, deleted at JVM exit, so the shared data file stays unchanged for other
        // tests.
        File f = File.createTempFile("big-group", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), d.toString().getBytes("UTF-8"));
        return f.getPath();
    }

    @Test
    public void overFifteenMembersShowFifteenOwnerFirstAndAllOnMore() throws Exception {
        // Loaded before syncContacts and imLogin, so both run against the grown group.
        TIMServer.load(bigGroup());
        syncContacts();
        imLogin();
        GroupProfileActivity p = profile("@TGS#102", "聊天详情(16)");
        List<String> shown = names(p);
        // The profile caps the list at 15 cells: 1003 first, then 1001 and 4001..4013. That puts
        // 成员13 at index 14 and leaves 4014 for the more list.
        assertEquals(15, shown.size());
        assertEquals("陈老师", shown.get(0));
        assertEquals("成员13", shown.get(14));
        assertTrue(shown(p, R.id.moreFrame));
        p.findViewById(R.id.moreFrame).performClick();
        Intent more = shadowOf(p).getNextStartedActivity();
        // The owner id goes to the more screen, which likewise lists 1003 first.
        assertEquals("1003", more.getStringExtra("groupOwner"));
        final GroupMoreMembersActivity m = Robolectric.buildActivity(GroupMoreMembersActivity.class, more).setup().get();
        waitFor(() -> title(m).equals("更多成员(16)"));
        List<String> all = names(m);
        // All 16 members appear, with 成员14 last at index 15; tapping it must open the profile page
        // for 4014.
        assertEquals(16, all.size());
        assertEquals("陈老师", all.get(0));
        assertEquals("张老师", all.get(1));
        assertEquals("成员14", all.get(15));
        tapMember(m, 15, "4014");
    }

    @Test
    public void withoutTheImServerTheCachedGroupAndMembersAreShownOwnerFirst() {
        syncContacts();
        imLogin();
        // Visiting both groups while the IM answers fills the local caches that the later visits
        // fall back on.
        profile("@TGS#101", "聊天详情(6)");
        profile("@TGS#102", "聊天详情(2)");
        TIMServer.load("stubs/missing.json"); // the IM stand-in now knows no group
        GroupProfileActivity p = profile("@TGS#101", "聊天详情(6)");
        assertEquals("周五家长会", text(p, R.id.groupNotificationText));
        // The notice text is filled from the cache but its row stays hidden, and no loading dialog
        // is left open.
        assertFalse(shown(p, R.id.groupNotification));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        p = profile("@TGS#102", "聊天详情(2)");
        assertEquals("高一(2)班", text(p, R.id.groupName));
        assertEquals(Arrays.asList("陈老师", "张老师"), names(p));
        // start() is called directly because the two-member profile hides the more row.
        GroupMoreMembersActivity.start(p, "@TGS#102", "1003");
        final GroupMoreMembersActivity m = Robolectric.buildActivity(GroupMoreMembersActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        waitFor(() -> title(m).equals("更多成员(2)"));
        assertEquals(Arrays.asList("陈老师", "张老师"), names(m));
    }

    /**
     * Like profile() but for a one-to-one chat. The icon starts the settings with the peer id as
     * userID, and the title is checked once the loading dialog has closed.
     */
    private UserSettingProfileActivity userSettings(String user, final String title) {
        chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(user, TIMConversationType.C2C)).setup().get();
        idle();
        chat.findViewById(R.id.chat_user_info).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(user, next.getStringExtra("userID"));
        final UserSettingProfileActivity u = Robolectric.buildActivity(UserSettingProfileActivity.class, next).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(title, title(u));
        return u;
    }

    @Test
    public void userChatSettingsShowTheNameAndPinTheChat() {
        syncContacts();
        imLogin();
        SwitchButton top = (SwitchButton) userSettings("1003", "陈老师").findViewById(R.id.top);
        assertFalse(top.isChecked());
        top.toggle();
        idle();
        // Pinning a one-to-one chat posts a ConversationTopEvent keyed by the user id and stores
        // the pin time in GroupInfoCache under that same id.
        ConversationTopEvent te = (ConversationTopEvent) events.got.get(0);
        assertEquals("1003", te.identify);
        assertTrue(te.isTop);
        assertEquals(GroupInfoCache.getInstance().getConversationTop("1003"), Long.valueOf(te.topTime));
        assertTrue(((SwitchButton) userSettings("1003", "陈老师").findViewById(R.id.top)).isChecked());
        // An id the contacts do not know, 9999, yields an empty title.
        userSettings("9999", "");
    }
}
