package com.lanbelio.client;

import android.os.Looper;

import com.lanbelio.client.api.Api;
import com.lanbelio.client.api.result.InitResult;
import com.lanbelio.client.bean.User;
import com.lanbelio.client.im.helper.GroupInfoCache;
import com.lanbelio.client.im.helper.GroupMemberCache;
import com.lanbelio.client.im.helper.UserCache;
import com.lanbelio.client.im.utils.Foreground;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.stub.StubServer;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import butterknife.internal.DebouncingOnClickListener;
import io.realm.Realm;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs on 127.0.0.1, GlobalConstants.API points at it,
 * and a user of its data is signed in the way a login stores one (GlobalConstants.saveLogin).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Tokens of the server stand-in's users, by role. */
    protected static String token(String role) {
        switch (role) {
            case "student": return "tok-student";
            case "parent": return "tok-parent";
            default: return "tok-teacher";
        }
    }

    @Before
    public void startServer() throws Exception {
        // The stand-ins keep their stores in static fields: each test starts from the data file and an empty local store.
        GlobalConstants.API = StubServer.start();
        for (Class<?> c : new Class<?>[]{UserCache.class, GroupInfoCache.class, GroupMemberCache.class}) set(c, "instance", c.newInstance());
        // Foreground follows the Application of the test that first asked for it
        set(Foreground.class, "instance", null);
        Foreground.get();
        // ButterKnife re-enables clicks through a post that a finished test's looper drops
        set(DebouncingOnClickListener.class, "enabled", true);
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) { realm.deleteAll(); }
        });
        signIn("teacher");
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Signs a user of the stand-in's data in: its profile from the server, then saveLogin. */
    protected User signIn(String role) {
        if (TIMManager.getInstance().getLoginUser() != null && !TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                public void onError(int code, String desc) { }
                public void onSuccess() { }
            });
            idle();
        }
        GlobalConstants.auth_token = token(role);
        User user = Api.getInstance().getUserInfo(Collections.singletonMap("act", "detail")).toBlocking().first().datas;
        InitResult login = new InitResult();
        login.user = user;
        login.token = token(role);
        login.im_token = new InitResult.ImToken();
        login.im_token.im_user_sig = "sig-" + user.id;
        if (GlobalConstants.initResult == null) GlobalConstants.initResult = new InitResult();
        GlobalConstants.saveLogin(login, user.number);
        return user;
    }

    /** Runs the main looper until the condition holds (background work such as requests may still be running). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
