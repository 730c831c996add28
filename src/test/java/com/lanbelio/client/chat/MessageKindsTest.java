/*
 * Feeds one group conversation each plain element kind, two custom JSON cards and a member join,
 * then checks the chat's summaries and how card rows render and respond. The test registers itself
 * on EventBus so onEvent collects CirCleChangeEvent notices, which a custom message from pyqadmin
 * produces; it unregisters at the end. A second test covers a custom element whose data isn't
 * JSON, from a cached sender.
 */
package com.lanbelio.client.chat;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.im.ChatActivity;
import com.lanbelio.client.im.emoj.custom.CustomFaceConversionUtil;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.model.conversation.Conversation;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMServer;
import com.tencent.TIMSnapshot;
import com.tencent.TIMSoundElem;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MessageFactory kinds, their summaries and rows, custom cards, circle notices. */
public class MessageKindsTest extends ChatBase {
    /**
     * Filled by onEvent only between the register and unregister calls in the first test.
     */
    public final List<CirCleChangeEvent> circle = new ArrayList<>();

    /**
     * The de.greenrobot EventBus finds this subscriber by its onEvent method name once the test
     * registers itself.
     */
    public void onEvent(CirCleChangeEvent e) {
        circle.add(e);
    }

    static TIMCustomElem custom(String json) {
        TIMCustomElem e = new TIMCustomElem();
        e.setData(json.getBytes());
        return e;
    }

    static void from(String sender, TIMElem... elems) {
        // Each element goes out as its own message from sender to group @TGS#900, in argument
        // order.
        for (TIMElem e : elems) TIMServer.deliver(GROUP, "@TGS#900", sender, e);
    }

    @Test
    public void kindsSummariesCardsAndCircleNotices() throws Exception {
        imLogin();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The chat tab is hosted so the later pyqadmin delivery can be checked against its rows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new YiLetterFragment()).commitNow();
        EventBus.getDefault().register(this);

        TIMServer.deliver(GROUP, "@TGS#900", "1002", text("看"));
        TIMImageElem image = new TIMImageElem();
        image.setPath(host.getCacheDir() + "/none.jpg");
        TIMSoundElem sound = new TIMSoundElem();
        sound.setDuration(3);
        TIMVideoElem video = new TIMVideoElem();
        video.setVideo(new TIMVideo());
        video.setSnapshot(new TIMSnapshot());
        // The cards differ by msgType: the summaries below show 17 as a forward card and 19 as an
        // attendance card.
        from("1002", image, sound, video,
                custom("{\"msgType\":17,\"type\":16,\"title\":\"好书分享\",\"des\":\"一本书\"}"),
                custom("{\"msgType\":19,\"type\":1,\"title\":\"上午点名\",\"desc\":\"请到场\",\"openurl\":\"http://x/kq\"}"));
        // Adding a member to the group produces a system row in the chat.
        TIMServer.addMember("@TGS#900", "2002");
        idle();

        ChatActivity chat = openChat("@TGS#900", GROUP, null).get();
        ((TextView) chat.findViewById(R.id.imh_input)).setText("好");
        chat.findViewById(R.id.imh_btn_send).performClick();
        idle();
        chat.findViewById(R.id.imh_btn_face).performClick();
        GridView faces = (GridView) chat.findViewById(R.id.imh_panel_face);
        // Tapping position 1 of the face panel sends that face as an own message after the sent
        // text.
        faces.performItemClick(null, 1, 1);
        idle();
        ListView list = list(chat);
        // The expected summary is the name of the default package's face at index 1, the item
        // tapped above.
        String face = CustomFaceConversionUtil.getInstace().getFaces(CustomFaceConversionUtil.DEFAULT_PACKAGE).get(1).getFaceName();
        // Nine rows in arrival order: text, image, sound and video, the two cards, the join
        // notice, then the sent text and face.
        String[] expect = {"看", "[图片]", "[语音]", "[视频]", "[转发]", "[考勤]", "赵小红 加入群聊", "好", face};
        assertEquals(expect.length, list.getAdapter().getCount());
        for (int i = 0; i < expect.length; i++) assertEquals(expect[i], summary(list, i));

        View card = ChatScreenTest.row(list, "[考勤]");
        assertEquals("上午点名", ((TextView) card.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("点名", ((TextView) card.findViewById(R.id.custom_from)).getText().toString());
        // Clicking the card's bubble opens WebActivity with the card's openurl under WEB_URL.
        card.findViewById(R.id.leftMessage).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://x/kq", web.getStringExtra(WebActivity.WEB_URL));
        // The msgType 17 card with type 16 shows an e-book source label.
        assertEquals("电子书", ((TextView) ChatScreenTest.row(list, "[转发]").findViewById(R.id.custom_from)).getText().toString());
        assertEquals("赵小红 加入群聊", ((TextView) ChatScreenTest.row(list, "赵小红 加入群聊").findViewById(R.id.systemMessage)).getText().toString());

        TIMServer.deliver(C2C, "pyqadmin", "pyqadmin", custom("{\"topic\":\"t1\",\"mid\":\"c1\",\"tag\":\"COMMENT_PUB\",\"uid\":\"1002\",\"content\":\"评论了你\"}"));
        idle();
        ListView tab = (ListView) host.findViewById(R.id.imh_conversation_list);
        // The comment notice from pyqadmin never becomes a tab row; it is stored as one unread
        // circle record and posted as a CirCleChangeEvent with its mid.
        for (int i = 0; i < tab.getAdapter().getCount(); i++) assertNotEquals("pyqadmin", ((Conversation) tab.getAdapter().getItem(i)).getIdentify());
        assertEquals(1, new ArtCircleCustomDB().fetchAllNoRead().size());
        assertEquals("c1", circle.get(0).circleCustom.realmGet$mid());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void unreadableCardFromMemberWithoutSex() {
        imLogin();
        ArtUserEntity head = new ArtUserEntity();
        head.realmSet$id("1002");
        head.realmSet$username("李校长");
        head.realmSet$type("11");
        // The cached sender has type "11" and no sex, and the row's role icon falls back to
        // icon_teacher_defaut.
        UserCache.getInstance().addUser(Arrays.asList(head));
        // Data that isn't JSON still produces a row, summarised as a forward card.
        from("1002", custom("not json"));
        idle();
        ListView list = list(openChat("@TGS#900", GROUP, null).get());
        View row = ChatScreenTest.row(list, "[转发]");
        assertEquals(R.drawable.icon_teacher_defaut, shadowOf(((ImageView) row.findViewById(R.id.contact_role_iv)).getDrawable()).getCreatedFromResId());
        // a card that can't be read can only be deleted
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        // The long press goes through the list's item listener rather than the bubble, and the
        // latest popup's bar is read as in menu().
        ViewGroup bar = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(1, bar.getChildCount());
        assertEquals("删除", ((TextView) bar.getChildAt(0)).getText().toString());
    }
}
