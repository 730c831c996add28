/*
 * Exercises WebActivity through its static start methods and the WebTestBase helpers. host starts
 * screens, next and openStarted read or build the started intent, web and webView reach the shadow
 * and the real WebView, and bridge feeds page text plus a JSON call built by js into the
 * page-script interface. The tests check which extras each start form writes and how the screen
 * reads them, the headers and user agent the page loads with, and how the chrome client handles
 * title and progress. They also cover back and full-screen handling, which links the web client
 * takes over, the actions the script can call, and what webClose stores and posts. Each test
 * starts from a fresh screen, and several of them compare against the last url loaded into the
 * WebView.
 */
package com.lanbelio.client.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.contacts.activity.ApproverActivity;
import com.lanbelio.client.contacts.bean.ApproverBean;
import com.lanbelio.client.event.ArtContactRefreshEvent;
import com.lanbelio.client.event.BindStudentEvent;
import com.lanbelio.client.event.CorrectRefreshEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.event.StudyRefreshEvent;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.im.bean.collect.BaseBean;
import com.lanbelio.client.im.bean.custom.CustomBean;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;
import com.tencent.TIMConversationType;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity: start forms, page load, title, back, links and the page script's calls (invokeMethod). */
public class WebActivityTest extends WebTestBase {
    /**
     * The page every test opens; checks compare loaded urls against it, and bridge calls are
     * answered only while the loaded page stays on this host.
     */
    private static final String URL = "https://h5.studio-app.example/h5/news/1";

    private WebActivity page() {
        // The default title "通知" is what the toolbar falls back to when a new page starts.
        WebActivity.start(host, URL, "通知");
        return openStarted();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for comparison.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static List<String> menu(Activity a) {
        // Clicking img1Frame opens the menu popup; it is closed again after the check so later
        // clicks start fresh.
        a.findViewById(R.id.img1Frame).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.dismiss();
        return texts(p.getContentView());
    }

    @Test
    public void startFormsCarryTheirExtrasAndTheScreenReadsThem() {
        BaseBean b = new BaseBean();
        b.type = 8;
        b.mainid = "m8";
        // The three-argument form writes extra_url, extra_title and studio_id.
        WebActivity.start(host, URL, "t1", "live1");
        Intent i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Arrays.asList(URL, "t1", "live1"), Arrays.asList(i.getStringExtra("extra_url"), i.getStringExtra("extra_title"), i.getStringExtra("studio_id")));
        // In this form the trailing numbers go to friendTransmitFlag, 1, and basebean_type, 10.
        WebActivity.start(host, URL, "t2", "live2", 1, 10);
        i = next();
        assertEquals("live2", i.getStringExtra("studio_id"));
        assertEquals(10, i.getIntExtra("basebean_type", 0));
        assertEquals(1, i.getIntExtra("friendTransmitFlag", 0));
        WebActivity.startWithType(host, URL, "t3", 22);
        assertEquals(22, next().getIntExtra("basebean_type", 0));
        // Forms taking a bean copy the bean's type, 8 here, into basebean_type.
        WebActivity.start(host, URL, "t4", b, 1);
        i = next();
        assertEquals(1, i.getIntExtra("friendTransmitFlag", 0));
        assertEquals(8, i.getIntExtra("basebean_type", 0));
        // Passing true sets isDes; the isDes test further down shows what the screen does with it.
        WebActivity.start(host, URL, "t5", b, true, 1);
        i = next();
        assertTrue(i.getBooleanExtra("isDes", false));
        assertEquals(1, i.getIntExtra("friendTransmitFlag", 0));
        WebActivity.start(host, URL, "t6", b, true);
        assertTrue(next().getBooleanExtra("isDes", false));

        // collect bean: the menu shows share and collect; titleStyle 0 with collectFlag 0: close mark, share only
        WebActivity.start(host, URL, "t7", b);
        WebActivity w = openStarted();
        // assertSame shows the bean reaches the screen as the same object, not as a copy made
        // through the intent extras.
        assertSame(b, w.getMessage());
        assertEquals(View.VISIBLE, shown(w, R.id.img1Frame));
        assertEquals(View.VISIBLE, shown(w, R.id.app_bar_layout));
        assertEquals("‹ 返回", text(w, R.id.ui_bar_left));
        // With a bean and the default style, the screen shows a back label and a menu with share
        // and collect.
        assertEquals(Arrays.asList("分享", "收藏"), menu(w));
        // titleStyle 0 replaces the back label with a close mark, and collectFlag 0 leaves share
        // as the only menu item.
        WebActivity.start(0, host, URL, "t8", b, 0);
        i = next();
        assertEquals(0, i.getIntExtra("titleStyle", 1));
        assertEquals(0, i.getIntExtra("collectFlag", 1));
        w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertEquals("✕", text(w, R.id.ui_bar_left));
        assertEquals(Arrays.asList("分享"), menu(w));
        // forms without a bean clear the last one; titleStatus 1 hides the title bar
        WebActivity.start(host, URL, "t9", 1);
        i = next();
        assertEquals(1, i.getIntExtra("titleStatus", 0));
        w = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertNull(w.getMessage());
        // With no bean, the menu frame is INVISIBLE rather than GONE.
        assertEquals(View.GONE, shown(w, R.id.app_bar_layout));
        assertEquals(View.INVISIBLE, shown(w, R.id.img1Frame));
    }

