/*
 * Drives MainActivity under Robolectric through its tab bar, its badges and the EventBus events it
 * reacts to. It also covers the resume-time circle check, the reset of upload records at startup,
 * paging of the home image grid into the image viewer, the cache-size dialog, welcome routing
 * without a user and the auth-code grouping done by saveLogin. The static helpers tab, mark, shown
 * and pic read the tab bar and the content frame or seed records, and MeFragmentTest and
 * UploadServiceTest reuse them. Each test builds its own activity controller and destroys it at
 * the end, so the static MainActivity reference is cleared between tests.
 */
package com.lanbelio.client.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.MainApplication;
import com.lanbelio.client.R;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.bean.ArtPicRealmObject;
import com.lanbelio.client.bean.CircleCustom;
import com.lanbelio.client.contacts.db.ArtContactDB;
import com.lanbelio.client.db.ArtCircleCustomDB;
import com.lanbelio.client.db.ArtUploadPicDB;
import com.lanbelio.client.event.FoundRefreshEvent;
import com.lanbelio.client.event.ReLoginEvent;
import com.lanbelio.client.event.RefreshMeEvent;
import com.lanbelio.client.gallery.activity.ImageViewActivity;
import com.lanbelio.client.home.TeacherFragment;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.MyCircleActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.ui.activity.WelcomeActivity;
import com.lanbelio.client.ui.fragment.FoundFragment;
import com.lanbelio.client.ui.fragment.MainHomeTabFragment;
import com.lanbelio.client.ui.fragment.MeFragment;
import com.lanbelio.client.ui.fragment.YiLetterFragment;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.view.ptr.ArtLiveSwipeToLoadView;

import de.greenrobot.event.EventBus;
import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * idle, waitFor and signIn come from AppTest; waitFor is used wherever the result arrives from
 * background work rather than from the next main-looper pass.
 */
public class MainActivityTest extends AppTest {

    /**
     * Returns child i of the R.id.tab bar; the assertions below show index 1 brings up
     * YiLetterFragment, 2 FoundFragment and 3 MeFragment.
     */
    static View tab(Activity a, int i) { return ((ViewGroup) a.findViewById(R.id.tab)).getChildAt(i); }

    /** [badge visible ? its text : "-", dot visible] of tab i */
    static String mark(Activity a, int i) {
        // Each tab is a ViewGroup whose child 1 is the count badge and child 2 the dot.
        ViewGroup t = (ViewGroup) tab(a, i);
        TextView badge = (TextView) t.getChildAt(1);
        // A badge showing 5 with the dot hidden gives "5,false"; a hidden badge with the dot shown
        // gives "-,true".
        return (badge.getVisibility() == View.VISIBLE ? badge.getText() : "-") + "," + (t.getChildAt(2).getVisibility() == View.VISIBLE);
    }

