/*
 * Robolectric tests for a web page's top-right menu, covering its share rows (chat forward, friend
 * circle, WeChat) and its collect and uncollect rows. Each test starts a WebActivity, drives the
 * menu through the small helpers below, and checks three results. The first is the local
 * collection record. The second is the entry the StubServer holds. The third is the toasts,
 * started intents and EventBus events. The helpers `menu`, `choose` and `rows` each open a fresh
 * popup, and `board` reads the most recent dialog. `held` and `forwarded` use reflection to read
 * static state of StubServer and ForwardActivity.
 */
package com.lanbelio.client.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.ArtCollectionYN;
import com.lanbelio.client.bean.Url;
import com.lanbelio.client.db.ArtCollectionYNDB;
import com.lanbelio.client.event.CollectCancelEvent;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.collect.CoursewareFolderSnapshot;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.im.model.message.CustomMessage;
import com.lanbelio.client.ui.activity.ForwardActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.stub.StubServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page's menu: share (chat forward, friend circle, WeChat) and collect / uncollect through the server. */
public class WebCollectShareTest extends WebTestBase {
    /**
     * Expected as the link in forwarded cards, server entries and opened intents.
     */
    private static final String URL = "https://h5.studio-app.example/h5/news/9";
    /**
     * A JSON body without braces, so tests can pass it to js(...) or append extra fields after a
     * comma.
     */
    private static final String INFO = "\"title\":\"开放日\",\"desc\":\"欢迎参观\",\"live_id\":\"n9\",\"img\":\"https://img.studio-app.example/9.jpg\",\"url\":\"" + URL + "\"";

    /**
     * Builds a type 10 article with a fixed title, url and image; tests override the type and
     * other fields when needed.
     */
    private static BaseBean article(String mainid) {
        BaseBean b = new BaseBean();
        b.type = 10;
        b.mainid = mainid;
        b.title = "校园开放日";
        b.url = URL;
        b.imgurl = "https://img.studio-app.example/9.jpg";
        return b;
    }

    /**
     * Clicking img1Frame must open a popup; the assertion fails at once if the click showed
     * nothing, for example when the button is hidden.
     */
    private static PopupWindow menu(Activity a) {
        a.findViewById(R.id.img1Frame).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p;
    }

    /**
     * Dismisses the popup before reading its rows so that the next menu() call works on a fresh
     * popup; the content view can still be read after dismissal.
     */
    private static List<String> rows(Activity a) {
        PopupWindow p = menu(a);
        p.dismiss();
        return texts(p.getContentView());
    }

    private static void choose(Activity a, String row) {
        tap(menu(a).getContentView(), row);
    }

    /**
     * Returns the decor view of the latest dialog, which is the share board, and asserts that it
     * is showing.
     */
    private static View board() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    /**
     * The next started intent must target ForwardActivity; the message is then read from the
     * static field `pending`, which is why get(null) works here.
     */
    private static CustomBean forwarded() throws Exception {
        assertEquals(ForwardActivity.class.getName(), next().getComponent().getClassName());
        Field f = ForwardActivity.class.getDeclaredField("pending");
        f.setAccessible(true);
        return ((CustomMessage) f.get(null)).customBean;
    }

    /** What the server stand-in holds for this collectid (null when nothing). */
    @SuppressWarnings("unchecked")
    private static JsonObject held(String collectid) throws Exception {
        // Iterates under the StubServer class lock and returns the first entry whose collectid
        // matches, or null when none matches.
        Field f = StubServer.class.getDeclaredField("collections");
        f.setAccessible(true);
        synchronized (StubServer.class) {
            for (JsonObject c : (List<JsonObject>) f.get(null)) if (collectid.equals(c.get("collectid").getAsString())) return c;
        }
        return null;
    }

    /**
     * A null result means this device holds no collection record for that mainid and source type.
     */
    private static ArtCollectionYN record(String mainid, int type) {
        return ArtCollectionYNDB.getInstance().fetchCollectionYNById(mainid, type);
    }