    @Test
    public void pageLoadsWithHeadersUserAgentAndTitles() {
        WebActivity.start(host, URL, "通知", "live9");
        WebActivity w = openStarted();
        ShadowWebView sw = web(w);
        assertEquals(URL, sw.getLastLoadedUrl());
        Map<String, String> h = sw.getLastAdditionalHttpHeaders();
        // The headers carry the signed-in account's token, id and user type, the platform, and the
        // studio id passed to start.
        assertEquals("tok-teacher", h.get("token"));
        assertEquals("1001", h.get("userid"));
        assertEquals("11", h.get("usertype"));
        assertEquals("android", h.get("platform"));
        assertEquals("live9", h.get("studio_liveid"));
        // The useragent header is the app tag built from the studio_id string resource.
        String tag = "[zhxy-android," + w.getString(R.string.studio_id) + "]";
        assertEquals(tag, h.get("useragent"));
        String ua = webView(w).getSettings().getUserAgentString();
        assertTrue(ua, ua.contains(tag + " zhxy "));
        Set<String> pairs = new HashSet<>();
        for (Map.Entry<String, String> e : h.entrySet()) if (!"useragent".equals(e.getKey())) pairs.add(e.getKey() + "=" + e.getValue());
        // After the tag and " zhxy " (6 characters), the user agent lists every other header as
        // key=value joined by "&"; sets are compared, so order does not matter.
        assertEquals(pairs, new HashSet<>(Arrays.asList(ua.substring(ua.indexOf(" zhxy ") + 6).split("&"))));
        // The activity itself is registered as the page's script interface under the name
        // jsInterface.
        assertSame(w, sw.getJavascriptInterface("jsInterface"));
        assertTrue(webView(w).getSettings().getJavaScriptEnabled());
        // a secure page's plain-http scripts are blocked (pictures still load)
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView(w).getSettings().getMixedContentMode());
        assertEquals("通知", text(w, R.id.toolbar_title));

