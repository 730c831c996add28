/*
 * Opens the me tab of MainActivity and checks MeFragment's header, its function rows and where
 * each row or header tap leads, signed in as a student, a parent or with stored teacher rows.
 * openMe builds the activity, switches to tab 3 and waits until the name has loaded. rowTexts and
 * row read the rows by their R.id.name label, and tap clicks a view and returns the intent of the
 * screen started by it. After each test, close destroys the activity and restores ATTENDANCE and
 * show_circle, because the teacher test rewrites ATTENDANCE from stored rows and several tests
 * change show_circle.
 */
package com.lanbelio.client.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.R;
import com.lanbelio.client.bean.MeFunction;
import com.lanbelio.client.event.CirCleChangeEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.gallery.bean.ImageViewItem;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.FileUtils;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends AppTest {
    /**
     * The toast text shown when a tapped row has no screen on this platform.
     */
    static final String DEV = "抱歉！此功能正在开发中，可优先在ipad版上进行体验~";
    ActivityController<MainActivity> c;
    MainActivity a;
    /**
     * JUnit makes a new instance for each test, so this holds the value ATTENDANCE had before that
     * test began.
     */
    final String attendance = GlobalConstants.ATTENDANCE;

    @After
    public void close() {
        // c stays null when a test never opened the activity.
        if (c != null) c.destroy();
        GlobalConstants.ATTENDANCE = attendance;
        GlobalConstants.show_circle = "";
    }

    void openMe() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        MainActivityTest.tab(a, 3).performClick();
        idle();
        // me is the fragment's root view; it must be read again whenever the fragment's view is
        // rebuilt, as the detach and attach step does.
        me = MainActivityTest.shown(a).getView();
        // The wait ends once the shown name equals GlobalConstants.userName, which the fragment's
        // user fetch overwrites.
        waitFor(() -> text(R.id.name_tv).equals(GlobalConstants.userName));
    }

    View me;

    /**
     * Reads a TextView under the current me view; it throws if the id is missing.
     */
    String text(int id) { return ((TextView) me.findViewById(id)).getText().toString(); }

    ViewGroup rows() { return (ViewGroup) me.findViewById(R.id.content); }

    /** Row names with their value text, dividers as "|". */
    String rowTexts() {
        StringBuilder b = new StringBuilder();
        ViewGroup g = rows();
        for (int i = 0; i < g.getChildCount(); i++) {
            View r = g.getChildAt(i);
            TextView n = (TextView) r.findViewById(R.id.name);
            TextView v = (TextView) r.findViewById(R.id.name_tv);
            // Divider rows have no R.id.name and are written as "|"; a row is written as its label
            // alone, or as label=value when its R.id.name_tv text is not empty.
            b.append(n == null ? "| " : n.getText() + (v.getText().length() > 0 ? "=" + v.getText() : "") + " ");
        }
        return b.toString().trim();
    }

    View row(String name) {
        ViewGroup g = rows();
        for (int i = 0; i < g.getChildCount(); i++) {
            TextView n = (TextView) g.getChildAt(i).findViewById(R.id.name);
            // Matches the whole label text and returns the first row that does; if none match, the
            // test fails with the name it looked for.
            if (n != null && n.getText().toString().equals(name)) return g.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps v and returns the started screen's intent (null if none). */
    Intent tap(View v) {
        v.performClick();
        // idle runs posted work before the started intent is read, and getNextStartedActivity
        // consumes it, so a later tap does not see it again.
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    static void web(Intent i, String url, String title) {
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra(WebActivity.WEB_URL));
        assertEquals(title, i.getStringExtra(WebActivity.WEB_TITLE));
    }

    /** The screen the intent opens and its title. */
    static String screen(Intent i) {
        try {
            // The screen class is loaded from the intent's component name and built with that
            // intent, giving results such as "StudyActivity:" followed by its title.
            Activity s = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
            return s.getClass().getSimpleName() + ":" + ((TextView) s.findViewById(R.id.toolbar_title)).getText();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reports the drawable resource the background was created from, which is how the type and
     * activation icons are told apart.
     */
    static int bg(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }

    @Test
    public void studentHeaderDefaultRowsAndTaps() {
        signIn("student");
        // A stale name makes the wait in openMe succeed only after the fetch has written the real
        // one.
        GlobalConstants.userName = "旧名";
        openMe();
        assertEquals("王小明", text(R.id.name_tv));
        assertEquals("好好学习", text(R.id.des_tv));
        assertEquals(R.drawable.icon_student_m, bg(me.findViewById(R.id.type_icon)));
        assertEquals(R.drawable.activated, bg(me.findViewById(R.id.activate_icon)));
        // The student's default rows end with the bound code and the phone number as values.
        assertEquals("考勤 | 学习 | 批改 | 收藏 | 缴费 | 绑定激活码=1234567890123456 | 绑定手机号=13900002001", rowTexts());
        // RefreshMeEvent fetches the user again
        GlobalConstants.userName = "旧名";
        // The stale name is set again so the following wait proves the event caused a new fetch.
        EventBus.getDefault().post(new RefreshMeEvent());
        waitFor(() -> text(R.id.name_tv).equals("王小明"));
        // the view made anew (detached, attached): no event while it is gone, then it listens again
        Fragment f = MainActivityTest.shown(a);
        // Detaching destroys the view; an event posted while it is gone must not break anything,
        // and after attach the fragment is registered again and its new view loads the name.
        f.getFragmentManager().beginTransaction().detach(f).commitNow();
        EventBus.getDefault().post(new RefreshMeEvent());
        f.getFragmentManager().beginTransaction().attach(f).commitNow();
        // me must point at the rebuilt view, because the old one is no longer shown.
        me = f.getView();
        assertTrue(EventBus.getDefault().isRegistered(f));
        waitFor(() -> text(R.id.name_tv).equals("王小明"));
        web(tap(row("考勤")), GlobalConstants.ATTENDANCE, "考勤");
        Intent i = tap(row("学习"));
        // The study and correcting screens receive the user id as "id".
        assertEquals("2001", i.getStringExtra("id"));
        assertEquals("StudyActivity:学习", screen(i));
        i = tap(row("批改"));
        assertEquals("2001", i.getStringExtra("id"));
        assertEquals("CorrectActivity:批改", screen(i));
        assertEquals("CollectActivity:收藏", screen(tap(row("收藏"))));
        // The payment row starts nothing and only shows the toast.
        assertNull(tap(row("缴费")));
        assertEquals(DEV, ShadowToast.getTextOfLatestToast());
        // The two binding rows open the same page base with "1" for the code and "2" for the
        // phone.
        web(tap(row("绑定激活码")), GlobalConstants.Bind_H5 + "1", "绑定激活码");
        web(tap(row("绑定手机号")), GlobalConstants.Bind_H5 + "2", "绑定手机号");
        assertEquals("SettingActivity:设置", screen(tap(me.findViewById(R.id.set_ll))));
        assertEquals("MyInfoActivity:个人信息", screen(tap(me.findViewById(R.id.change_ll))));
        web(tap(me.findViewById(R.id.leave)), GlobalConstants.Profile_LEAVE, "请假");
        // avatar: none -> nothing; else the picture without its "!" style
        assertNull(tap(me.findViewById(R.id.icon_iv)));
        GlobalConstants.userIcon = "http://img.example/a.jpg!small";
        i = tap(me.findViewById(R.id.icon_iv));
        // userIcon is reset before the assertions so a failure cannot leave the value set for
        // later tests.
        GlobalConstants.userIcon = "";
        assertEquals(ImageViewActivity.class.getName(), i.getComponent().getClassName());
        Activity iv = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
        assertEquals("1/1", ((TextView) iv.findViewById(R.id.misc_index)).getText().toString());
        // Everything from "!" onward is cut off, so the viewer opens the plain picture as its only
        // page, "1/1".
        assertEquals("http://img.example/a.jpg", ((ArrayList<ImageViewItem>)
                i.getSerializableExtra("image_items")).get(0).getBigImageUrl());
    }

    @Test
    public void parentRowsAndAttendanceNeedsBoundStudent() {
        signIn("parent");
        openMe();
        // With no signature set, the header shows the placeholder text instead.
        assertEquals("太懒了，你连个性签名都没有。", text(R.id.des_tv));
        assertEquals(R.drawable.icon_parent_m, bg(me.findViewById(R.id.type_icon)));
        // For a parent the last row is the student binding, with the bound student's name as its
        // value.
        assertEquals("考勤 | 学习 | 批改 | 收藏 | 缴费 | 绑定学生账号=王小明", rowTexts());
        Intent i = tap(row("学习"));
        assertEquals("2001", i.getStringExtra("id"));
        assertEquals("2001", tap(row("批改")).getStringExtra("id"));
        web(tap(row("考勤")), GlobalConstants.ATTENDANCE, "考勤");
        // The binding page is Parent_Bind followed by the parent's own id.
        web(tap(row("绑定学生账号")), GlobalConstants.Parent_Bind + "3001", "绑定学生账号");
        // With no bound student, the attendance row starts nothing and opens a dialog instead; its
        // positive button opens the binding page and closes the dialog.
        GlobalConstants.studentid = "";
        assertNull(tap(row("考勤")));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("当前未绑定学生账号，无法查看。请点击绑定按钮去设置", ((TextView) d.findViewById(R.id.ui_dialog_msg)).getText().toString());
        web(tap(d.findViewById(R.id.ui_dialog_pos)), GlobalConstants.Parent_Bind + "3001", "绑定学生账号");
        assertFalse(d.isShowing());
        // a rebuild of the rows refills the code row
        EventBus.getDefault().post(new CirCleChangeEvent(null));
        assertEquals("考勤 | 学习 | 批改 | 收藏 | 缴费 | 绑定学生账号=未绑定", rowTexts());
    }

    /**
     * link_type decides what a tapped row does, and url is the page it opens, where one is used.
     */
    static MeFunction fn(String name, int type, String url) {
        MeFunction f = new MeFunction();
        f.name = name; f.link_type = type; f.url = url;
        return f;
    }

    @Test
    public void teacherStoredRows() {
        // The rows are written under "mefunction" before the activity opens, so the fragment
        // builds them from this list in this order; no signIn call happens here, and the header
        // shows the teacher.
        assertTrue(FileUtils.writeObjectIntoLocal("mefunction", new ArrayList<>(Arrays.asList(fn("官网", 1, "http://site.example/"),
                fn("朋友圈", 10, null), fn("点名", 12, null), fn("考勤", 11, "http://att.example/"), fn("班级", 4, null)))));
        openMe();
        assertEquals("张老师", text(R.id.name_tv));
        assertEquals("认真教书", text(R.id.des_tv));
        assertEquals("官网 | 朋友圈 | 点名 | 考勤 | 班级", rowTexts());
        // The url of the type 11 row is copied into GlobalConstants.ATTENDANCE; close puts the old
        // value back.
        assertEquals("http://att.example/", GlobalConstants.ATTENDANCE);
        // Type 1 opens its url in WebActivity with the row name as title, and type 10 opens the
        // circle screen.
        web(tap(row("官网")), "http://site.example/", "官网");
        assertEquals("MyCircleActivity:我的朋友圈", screen(tap(row("朋友圈"))));
        // Types 12 and 4 only show the toast; for a teacher, type 11 starts nothing and shows no
        // toast, which is why the toast history is reset first.
        assertNull(tap(row("点名")));
        assertEquals(DEV, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(tap(row("考勤")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(tap(row("班级")));
        assertEquals(DEV, ShadowToast.getTextOfLatestToast());
        // With show_circle set to "CLOSE", a rebuild leaves out the type 10 row.
        GlobalConstants.show_circle = "CLOSE";
        EventBus.getDefault().post(new CirCleChangeEvent(null));
        assertEquals("官网 | 点名 | 考勤 | 班级", rowTexts());
        // the same rows for a student: roll call and attendance pages
        signIn("student");
        web(tap(row("点名")), GlobalConstants.CALL_CHECK, "点名");
        Intent i = tap(row("考勤"));
        web(i, "http://att.example/", "考勤");
        assertEquals(1, i.getIntExtra("titleStatus", 0));
    }
}
