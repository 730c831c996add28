package com.lanbelio.client;

import android.os.Looper;

import com.google.gson.Gson;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs on 127.0.0.1, GlobalConstants.API points at it,
 * and a user of its data is signed in the way a login stores one (GlobalConstants.saveLogin).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Numbers (activation codes) of the server stand-in's users, by role (teacher2: 1003, a teacher of another class). */
    protected static String number(String role) {
        switch (role) {
            case "student": return "1234567890123456";
            case "parent": return "P3001";
            case "teacher2": return "T1003";
            default: return "T1001";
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

    /** Signs a user of the stand-in's data in: the server's login answer for the user's number, stored by saveLogin. */
    protected User signIn(String role) {
        if (TIMManager.getInstance().getLoginUser() != null && !TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                public void onError(int code, String desc) { }
                public void onSuccess() { }
            });
            idle();
        }
        Request request = new Request.Builder().url(GlobalConstants.API + "login")
                .post(new FormBody.Builder().add("number", number(role)).build()).build();
        InitResult login;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            login = new Gson().fromJson(response.body().string(), InitResult.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // no init request comes first here: the stored init result starts with the login answer's showauthcode
        GlobalConstants.initResult = new InitResult();
        GlobalConstants.initResult.showauthcode = login.showauthcode;
        GlobalConstants.saveLogin(login, number(role));
        return login.user;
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