    /**
     * Resetting after the match stops a later call with the same text, such as two failures in a
     * row, from matching the earlier toast.
     */
    private static void toast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    public static class Cancels {
        final List<String> ids = new ArrayList<>();
        /**
         * EventBus finds this handler by its public onEvent name; it records each cancelled
         * collectid in arrival order.
         */
        public void onEvent(CollectCancelEvent e) { ids.add(e.collectid); }
    }

    @Test
    public void collectAndUncollectFromTheMenu() throws Exception {
        BaseBean b = article("a77");
        // An empty description must not reach the server: `des` is among the keys asserted absent
        // below.
        b.des = "";
        b.imgheight = 480;
        b.classid = "101";
        b.coursewareFolderSnapshot = new CoursewareFolderSnapshot();
        b.coursewareFolderSnapshot.brandid = "b1";
        // Passing false opens the detail page without starting from a collection, which here is a
        // WebActivity.
        b.navToDetail(host, false);
        WebActivity w = openStarted();
        PopupWindow p = menu(w);
        assertEquals(Arrays.asList("分享", "收藏"), texts(p.getContentView()));
        tap(p.getContentView(), "收藏");
        assertFalse(p.isShowing());
        // The record appears only after the server answers, so the test polls for it before
        // reading the toast.
        waitFor(() -> record("a77", 10) != null);
        toast("收藏成功");
        // The local record stores the collectid the server assigned; the server entry is looked up
        // with that id.
        String id = record("a77", 10).realmGet$collectId();
        JsonObject c = held(id);
        assertEquals("1001", c.get("userid").getAsString());
        // Every field the server received is compared as text; fromuid arrives as the text null
        // because article() leaves it unset.
        for (String[] kv : new String[][]{{"type", "10"}, {"title", "校园开放日"}, {"mainid", "a77"}, {"url", URL}, {"imgheight", "480"},
                {"imgurl", "https://img.studio-app.example/9.jpg"}, {"fromuid", "null"}, {"duration", "0"}, {"classid", "101"}}) {
            assertEquals(kv[0], kv[1], c.get(kv[0]).getAsString());
        }
        // The courseware folder snapshot is sent serialized, so only its brandid is checked to be
        // inside it.
        assertTrue(c.get("snapshot").getAsString().contains("b1"));
        // Fields the bean never set, or left empty, must be left out of the request entirely.
        for (String k : new String[]{"imgwidth", "des", "filesize", "studyid", "imguuid", "optype"}) assertFalse(k, c.has(k));

        Cancels ev = new Cancels();
        // Registered only for the uncollect step and unregistered in finally, so a failed
        // assertion does not leave this subscriber on the shared bus.
        EventBus.getDefault().register(ev);
        try {
            p = menu(w);
            assertEquals(Arrays.asList("分享", "取消收藏"), texts(p.getContentView()));
            tap(p.getContentView(), "取消收藏");
            waitFor(() -> record("a77", 10) == null);
            toast("取消收藏成功");
            // Exactly one cancel event, carrying the same id that was collected.
            assertEquals(Arrays.asList(id), ev.ids);
            assertNull(held(id));
            assertEquals(Arrays.asList("分享", "收藏"), rows(w));
        } finally {
            EventBus.getDefault().unregister(ev);
        }
    }

