/*
 * Drives ChatActivity end to end on messages injected with TIMServer.deliver and checks both the
 * adapter rows and what TIMManager stores afterwards. row and menu find a drawn message row after
 * layout and work its long-press popup. camera goes through the more panel to a capture intent and
 * feeds a result back. Each step follows ChatBase's order: imLogin before any delivery, openChat
 * to enter the screen, and idle after an action so posted callbacks land before the asserts.
 * MessageKindsTest reuses row from here.
 */
package com.lanbelio.client.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.activity.GroupProfileActivity;
import com.lanbelio.client.im.activity.UserSettingProfileActivity;
import com.lanbelio.client.im.model.message.Message;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMServer;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import me.nereo.multi_image_selector.bean.ImageResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen (ChatActivity): history, sending, drafts, media, the message menu, and forwarding (ForwardActivity). */
public class ChatScreenTest extends ChatBase {

    static String row0(ListView tab) {
        // Builds row 0 fresh with a null convertView instead of reading a child, so the tab needs
        // no layout; here @TGS#102 is the only conversation, so row 0 is its row.
        View row = tab.getAdapter().getView(0, null, tab);
        return ((TextView) row.findViewById(R.id.last_message)).getText().toString();
    }

    @Test
    public void groupChatPagesHistorySendsAndKeepsDraft() throws Exception {
        imLogin();
        // 25 messages, 5 more than the 20-row first page, so the scroll below has m0..m4 left to
        // fetch.
        for (int i = 0; i < 25; i++) TIMServer.deliver(GROUP, "@TGS#102", "1003", text("m" + i));
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The chat tab is hosted alongside so its row can be checked after a send and after the
        // chat closes with a draft.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new YiLetterFragment()).commitNow();
        ListView tab = (ListView) host.get().findViewById(R.id.imh_conversation_list);

        ActivityController<ChatActivity> c = openChat("@TGS#102", GROUP, "102");
        ChatActivity chat = c.get();
        assertEquals("高一(2)班(2)", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());
        ListView list = list(chat);
        // The first page holds the newest 20 of m0..m24, oldest first: m5 at index 0 through m24
        // at the end.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("m5", summary(list, 0));
        assertEquals("m24", last(list));
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        // The scroll listener sits in AbsListView's mOnScrollListener field, so it is read by
        // reflection and called directly: the list is reported at rest with item 0 first visible,
        // and the older page loads.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
        scroll.onScroll(list, 0, 5, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        // 20 + 5 = 25 rows once the older page is prepended, and m0 is now at the top.
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("m0", summary(list, 0));

        EditText input = (EditText) chat.findViewById(R.id.imh_input);
        input.setText("大家好");
        chat.findViewById(R.id.imh_btn_send).performClick();
        idle();
        assertEquals("大家好", last(list));
        // A successful send clears the input, stores the text as the conversation's newest
        // message, and updates the tab's row with it.
        assertEquals("", input.getText().toString());
        assertEquals("大家好", lastStored(GROUP, "@TGS#102"));
        assertEquals("大家好", row0(tab));
        input.setText("考试作弊");
        chat.findViewById(R.id.imh_btn_send).performClick();
        idle();
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // This text is rejected: its row shows the error description in rightDesc while the stored
        // newest message stays the earlier one, so a rejected send never reaches the conversation.
        assertEquals("内容含有敏感词", ((TextView) row.findViewById(R.id.rightDesc)).getText().toString());
        assertEquals("大家好", lastStored(GROUP, "@TGS#102"));

        age(GROUP, "@TGS#102", 60);
        input.setText("没写完");
        // Destroying the chat with text still in the input saves it as a draft; pausing and
        // resuming the host refreshes the tab, whose row then shows the draft marker before the
        // text.
        c.pause().stop().destroy();
        host.pause().resume();
        assertEquals("[草稿]没写完", row0(tab));

        chat = openChat("@TGS#102", GROUP, "102").get();
        list = list(chat);
        // Reopening puts the draft back into the input and loads the newest page of 20 again; it
        // ends with the last successful send, since the rejected message was never stored.
        assertEquals("没写完", ((EditText) chat.findViewById(R.id.imh_input)).getText().toString());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("大家好", last(list));
        // In a group chat the header's info button opens GroupProfileActivity with the peer under
        // groupID.
        chat.findViewById(R.id.chat_user_info).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("@TGS#102", profile.getStringExtra("groupID"));
    }

    /** The row of the message with this summary, in the laid-out list. */
    static View row(ListView list, String summary) {
        // Only laid-out rows are children, so layout comes first; a message whose row falls
        // outside the 480x800 window is not found and the AssertionError names its summary.
        layout((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Children are matched by their adapter position, because child index and adapter
            // position differ once the list is scrolled.
            if (summary.equals(summary(list, list.getPositionForView(v)))) return v;
        }
        throw new AssertionError("no row " + summary);
    }

    /** Long-presses the message's bubble, taps the menu item and returns the menu's labels. */
    static String menu(ListView list, String summary, String item) {
        View row = row(list, summary);
        // A received message shows the left bubble and an own message the right one; the visible
        // bubble takes the long press.
        View bubble = row.findViewById(R.id.leftMessage).getVisibility() == View.VISIBLE ? row.findViewById(R.id.leftMessage) : row.findViewById(R.id.rightMessage);
        assertTrue(bubble.performLongClick());
        // The menu is the latest popup the application shadow recorded; the first child of its
        // content view is the bar of item labels.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup bar = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        String labels = "";
        for (int i = 0; i < bar.getChildCount(); i++) {
            labels += ((TextView) bar.getChildAt(i)).getText() + " ";
            // Every label is collected but only the one equal to item is clicked, so an empty item
            // just reads the menu.
            if (item.equals(((TextView) bar.getChildAt(i)).getText().toString())) bar.getChildAt(i).performClick();
        }
        idle();
        return labels.trim();
    }

    @Test
    public void oneToOneChatSendsMediaResendsAndActsOnMessages() throws Exception {
        imLogin();
        TIMServer.deliver(C2C, "2001", "2001", text("老师好"));
        ChatActivity chat = openChat("2001", C2C, null).get();
        ListView list = list(chat);
        assertEquals("王小明", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());

        File img = new File(chat.getCacheDir(), "p.jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[]{1, 2, 3}); }
        // Two picks: an existing file and the same path with x appended, which doesn't exist. The
        // first is sent as an image and the second raises the file-not-exist toast.
        Intent picked = new Intent().putExtra("select_result", new ArrayList<>(Arrays.asList(
                new ImageResult(img.getPath(), true), new ImageResult(img.getPath() + "x", false))));
        chat.onActivityResult(103, Activity.RESULT_OK, picked);
        idle();
        // 老师好's arrival is reported after the chat read it with the history page: still one row
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[图片]", last(list));
        // The stored newest message carries a TIMImageElem, so the image reached the conversation
        // and not only the list.
        assertTrue(TIMManager.getInstance().getConversation(C2C, "2001").getLastMsgs(1).get(0).getElement(0) instanceof TIMImageElem);
        assertEquals(chat.getString(R.string.chat_file_not_exist), ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.imh_btn_voice).performClick();
        View press = chat.findViewById(R.id.imh_voice_press);
        // Down at time 0 and up at 10 ms: the press is too short, so a toast appears and no row is
        // added, leaving the count at 2.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        press.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        chat.findViewById(R.id.imh_btn_voice).performClick();

        // A second chat is open while the session is logged out, which makes the send below fail;
        // the null check after the resend shows that chat sent nothing.
        ActivityController<ChatActivity> other = openChat("1003", C2C, null);
        TIMManager.getInstance().logout(null);
        ((EditText) chat.findViewById(R.id.imh_input)).setText("再发一次");
        chat.findViewById(R.id.imh_btn_send).performClick();
        idle();
        // The failed message is row 2, after the received text and the image, and its row shows
        // the sendError marker.
        assertTrue(((Message) list.getAdapter().getItem(2)).isSendFail());
        View error = row(list, "再发一次").findViewById(R.id.sendError);
        assertEquals(View.VISIBLE, error.getVisibility());
        imLogin();
        // After signing in again, tapping the marker resends in place: the count stays 3, the flag
        // clears and the text becomes the stored newest message.
        error.performClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(((Message) list.getAdapter().getItem(2)).isSendFail());
        assertEquals("再发一次", lastStored(C2C, "2001"));
        // only the chat that holds the failed message resends it
        assertNull(lastStored(C2C, "1003"));
        other.pause().stop().destroy();

        menu(list, "老师好", "复制");
        // Copy puts the message text on the system clipboard as item 0 of the primary clip.
        assertEquals("老师好", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(list, "老师好", "转发");
        Intent fwd = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), fwd.getComponent().getClassName());
        ForwardActivity forward = Robolectric.buildActivity(ForwardActivity.class, fwd).setup().get();
        assertEquals("老师好", ((TextView) forward.findViewById(R.id.imh_forward_content)).getText().toString());
        // ForwardActivity shows the content and at once starts ArtContactActivity in single-choose
        // mode to pick the target.
        Intent choose = shadowOf(forward).getNextStartedActivity();
        assertEquals(ArtContactActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(ArtContactActivity.CONTACTS_TYPE_CHOOSE_SINGLE, choose.getIntExtra("contacts_type", 0));
        ArtGroupEntity group = new ArtGroupEntity();
        group.realmSet$im_group_id("@TGS#900");
        EventBus.getDefault().post(new ForwardEvent(forward, group));
        // The ForwardEvent is posted twice, yet the target group ends with one message, so a
        // repeated selection does not send again.
        EventBus.getDefault().post(new ForwardEvent(forward, group));
        idle();
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TIMManager.getInstance().getConversation(GROUP, "@TGS#900").getLastMsgs(5).size());
        assertEquals("老师好", lastStored(GROUP, "@TGS#900"));
        forward.finish();
        // ForwardActivity.start opens the forward screen for a given Message; a user target sends
        // to that user's one-to-one conversation.
        ForwardActivity.start(chat, (Message) list.getAdapter().getItem(0));
        forward = Robolectric.buildActivity(ForwardActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ArtUserEntity user = new ArtUserEntity();
        user.realmSet$id("1002");
        EventBus.getDefault().post(new ForwardEvent(forward, user));
        idle();
        assertEquals("老师好", lastStored(C2C, "1002"));

        menu(list, "老师好", "删除");
        // Deleting removes both the row and the stored message: the image becomes row 0, and the
        // conversation returns 2 of the 10 asked for.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[图片]", summary(list, 0));
        assertEquals(2, TIMManager.getInstance().getConversation(C2C, "2001").getLastMsgs(10).size());

        // In a one-to-one chat the info button opens UserSettingProfileActivity with the peer
        // under userID.
        chat.findViewById(R.id.chat_user_info).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserSettingProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("userID"));
    }

    /** Writes the file that a camera app was handed (EXTRA_OUTPUT) and returns to the chat. */
    static void camera(ChatActivity chat, int button) throws Exception {
        chat.findViewById(R.id.imh_btn_more).performClick();
        chat.findViewById(button).performClick();
        // The capture button starts its intent for result; the shadow hands back that intent so
        // the same one can be answered below.
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI, so the bytes go through the content resolver rather than a
        // file path.
        assertEquals("content", out.getScheme());
        // unbuffered; left open, as closing it needs java.io opened to Robolectric
        chat.getContentResolver().openOutputStream(out).write(new byte[]{1, 2, 3});
        // The result carries no data, so the chat must take the media from the URI it handed out.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void cameraPhotoAndVideoAreSentAndPictureMenuOffersCorrection() throws Exception {
        imLogin();
        TIMServer.deliver(C2C, "2001", "2001", text("老师好"));
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
            // Both capture actions get a resolving activity registered in the package manager, so
            // each capture intent has a handler.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), new ResolveInfo() {{
                activityInfo = new ActivityInfo();
                activityInfo.packageName = "camera";
                activityInfo.name = "Camera";
            }});
        }
        ChatActivity chat = openChat("2001", C2C, null).get();
        ListView list = list(chat);
        camera(chat, R.id.imh_btn_photo);
        assertEquals("[图片]", last(list));
        camera(chat, R.id.imh_btn_video);
        assertEquals("[视频]", last(list));
        assertTrue(TIMManager.getInstance().getConversation(C2C, "2001").getLastMsgs(1).get(0).getElement(0) instanceof TIMVideoElem);

        // Menus differ by kind: text has copy, forward and delete, video adds the favourite item,
        // and an image adds the correction item as well, whose tap shows a toast.
        assertEquals("复制 转发 删除", menu(list, "老师好", ""));
        assertEquals("复制 转发 收藏 删除", menu(list, "[视频]", ""));
        assertEquals("复制 转发 收藏 删除 批改", menu(list, "[图片]", "批改"));
        assertEquals("批改的操作", ShadowToast.getTextOfLatestToast());
        signIn("student");
        // After signIn("student") the image menu lacks the correction item, so that item depends
        // on the signed-in role.
        assertEquals("复制 转发 收藏 删除", menu(list, "[图片]", ""));
    }
}
