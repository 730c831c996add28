package com.lanbelio.client.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lanbelio.client.util.GlobalConstants;

/**
 * The launcher, also started by a push page's back when no MainActivity is alive (extra
 * WebActivity.WEB_PUSH): opens MainActivity for a signed-in user, else the login screen that the
 * init result asks for (as MainActivity's onUserSigExpired does), and closes.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalConstants.isLogin()) {
            MainActivity.start(this);
        } else if (GlobalConstants.initResult != null && !GlobalConstants.initResult.showauthcode) {
            PhoneLoginActivity.startClearTop(this);
        } else {
            AuthCodeLoginActivity.startClearTop(this);
        }
        finish();
    }
}