    @Test
    public void collectFailuresLeaveEverythingAsItWas() throws Exception {
        // this phone recorded collection 999, the server has none (optype 2 answers status 1)
        ArtCollectionYN stale = new ArtCollectionYN();
        // Seeds a local record whose id the server does not know, so the menu offers uncollect but
        // the request fails.
        stale.realmSet$collectId("999");
        stale.realmSet$mainId("a77");
        stale.realmSet$sourceType(10);
        ArtCollectionYNDB.getInstance().insertOrUpdateCollectionYN(stale);
        WebActivity.start(host, URL, "文章", article("a77"));
        WebActivity w1 = openStarted();
        Cancels ev = new Cancels();
        EventBus.getDefault().register(ev);
        try {
            choose(w1, "取消收藏");
            toast("取消收藏失败");
            assertNotNull(record("a77", 10));
            // A failed uncollect must neither drop the local record nor post a cancel event, and
            // the menu keeps its uncollect row.
            assertTrue(ev.ids.isEmpty());
            assertEquals(Arrays.asList("分享", "取消收藏"), rows(w1));
        } finally {
            EventBus.getDefault().unregister(ev);
        }
        // the server refuses a user it does not know (status 1)
        WebActivity.start(host, URL, "文章", article("a78"));
        WebActivity w = openStarted();
        // An empty token makes the server answer status 1; the token is restored right after, so
        // the next step fails only because the server is stopped.
        GlobalConstants.auth_token = "";
        choose(w, "收藏");
        toast("收藏失败");
        assertNull(record("a78", 10));
        GlobalConstants.auth_token = "tok-teacher";
        // the server cannot be reached
        StubServer.stop();
        choose(w, "收藏");
        toast("收藏失败");
        assertNull(record("a78", 10));
        assertEquals(Arrays.asList("分享", "收藏"), rows(w));
        choose(w1, "取消收藏");
        toast("取消收藏失败");
        assertNotNull(record("a77", 10));
        // no network: nothing is sent
        shadowOf((ConnectivityManager) w.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        choose(w, "收藏");
        assertEquals("没有网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWithoutInfoCannotCollect() {
        WebActivity.start(host, URL, "通知");
        WebActivity w = openStarted();
        // The isShow call with is_show 1 precedes the menu taps; the page has no bean and has
        // received no share or collect info.
        bridge(w, "", js("isShow", "\"is_show\":1"));
        choose(w, "收藏");
        assertEquals("数据加载失败，无法收藏", ShadowToast.getTextOfLatestToast());
        choose(w, "分享");
        // Sharing without page info must not open the share board, so no dialog exists at all in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareToChatAndWeChat() throws Exception {
        BaseBean b = article("a80");
        // Type 8 gives a board without a friend-circle row.
        b.type = 8;
        WebActivity.start(host, URL, "链接", b);
        WebActivity w = openStarted();
        choose(w, "分享");
        assertEquals(Arrays.asList("聊天", "微信", "取消"), texts(board()));
        tap(board(), "微信");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // When WeChat is missing, only a toast appears and no intent is started.
        assertNull(next());
        choose(w, "分享");
        tap(board(), "聊天");
        CustomBean m = forwarded();
        // A type 8 link goes out as message type 17, carrying the bean's title, url, image and
        // mainid.
        assertEquals(Arrays.asList(17, 8), Arrays.asList(m.msgType, m.type));
        assertEquals(Arrays.asList("校园开放日", URL, "https://img.studio-app.example/9.jpg", "a80"), Arrays.asList(m.title, m.url, m.imgurl, m.mainid));

        // share info from the page of a picture set (type 2) goes out as an image card (msgType 18)
        WebActivity.startWithType(host, URL, "", 2);
        w = openStarted();
        bridge(w, "", js("shareInfo", INFO));
        choose(w, "分享");
        tap(board(), "聊天");
        m = forwarded();
        assertEquals(Arrays.asList(18, 2), Arrays.asList(m.msgType, m.type));
        assertEquals(Arrays.asList("开放日", "欢迎参观", "n9", URL), Arrays.asList(m.title, m.des, m.mainid, m.url));
        // a leave slip opened from the page is forwarded as an attendance card; back on the page its own info is shared again
        bridge(w, "", js("enterTakeOff", "\"title\":\"请假单\",\"desc\":\"病假\",\"openurl\":\"https://h5.studio-app.example/h5/leave/7\",\"img\":\"l.png\""));
        WebActivity slip = openStarted();
        choose(slip, "分享");
        tap(board(), "聊天");
        m = forwarded();
        assertEquals(Arrays.asList(19, 2), Arrays.asList(m.msgType, m.type));
        assertEquals(Arrays.asList("请假单", "病假", "https://h5.studio-app.example/h5/leave/7", "l.png"), Arrays.asList(m.title, m.desc, m.openurl, m.img));
        // After the slip closes, the first page still shares its own picture-set card (18), so the
        // slip's info did not replace it.
        slip.finish();
        choose(w, "分享");
        tap(board(), "聊天");
        assertEquals(18, forwarded().msgType);
    }

    @Test
    public void sharingSurvivesALinkedPage() throws Exception {
        article("a81").navToDetail(host, false);
        WebActivity w = openStarted();
        bridge(w, "", js("enterPersonalHomePage", "\"userid\":\"1003\""));
        // The linked personal page is opened and closed at once; the article page's share data
        // must survive it.
        openStarted().finish();
        choose(w, "分享");
        tap(board(), "聊天");
        CustomBean m = forwarded();
        assertEquals(Arrays.asList(17, 10, "a81"), Arrays.asList(m.msgType, m.type, m.mainid));
        // A fragment-only navigation on the same URL must keep the menu button visible.
        web(w).getWebViewClient().onPageStarted(webView(w), URL + "#2", null);
        assertEquals(View.VISIBLE, w.findViewById(R.id.img1Frame).getVisibility());
    }

    private List<String> boardOfArticlePage() {
        WebActivity.start(host, URL, "文章", "", 1, 10);
        WebActivity w = openStarted();
        // The menu button starts invisible for this start call; the shareInfo bridge call is made
        // before the share row is chosen.
        assertEquals(View.INVISIBLE, w.findViewById(R.id.img1Frame).getVisibility());
        bridge(w, "", js("shareInfo", INFO));
        choose(w, "分享");
        return texts(board());
    }

    @Test
    public void friendCircleByRoleAndPageInfo() throws Exception {
        assertEquals(Arrays.asList("聊天", "朋友圈", "微信", "取消"), boardOfArticlePage());
        tap(board(), "朋友圈");
        Intent i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".PostActivity"));
        Url u = (Url) i.getSerializableExtra("url");
        // The friend-circle post receives a Url carrying the page link, image and title, and the
        // fixed source label.
        assertEquals(Arrays.asList(URL, "https://img.studio-app.example/9.jpg", "官网", "开放日"),
                Arrays.asList(u.realmGet$link(), u.realmGet$icon(), u.realmGet$from(), u.realmGet$title()));
        signIn("student");
        assertEquals(Arrays.asList("聊天", "朋友圈", "微信", "取消"), boardOfArticlePage());
        // With status "1", or for a parent, the friend-circle row is dropped, while a teacher and
        // a student both get it.
        GlobalConstants.status = "1";
        assertEquals(Arrays.asList("聊天", "微信", "取消"), boardOfArticlePage());
        signIn("parent");
        assertEquals(Arrays.asList("聊天", "微信", "取消"), boardOfArticlePage());

        // a live page: share_type 0 leaves only collecting, share_type 3 a chat-only board
        signIn("teacher");
        WebActivity.start(host, URL, "直播", "live1", 1, 1);
        WebActivity w = openStarted();
        bridge(w, "", js("collectInfo", INFO));
        assertEquals(Arrays.asList("分享", "收藏"), rows(w));
        bridge(w, "", js("shareType", "\"share_type\":0"));
        // share_type 0 removes the share row and leaves only collecting.
        assertEquals(Arrays.asList("收藏"), rows(w));
        bridge(w, "", js("shareType", "\"share_type\":3"));
        bridge(w, "", js("shareInfo", INFO));
        choose(w, "分享");
        assertEquals(Arrays.asList("聊天", "取消"), texts(board()));
        // a course page (type 22): course, teacher and date make the description of what is collected
        WebActivity.startWithType(host, URL, "", 22);
        w = openStarted();
        // Course name, teacher and date sent by the page are joined with newlines into the
        // collected description.
        bridge(w, "", js("collectInfo", INFO + ",\"desc_course_name\":\"素描\",\"desc_teacher\":\"张老师\",\"desc_date\":\"周五\""));
        choose(w, "收藏");
        waitFor(() -> record("n9", 22) != null);
        JsonObject c = held(record("n9", 22).realmGet$collectId());
        assertEquals("素描\n张老师\n周五", c.get("des").getAsString());
        assertEquals(URL, c.get("url").getAsString());
    }

