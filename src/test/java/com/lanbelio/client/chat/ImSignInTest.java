/*
 * Follows the IM session from MainActivity's automatic sign-in through the two ways it is lost. A
 * forced offline signs out and raises one relogin dialog, guarded by the static
 * ReLoginDialog.isShow, which the test clears first. An expired user sig, raised through the
 * status listener TIMServer holds, clears the stored credentials. It then sends the user to a
 * login screen chosen by GlobalConstants.initResult.showauthcode.
 */
package com.lanbelio.client.chat;

import com.lanbelio.client.AppTest;
import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.MainActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.util.GlobalConstants;
import com.lanbelio.client.util.LoginHelper;
import com.lanbelio.client.util.SpUtils;
import com.lanbelio.client.widget.ReLoginDialog;
import com.tencent.TIMManager;
import com.tencent.TIMServer;
import com.tencent.TIMUserStatusListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** IM sign-in from MainActivity, the force-offline dialog and the logout on an expired user sig. */
public class ImSignInTest extends AppTest {

    @Test
    public void mainSignsInImAndHandlesLostSession() throws Exception {
        // Clears the static flag so the dialog checks below start from this test's state.
        ReLoginDialog.isShow = false;
        GlobalConstants.initResult.showauthcode = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));

        TIMServer.forceOffline();
        // Two forced offline events still leave a single shown dialog.
        TIMServer.forceOffline();
        idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(ReLoginDialog.isShow);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        LoginHelper.getInstance().initIM();
        waitFor(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        // TIMServer keeps the status listener in a static field, so it is read by reflection and
        // called directly to raise sig expiry.
        Field f = TIMServer.class.getDeclaredField("statusListener");
        f.setAccessible(true);
        ((TIMUserStatusListener) f.get(null)).onUserSigExpired();
        idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(GlobalConstants.im_id == null || GlobalConstants.im_id.isEmpty());
        assertEquals("", GlobalConstants.auth_token);
        // The token is read with the default x, so an empty string shows it was overwritten, not
        // merely absent.
        assertEquals("", SpUtils.getString(GlobalConstants.SHARED_PREF_RUNTIME_AUTH_TOKEN, "x"));
        assertEquals(AuthCodeLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        GlobalConstants.initResult.showauthcode = false;
        // With credentials cleared, initIM no longer signs in.
        LoginHelper.getInstance().initIM();
        idle();
        assertEquals("not signed in without stored IM login", "", TIMManager.getInstance().getLoginUser());
        ((TIMUserStatusListener) f.get(null)).onUserSigExpired();
        idle();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