        WebChromeClient c = sw.getWebChromeClient();
        // The Java literal holds a backslash followed by n, not a newline; that pair splits the
        // title into a top and a bottom line shown in place of the single title.
        c.onReceivedTitle(webView(w), "高一(1)班\\n周五家长会");
        assertEquals(View.GONE, shown(w, R.id.toolbar_title));
        assertEquals(View.VISIBLE, shown(w, R.id.topBottomTitleLl));
        assertEquals("高一(1)班", text(w, R.id.toolbarTopTitle));
        assertEquals("周五家长会", text(w, R.id.toolbarBottomTitle));
        // A title without the pair brings the single title back and hides the two-line one.
        c.onReceivedTitle(webView(w), "家长会");
        assertEquals(View.VISIBLE, shown(w, R.id.toolbar_title));
        assertEquals(View.GONE, shown(w, R.id.topBottomTitleLl));
        assertEquals("家长会", text(w, R.id.toolbar_title));
        // The progress bar shows below 100 and hides at 100.
        c.onProgressChanged(webView(w), 40);
        assertEquals(View.VISIBLE, shown(w, R.id.progressbar));
        c.onProgressChanged(webView(w), 100);
        assertEquals(View.GONE, shown(w, R.id.progressbar));
    }

    @Test
    public void backFullScreenAndPush() {
        WebActivity w = page();
        // With two history entries, back goes back one page in the WebView and leaves the screen
        // open.
        web(w).pushEntryToHistory(URL);
        web(w).pushEntryToHistory(URL + "#2");
        w.onBackPressed();
        assertEquals(1, web(w).getGoBackInvocations());
        assertFalse(w.isFinishing());

        // intoFullScreen sets isDangHong and asks for landscape; Robolectric does not rotate the
        // screen, so the test switches the qualifiers and calls onConfigurationChanged itself.
        bridge(w, "", js("intoFullScreen", ""));
        assertTrue(w.isDangHong);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, w.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(w.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        w.onConfigurationChanged(land);
        assertEquals(View.GONE, shown(w, R.id.app_bar_layout));
        // In landscape the app bar is hidden and the page's fullPage script is run.
        assertEquals("javascript:window.window.fullPage()", web(w).getLastLoadedUrl());
        assertFalse(w.isPortrait);
        // Back while in full screen asks for portrait instead of going back, so the goBack count
        // stays at 1.
        w.onBackPressed();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getRequestedOrientation());
        assertEquals(1, web(w).getGoBackInvocations());
        RuntimeEnvironment.setQualifiers("+port");
        land.orientation = Configuration.ORIENTATION_PORTRAIT;
        w.onConfigurationChanged(land);
        assertEquals(View.VISIBLE, shown(w, R.id.app_bar_layout));
        // Returning to portrait shows the app bar again and runs smallPage.
        assertEquals("javascript:window.smallPage()", web(w).getLastLoadedUrl());
        assertTrue(w.isPortrait);
        bridge(w, "", js("intoFullScreen", ""));
        // outFullScreen also restores portrait orientation.
        bridge(w, "", js("outFullScreen", ""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, w.getRequestedOrientation());

        w = page();
        // The left bar button finishes the screen without starting another one.
        w.findViewById(R.id.ui_bar_left).performClick();
        assertTrue(w.isFinishing());
        assertNull(next());
        // opened from a push with the app not running: back goes through the launcher
        Intent push = new Intent(host, WebActivity.class).putExtra("extra_url", URL).putExtra("isPush", true);
        w = Robolectric.buildActivity(WebActivity.class, push).setup().get();
        w.onBackPressed();
        Intent i = next();
        assertEquals("com.lanbelio.client.ui.activity.WelcomeActivity", i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isPush", false));
        assertTrue(w.isFinishing());
    }

    @Test
    public void linksLeavingThePage() throws Exception {
        WebActivity w = page();
        WebViewClient c = web(w).getWebViewClient();
        WebView v = webView(w);
        // A link on the same site returns false, so the WebView loads it itself.
        assertFalse(c.shouldOverrideUrlLoading(v, "https://h5.studio-app.example/h5/other"));
        // A tel: link opens the dialer in a new task.
        assertTrue(c.shouldOverrideUrlLoading(v, "tel:10086"));
        Intent i = next();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A link with another custom scheme is loaded into the WebView again with the same
        // headers, token included.
        assertTrue(c.shouldOverrideUrlLoading(v, "weixin://dl/business"));
        assertEquals("weixin://dl/business", web(w).getLastLoadedUrl());
        assertEquals("tok-teacher", web(w).getLastAdditionalHttpHeaders().get("token"));

        String app = "intent://scan/#Intent;scheme=zxing;package=com.example.scan;S.browser_fallback_url=https%3A%2F%2Fh5.studio-app.example%2Fapp;end";
        // When no app resolves an intent: link, its percent-decoded browser_fallback_url is loaded
        // in the WebView and no screen starts.
        assertTrue(c.shouldOverrideUrlLoading(v, app));
        assertEquals("https://h5.studio-app.example/app", web(w).getLastLoadedUrl());
        assertNull(next());
        // The resolver is registered for the parsed intent with the BROWSABLE category added,
        // matching what the screen asks the package manager for.
        Intent target = Intent.parseUri(app, Intent.URI_INTENT_SCHEME);
        target.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.scan";
        ri.activityInfo.name = "com.example.scan.Scan";
        ri.isDefault = true;
        shadowOf(w.getPackageManager()).addResolveInfoForIntent(target, ri);
        // Once an app resolves it, the parsed intent itself is started, keeping its scheme,
        // package and category.
        assertTrue(c.shouldOverrideUrlLoading(v, app));
        i = next();
        assertEquals("zxing", i.getScheme());
        assertEquals("com.example.scan", i.getPackage());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void pageScriptOpensScreens() {
        WebActivity w = page();
        // The profile page is Profile_H5 followed by the user id from the call.
        bridge(w, "", js("enterPersonalHomePage", "\"userid\":\"2001\""));
        Intent i = next();
        assertEquals(GlobalConstants.Profile_H5 + "2001", i.getStringExtra("extra_url"));
        assertEquals("详细资料", i.getStringExtra("extra_title"));
        // Roll call opens the given url with titleStatus 0, while linkCheckingin opens ATTENDANCE
        // with titleStatus 1.
        bridge(w, "", js("enterTakeAttendance", "\"url\":\"https://h5.studio-app.example/h5/check/call\""));
        i = next();
        assertEquals(Arrays.asList("https://h5.studio-app.example/h5/check/call", "点名"), Arrays.asList(i.getStringExtra("extra_url"), i.getStringExtra("extra_title")));
        assertEquals(0, i.getIntExtra("titleStatus", -1));
        bridge(w, "", js("linkCheckingin", ""));
        i = next();
        assertEquals(Arrays.asList(GlobalConstants.ATTENDANCE, "考勤"), Arrays.asList(i.getStringExtra("extra_url"), i.getStringExtra("extra_title")));
        assertEquals(1, i.getIntExtra("titleStatus", 0));
        // linkFriend opens the circle screen for that user with type 0.
        bridge(w, "", js("linkFriend", "\"userid\":\"3001\""));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".MyCircleActivity"));
        assertEquals("3001", i.getStringExtra("userid"));
        assertEquals(0, i.getIntExtra("type", -1));
        // lookPic sends every picture in allurl and starts at the index of url in that list; "p2"
        // is at index 1.
        bridge(w, "", js("lookPic", "\"url\":\"p2\",\"allurl\":[\"p1\",\"p2\",\"p3\"]"));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".ImageViewActivity"));
        List<?> items = (List<?>) i.getSerializableExtra("image_items");
        assertEquals(3, items.size());
        assertEquals("p3", ((ImageViewItem) items.get(2)).getBigImageUrl());
        assertEquals(1, i.getIntExtra("position", -1));
        // lookHeaderImg opens the viewer with the icon as its only picture.
        bridge(w, "", js("lookHeaderImg", "\"icon\":\"i1\""));
        i = next();
        items = (List<?>) i.getSerializableExtra("image_items");
        assertEquals("i1", ((ImageViewItem) items.get(0)).getBigImageUrl());
        assertEquals(1, items.size());
        // sendIm type "2" opens a group chat with group_id as classId, and type "1" opens a
        // one-to-one chat.
        bridge(w, "", js("sendIm", "\"id\":\"@TGS#101\",\"type\":\"2\",\"group_id\":\"101\""));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".ChatActivity"));
        assertEquals("@TGS#101", i.getStringExtra("identify"));
        assertEquals(TIMConversationType.Group, i.getSerializableExtra("type"));
        assertEquals("101", i.getStringExtra("classId"));
        bridge(w, "", js("sendIm", "\"id\":\"2001\",\"type\":\"1\""));
        i = next();
        assertEquals("2001", i.getStringExtra("identify"));
        assertEquals(TIMConversationType.C2C, i.getSerializableExtra("type"));
        bridge(w, "", js("listStudy", "\"id\":\"2001\""));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".StudyActivity"));
        assertEquals("2001", i.getStringExtra("id"));
        // listCheck also passes a backTitle for the correcting screen.
        bridge(w, "", js("listCheck", "\"id\":\"2002\""));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".CorrectActivity"));
        assertEquals(Arrays.asList("2002", "返回"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("backTitle")));
        // linkCheck passes id, studyid and the video url to the player.
        bridge(w, "", js("linkCheck", "\"id\":\"v1\",\"studyid\":\"s1\",\"vurl\":\"https://v.example/1.mp4\""));
        i = next();
        assertTrue(i.getComponent().getClassName().endsWith(".CorrectVideoPlaying"));
        assertEquals(Arrays.asList("v1", "s1", "https://v.example/1.mp4"), Arrays.asList(i.getStringExtra("id"), i.getStringExtra("studyid"), i.getStringExtra("url")));
        // These three calls start nothing and load no callback; the WebView's last url is still
        // the page, which shows that an unknown action is ignored without an answer.
        bridge(w, "", js("linkStudyDetail", "\"id\":\"s1\""));
        bridge(w, "", js("canShare", "\"canShare\":true"));
        bridge(w, "", js("someNewAction", ""));
        assertNull(next());
        assertEquals(URL, web(w).getLastLoadedUrl());

        // a leave slip: share-only page whose bean is an attendance card (msgType 19)
        bridge(w, "", js("enterTakeOff", "\"title\":\"王小明的请假单\",\"desc\":\"病假1天\",\"openurl\":\"https://h5.studio-app.example/h5/leave/7\",\"img\":\"https://img.studio-app.example/l.png\""));
        i = next();
        assertEquals(Arrays.asList("https://h5.studio-app.example/h5/leave/7", "请假单"), Arrays.asList(i.getStringExtra("extra_url"), i.getStringExtra("extra_title")));
        assertEquals(0, i.getIntExtra("titleStyle", 1));
        assertEquals(0, i.getIntExtra("collectFlag", 1));
        assertEquals(2, i.getIntExtra("basebean_type", 0));
        WebActivity slipPage = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertEquals(Arrays.asList("分享"), menu(slipPage));
        // The screen builds a CustomBean with msgType 19 from the slip data.
        assertEquals(19, ((CustomBean) slipPage.getMessage()).msgType);
    }

    @Test
    public void pageScriptSetsTheTitleBar() {
        WebActivity w = page();
        // saveInfo sets the title and shows the right button with isSave as its text; tapping the
        // button runs doSave in the page.
        bridge(w, "", js("saveInfo", "\"title\":\"请假\",\"isSave\":\"提交\""));
        assertEquals("请假", text(w, R.id.toolbar_title));
        assertEquals(View.VISIBLE, shown(w, R.id.rightOperatorTv));
        assertEquals("提交", text(w, R.id.rightOperatorTv));
        w.findViewById(R.id.rightOperatorTv).performClick();
        assertEquals("javascript:doSave()", web(w).getLastLoadedUrl());
        // An empty isSave hides the button.
        bridge(w, "", js("saveInfo", "\"title\":\"请假\",\"isSave\":\"\""));
        assertEquals(View.GONE, shown(w, R.id.rightOperatorTv));
        // is_show 0 makes the menu frame INVISIBLE and 1 makes it visible; when shown here it
        // offers share and collect.
        bridge(w, "", js("isShow", "\"is_show\":0"));
        assertEquals(View.INVISIBLE, shown(w, R.id.img1Frame));
        bridge(w, "", js("isShow", "\"is_show\":1"));
        assertEquals(View.VISIBLE, shown(w, R.id.img1Frame));
        assertEquals(Arrays.asList("分享", "收藏"), menu(w));
        // a new page starts without the save button and (no bean) without the menu
        bridge(w, "", js("saveInfo", "\"title\":\"请假\",\"isSave\":\"提交\""));
        // A new page start removes the save button, hides the menu frame again because no bean is
        // set, and restores the start title.
        web(w).getWebViewClient().onPageStarted(webView(w), URL + "#2", null);
        assertEquals(View.GONE, shown(w, R.id.rightOperatorTv));
        assertEquals(View.INVISIBLE, shown(w, R.id.img1Frame));
        assertEquals("通知", text(w, R.id.toolbar_title));

        // isDes: the page text (first 100 characters) becomes the bean's description
        BaseBean b = new BaseBean();
        b.type = 10;
        WebActivity.start(host, URL, "文章", b, true);
        w = openStarted();
        StringBuilder page = new StringBuilder();
        // Thirty segments of the form 第k段。 give text well over 100 characters.
        for (int k = 0; k < 30; k++) page.append("第").append(k).append("段。");
        // The call is empty, so only the page text is passed in; with isDes set, its first 100
        // characters become the bean's des.
        bridge(w, page.toString(), "");
        assertEquals(page.substring(0, 100), b.des);
    }

    public static class Events {
        /**
         * Events arrive on the posting thread here, so got keeps them in posting order.
         */
        final List<Object> got = new ArrayList<>();
        public void onEvent(BindStudentEvent e) { got.add(e); }
        public void onEvent(ArtContactRefreshEvent e) { got.add(e); }
        public void onEvent(RefreshMeEvent e) { got.add(e); }
        public void onEvent(StudyRefreshEvent e) { got.add(e); }
        public void onEvent(CorrectRefreshEvent e) { got.add(e); }
        List<String> names() {
            List<String> n = new ArrayList<>();
            for (Object o : got) n.add(o.getClass().getSimpleName());
            // names clears the list, so each check sees only the events posted since the last
            // call.
            got.clear();
            return n;
        }
    }

    @Test
    public void webCloseStoresWhatThePageReturns() {
        signIn("parent");
        Events ev = new Events();
        EventBus.getDefault().register(ev);
        try {
            WebActivity w = page();
            // Type 1 carries binding data; the screen finishes and stores the code, student name,
            // student id, a status of "2" and the mobile, a status the call itself does not send.
            bridge(w, "", js("webClose", "\"type\":\"1\",\"number\":\"2234567890123456\",\"username\":\"赵小红\",\"student\":\"2002\",\"mobile\":\"13700009999\",\"foundlevel\":{\"level\":\"3\",\"name\":\"全部\"}"));
            assertTrue(w.isFinishing());
            assertEquals(Arrays.asList("2234567890123456", "赵小红", "2002", "2", "13700009999"),
                    Arrays.asList(GlobalConstants.auth_code, GlobalConstants.studentname, GlobalConstants.studentid, GlobalConstants.status, GlobalConstants.userMobile));
            // The same five values are written to preferences under the artstudio_auth_ keys.
            assertEquals(Arrays.asList("2234567890123456", "赵小红", "2002", "2", "13700009999"),
                    Arrays.asList(SpUtils.getString("artstudio_auth_code", ""), SpUtils.getString("artstudio_auth_studentname", ""),
                            SpUtils.getString("artstudio_auth_studentid", ""), SpUtils.getString("artstudio_auth_status", ""), SpUtils.getString("artstudio_auth_userMobile", "")));
            assertTrue(GlobalConstants.isContactsChanged);
            // The five events arrive in this order, and the contacts-changed flag is set.
            assertEquals(Arrays.asList("BindStudentEvent", "ArtContactRefreshEvent", "RefreshMeEvent", "StudyRefreshEvent", "CorrectRefreshEvent"), ev.names());
            // foundlevel is saved into the stored init data under a key ending in the studio id.
            InitResult saved = (InitResult) FileUtils.readObjectFromLocal("artstudio_init_data" + GlobalConstants.Studioid);
            assertEquals("3", saved.foundlevel.level);

            w = page();
            // Type 2 stores only my_phone, posts no event and leaves the student binding alone.
            bridge(w, "", js("webClose", "\"type\":\"2\",\"mobile\":\"13700008888\""));
            assertTrue(w.isFinishing());
            assertEquals("13700008888", GlobalConstants.my_phone);
            assertEquals("13700008888", SpUtils.getString("artstudio_auth_my_phone", ""));
            assertEquals("2002", GlobalConstants.studentid);
            assertTrue(ev.names().isEmpty());

            w = page();
            // Type 100 clears the student id and name in memory and preferences, and posts only
            // RefreshMeEvent.
            bridge(w, "", js("webClose", "\"type\":\"100\""));
            assertTrue(w.isFinishing());
            assertEquals(Arrays.asList("RefreshMeEvent"), ev.names());
            assertEquals("", GlobalConstants.studentid);
            assertEquals("", GlobalConstants.studentname);
            // The default "x" proves each key was written as "" rather than removed.
            assertEquals("", SpUtils.getString("artstudio_auth_studentid", "x"));
            assertEquals("", SpUtils.getString("artstudio_auth_studentname", "x"));

            w = page();
            // A webClose with no params still finishes the screen but stores and posts nothing.
            bridge(w, "", "{\"action\":\"webClose\"}");
            assertTrue(w.isFinishing());
            assertTrue(ev.names().isEmpty());

            // a link that led to another site: its script gets nothing from the bridge
            w = page();
            // Once a page on another host has started, bridge calls are ignored: the screen stays
            // open and the phone number keeps its earlier value.
            web(w).getWebViewClient().onPageStarted(webView(w), "https://elsewhere.example/p", null);
            bridge(w, "", js("webClose", "\"type\":\"2\",\"mobile\":\"13900000000\""));
            assertFalse(w.isFinishing());
            assertEquals("13700008888", GlobalConstants.my_phone);
        } finally {
            EventBus.getDefault().unregister(ev);
        }
    }

    @Test
    public void listLeavePicksApproversAndAnswersThePage() {
        WebActivity w = page();
        // listLeave hands the offered users to ApproverActivity for a result, using
        // WebActivity.requestCode.
        bridge(w, "", "{\"action\":\"listLeave\",\"params\":{\"users\":[{\"id\":\"1002\",\"username\":\"李校长\"},{\"id\":\"1001\",\"username\":\"张老师\"}]}}");
        ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(ApproverActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(WebActivity.requestCode, r.requestCode);
        ApproverBean offered = (ApproverBean) r.intent.getSerializableExtra("params");
        assertEquals("张老师", offered.users.get(1).username);
        ApproverBean chosen = new ApproverBean();
        chosen.users = new ArrayList<>(offered.users.subList(0, 1));
        // A cancelled result loads nothing into the page.
        shadowOf(w).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(URL, web(w).getLastLoadedUrl());
        // RESULT_APPROVERS with an approverBean calls getLeaveUsers with the chosen users as JSON,
        // in the order chosen.
        shadowOf(w).receiveResult(r.intent, ApproverActivity.RESULT_APPROVERS, new Intent().putExtra("approverBean", chosen));
        assertEquals("javascript:getLeaveUsers('{\"users\":[{\"id\":\"1002\",\"username\":\"李校长\"}]}')", web(w).getLastLoadedUrl());
    }

    @Test
    public void badCallsAreAnsweredWithStatusMinusOne() {
        WebActivity w = page();
        // linkFriend without params answers through callbacks with status -1 and echoes _action,
        // and that load still carries the token header.
        bridge(w, "", "{\"action\":\"linkFriend\",\"_action\":\"cb7\"}");
        assertEquals("javascript:callbacks('{\"status\":-1,\"_action\":\"cb7\"}')", web(w).getLastLoadedUrl());
        assertEquals("tok-teacher", web(w).getLastAdditionalHttpHeaders().get("token"));
        // canShare with empty params is answered with -1 as well.
        bridge(w, "", "{\"action\":\"canShare\",\"_action\":\"cb8\",\"params\":{}}");
        assertEquals("javascript:callbacks('{\"status\":-1,\"_action\":\"cb8\"}')", web(w).getLastLoadedUrl());
        // Text that is not JSON is answered with -1 and an empty _action; none of these bad calls
        // starts a screen or closes this one.
        bridge(w, "", "not json");
        assertEquals("javascript:callbacks('{\"status\":-1,\"_action\":\"\"}')", web(w).getLastLoadedUrl());
        assertNull(next());
        assertFalse(w.isFinishing());
    }
}