    @Test
    public void collectedItemsOpenByType() {
        // Each row pairs a collected type with the expected target's short class name or, for
        // documents 19 to 21, the MIME type; type 14 is not listed.
        Object[][] cases = {{1, "WebActivity"}, {2, "GalleryImageDetailActivityFromCollect"}, {3, "ImageViewActivity"}, {4, "ImageViewActivity"},
                {5, "SimplePlayActivity"}, {6, "ImageViewActivity"}, {7, "SchoolHomeActivity"}, {8, "WebActivity"}, {9, "CorrectVideoPlaying"},
                {10, "WebActivity"}, {11, "ImageViewActivity"}, {12, "SimplePlayActivity"}, {13, "ImageViewActivity"}, {15, "ClassCoursewareActivity"},
                {16, "EbookDetailActivity"}, {17, "ImageViewActivity"}, {18, "CircleDetailActivity"}, {19, "application/vnd.ms-excel"},
                {20, "application/msword"}, {21, "application/pdf"}, {22, "WebActivity"}, {23, "ImageViewActivity"}, {24, "SimplePlayActivity"}};
        for (Object[] k : cases) {
            int type = (Integer) k[0];
            BaseBean b = article("" + type);
            b.type = type;
            b.studyid = "s" + type;
            b.fromuid = "1001";
            // true marks the open as coming from a collection.
            b.navToDetail(host, true);
            Intent i = next();
            // Document types start an intent with no component, so their MIME type is compared
            // instead.
            String got = i.getComponent() != null ? i.getComponent().getShortClassName() : i.getType();
            assertTrue(type + ": " + got, got.endsWith((String) k[1]));
            switch (type) {
                case 1: case 22:
                    assertEquals(type, i.getIntExtra("basebean_type", 0));
                    assertEquals("", i.getStringExtra("extra_title"));
                    break;
                case 8: case 10:
                    assertEquals(type, i.getIntExtra("basebean_type", 0));
                    assertEquals("校园开放日", i.getStringExtra("extra_title"));
                    break;
                case 6: case 11: case 13: case 17: case 23:
                    ImageViewItem item = (ImageViewItem) ((List<?>) i.getSerializableExtra("image_items")).get(0);
                    assertEquals(18, item.getResendType());
                    assertEquals("" + type, item.getBaseBean().mainid);
                    break;
                // Video types and the spreadsheet type 19 pass the item's url as the intent data.
                case 5: case 12: case 24: case 19:
                    assertEquals(URL, i.getDataString());
                    break;
                case 7:
                    assertEquals(Arrays.asList("7", "校园开放日"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("title")));
                    break;
                case 9:
                    assertEquals(Arrays.asList("9", "s9", URL), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("studyid"), i.getStringExtra("url")));
                    break;
                case 15:
                    assertEquals(15, i.getIntExtra("folder_id", 0));
                    // Opening a folder from a collection leaves Studiokejian equal to Studioid.
                    assertEquals(GlobalConstants.Studioid, GlobalConstants.Studiokejian);
                    break;
                case 16:
                    assertEquals("16", i.getStringExtra("key_book_id"));
                    break;
                case 18:
                    assertEquals(Arrays.asList("1001", "18", "返回"), Arrays.asList(i.getStringExtra("fromuid"), i.getStringExtra("mainid"), i.getStringExtra("backTitle")));
                    break;
            }
        }
        BaseBean folder = article("15");
        folder.type = 15;
        // Outside a collection, the folder's brandid comes from its snapshot JSON and is stored in
        // Studiokejian, b7 here.
        folder.snapshot = "{\"brandid\":\"b7\"}";
        folder.navToDetail(host, false);
        assertEquals(15, next().getIntExtra("folder_id", 0));
        assertEquals("b7", GlobalConstants.Studiokejian);
        BaseBean unknown = article("x");
        unknown.type = 99;
        // An unknown type starts nothing and shows a prompt to update instead.
        unknown.navToDetail(host, true);
        assertNull(next());
        assertEquals("当前内容未知，请更新最新版本", ShadowToast.getTextOfLatestToast());
    }
}