    /** The tab fragments in the content frame; the one shown is returned, their count in n[0]. */
    static Fragment shown(MainActivity a, int... n) {
        Fragment v = null;
        int k = 0;
        // Only fragments placed in R.id.content are counted, so fragments in any other container
        // never disturb the count or the visible-tab check.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() != R.id.content) continue;
            k++;
            // The assertNull fails the test if two tab fragments are visible at once; if every tab
            // fragment is hidden the method returns null.
            if (!f.isHidden()) { assertNull(v); v = f; }
        }
        // n is varargs so the count check is optional: shown(a, 2) also asserts exactly two tab
        // fragments exist, while shown(a) only finds the visible one.
        if (n.length > 0) assertEquals(n[0], k);
        return v;
    }

    static void pic(Realm r, String id, String path, int state) {
        ArtPicRealmObject p = new ArtPicRealmObject();
        p.id = id; p.path = path; p.state = state;
        // insertOrUpdate keys on id, so seeding an id a second time overwrites the earlier record.
        r.insertOrUpdate(p);
    }

    @Test
    public void tabsBadgesEventsAndUploadReset() {
        // The records are written before the activity is built because startup is what rewrites
        // their states.
        Realm.getDefaultInstance().executeTransaction(r -> { pic(r, "w", "/x", ArtPicRealmObject.STATE_WAITING); pic(r, "u", "/x", ArtPicRealmObject.STATE_UPLOADING); pic(r, "d", "/x", ArtPicRealmObject.STATE_DONE); });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        ArtUploadPicDB db = new ArtUploadPicDB();
        // Startup turns waiting and uploading records into failed ones and leaves a finished
        // record as it is.
        assertEquals(ArtPicRealmObject.STATE_FAILED, db.fetchArtPicById("w").state);
        assertEquals(ArtPicRealmObject.STATE_FAILED, db.fetchArtPicById("u").state);
        assertEquals(ArtPicRealmObject.STATE_DONE, db.fetchArtPicById("d").state);
        // getMainActivity returns the live instance until destroy, as the final assertion checks.
        assertSame(a, MainActivity.getMainActivity());
        // Before any tab is clicked two tab fragments exist, and the home fragment is the visible
        // one.
        assertTrue(shown(a, 2) instanceof MainHomeTabFragment);
        tab(a, 3).performClick();
        idle();
        Fragment me = shown(a);
        assertTrue(me instanceof MeFragment);
        // The me page's row container is still empty on its first show; its rows arrive later,
        // which is why MeFragmentTest waits.
        assertEquals(0, ((ViewGroup) me.getView().findViewById(R.id.content)).getChildCount());
        tab(a, 1).performClick();
        idle();
        assertTrue(shown(a) instanceof YiLetterFragment);
        tab(a, 2).performClick();
        idle();
        assertTrue(shown(a) instanceof FoundFragment);
        // Clicking the me tab again while it already shows changes nothing.
        tab(a, 3).performClick();
        tab(a, 3).performClick();
        idle();
        // After all four tabs have been visited there are four fragments and the first MeFragment
        // instance is shown again, so tabs are added once and then switched by hiding and showing
        // rather than replaced.
        assertSame(me, shown(a, 4));
        // chat unread badge
        a.setMsgUnread(5);
        assertEquals("5,false", mark(a, 1));
        // A count of zero hides the badge instead of showing "0".
        a.setMsgUnread(0);
        assertEquals("-,false", mark(a, 1));
        // circle check on resume: newest entry by another user -> dot on the found tab
        assertEquals("2001", GlobalConstants.new_circle_uesrid);
        assertEquals("2001", SpUtils.getString("new_circle_uesrid", ""));
        assertEquals("-,true", mark(a, 2));
        // unread notices (a deletion and a read one not counted) -> count, no dot
        Realm.getDefaultInstance().executeTransaction(r -> {
            // Each row is mid, tag, read flag; the two unread publish rows count, while the
            // deletion and the read row do not, giving a badge of 2.
            String[][] n = {{"m1", "COMMENT_PUB", "0"}, {"m2", "SUPPORT_PUB", "0"}, {"m3", "COMMENT_DEL", "0"}, {"m4", "COMMENT_PUB", "1"}};
            for (String[] x : n) {
                CircleCustom cc = new CircleCustom();
                cc.mid = x[0]; cc.tag = x[1]; cc.read = x[2].equals("1");
                r.insertOrUpdate(cc);
            }
        });
        EventBus.getDefault().post(new FoundRefreshEvent());
        // While there is an unread count the dot gives way to the number.
        assertEquals("2,false", mark(a, 2));
        // With show_circle set to "OPEN" the refresh shows neither count nor dot.
        GlobalConstants.show_circle = "OPEN";
        EventBus.getDefault().post(new FoundRefreshEvent());
        assertEquals("-,false", mark(a, 2));
        // Global and stored state are reset so the resume checks below start from nothing.
        GlobalConstants.show_circle = "";
        Realm.getDefaultInstance().executeTransaction(r -> r.where(CircleCustom.class).findAll().deleteAllFromRealm());
        // nothing newer on the next resume -> dot off
        GlobalConstants.circle_time = 1700007200L;
        c.pause().resume();
        idle();
        assertEquals("", GlobalConstants.new_circle_uesrid);
        assertEquals("-,false", mark(a, 2));
        // Resetting circle_time to 0 makes the newest entry count as new again; the check finishes
        // off the main thread, hence waitFor.
        GlobalConstants.circle_time = 0;
        c.pause().resume();
        waitFor(() -> mark(a, 2).equals("-,true"));
        // the found page's circle entry clears the dot and opens the circle
        tab(a, 2).performClick();
        idle();
        ViewGroup body = (ViewGroup) a.findViewById(R.id.ui_body);
        // The first child of the found page body is the circle entry, and its label is also the
        // title the circle screen shows.
        assertEquals("朋友圈", ((TextView) body.getChildAt(0)).getText());
        body.getChildAt(0).performClick();
        // The dot is already off right after the click, before the circle screen is built.
        assertEquals("-,false", mark(a, 2));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MyCircleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("朋友圈", title(Robolectric.buildActivity(MyCircleActivity.class, i).setup().get()));
        // RefreshMeEvent loads the contacts again
        assertEquals(3, ArtContactDB.getInstance().fetchGroups().size());
        // Wiping the whole database and then posting RefreshMeEvent proves the groups come back
        // from a fresh fetch, not from what was stored.
        Realm.getDefaultInstance().executeTransaction(r -> r.deleteAll());
        EventBus.getDefault().post(new RefreshMeEvent());
        waitFor(() -> ArtContactDB.getInstance().fetchGroups().size() == 3);
        EventBus.getDefault().post(new ReLoginEvent());
        // ReLoginEvent only finishes the activity; destroy is still needed to clear the static
        // reference.
        assertTrue(a.isFinishing());
        c.destroy();
        assertNull(MainActivity.getMainActivity());
    }

    /**
     * Reads the toolbar title of any screen that uses R.id.toolbar_title.
     */
    static String title(Activity a) { return ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString(); }

    @Test
    public void homeImagesPageAndOpenAtIndex() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        idle();
        Fragment home = shown(a);
        // The home tab keeps its pages as child fragments, and the first one is the
        // TeacherFragment that holds the image grid.
        TeacherFragment tf = (TeacherFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView rv = (RecyclerView) tf.getView().findViewById(R.id.recyclerView);
        View swipe = tf.getView().findViewById(R.id.swipeToLoadView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // The grid has two columns, and the first page brings in 15 items.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(15, rv.getAdapter().getItemCount());
        pullUp(rv, swipe);
        // One pull at the bottom loads the next page, which adds 3 items for 18 in total.
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
        idle();
        pullUp(rv, swipe);
        // After the last page load-more is off, so a further pull starts no request and the count
        // stays 18.
        assertFalse(((ArtLiveSwipeToLoadView) swipe).isLoadingMore());
        idle();
        assertEquals(18, rv.getAdapter().getItemCount());
        // Measuring and laying out the list by hand gives it 480 by 4000 pixels, enough for view
        // holders to exist down to position 3 so that one can be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        ImageViewActivity iv = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
        // Adapter position 3 opens the viewer on page index 3, shown one-based over all 18 loaded
        // items as "4/18".
        assertEquals("4/18", ((TextView) iv.findViewById(R.id.misc_index)).getText().toString());
        ViewPager pager = (ViewPager) iv.findViewById(R.id.misc_pager);
        assertEquals(3, pager.getCurrentItem());
        // the viewer's pages show the pictures that the server serves
        waitFor(() -> {
            // The wait ends only when every page the pager has built holds a picture and at least
            // one page exists.
            for (int k = 0; k < pager.getChildCount(); k++) if (((ImageView) pager.getChildAt(k)).getDrawable() == null) return false;
            return pager.getChildCount() > 0;
        });
        pager.setCurrentItem(17);
        assertEquals("18/18", ((TextView) iv.findViewById(R.id.misc_index)).getText().toString());
        // The misc_ori view stays hidden on these pages.
        assertEquals(View.GONE, iv.findViewById(R.id.misc_ori).getVisibility());

        // refreshing after the last page: its second page loads again
        tf.refreshData("", 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 15);
        pullUp(rv, swipe);
        waitFor(() -> rv.getAdapter().getItemCount() == 18);
        c.destroy();
    }

    /** The swipe gesture asks for more only while load-more is on; a request in flight shows as loading. */
    static void pullUp(RecyclerView rv, View swipe) {
        // Scrolling far past the end and asserting the list cannot go lower makes sure the gesture
        // starts at the bottom.
        rv.scrollBy(0, 100000);
        idle();
        assertFalse(rv.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // A touch down at y 700 followed 50 ms later by a move to y 100 is a 600-pixel upward drag
        // sent straight to the swipe layout.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
    }

    @Test
    public void cacheOverLimitIsOfferedForClearing() throws Exception {
        File big = new File(MainApplication.getContext().getCacheDir(), "big");
        // setLength grows the file to 101 MiB without writing any content, which puts the cache
        // past the 100M limit named in the dialog.
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) { f.setLength(101L * 1024 * 1024); }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("缓存已超过100M，是否清理？", ((TextView) d.findViewById(R.id.ui_dialog_msg)).getText().toString());
        // The positive button starts the clearing; the completion toast arrives asynchronously, so
        // the test waits for it before checking that the file is gone and the dialog closed.
        d.findViewById(R.id.ui_dialog_pos).performClick();
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(big.exists());
        assertFalse(d.isShowing());
        c.destroy();
    }

    @Test
    public void welcomeWithoutUserOpensPhoneLogin() {
        // With the user cleared, the welcome screen opens phone login and finishes itself.
        GlobalConstants.clearUser();
        Activity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(w.isFinishing());
        assertEquals("手机号登录", title(Robolectric.buildActivity(PhoneLoginActivity.class, i).setup().get()));
    }

    @Test
    public void saveLoginGroupsSixteenCharCode() {
        InitResult r = new InitResult();
        GlobalConstants.saveLogin(r, "1234567890123456");
        // A 16-character code is split into four hyphen-joined groups of four, and the same text
        // is written to preferences.
        assertEquals("1234-5678-9012-3456", GlobalConstants.auth_code);
        assertEquals("1234-5678-9012-3456", SpUtils.getString(GlobalConstants.SHARED_PREF_RUNTIME_AUTH_CODE, ""));
        // A 15-character code and an empty code are stored as given.
        GlobalConstants.saveLogin(r, "123456789012345");
        assertEquals("123456789012345", GlobalConstants.auth_code);
        GlobalConstants.saveLogin(r, "");
        assertEquals("", GlobalConstants.auth_code);
    }
}
