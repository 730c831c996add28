package com.lanbelio.client.widget;

import android.app.Activity;
import android.view.View;

import com.lanbelio.client.event.ReLoginEvent;
import com.lanbelio.client.ui.activity.AuthCodeLoginActivity;
import com.lanbelio.client.ui.activity.PhoneLoginActivity;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

/**
 * Shown when the account was signed in elsewhere: "重新登录" signs out, closes the main screen
 * (ReLoginEvent) and opens the login screen the init result asks for. isShow is true while one
 * is up (the caller sets it).
 */
public class ReLoginDialog {
    public static boolean isShow = false;
    private final AlertDialog dialog;

    public ReLoginDialog(final Activity activity) {
        dialog = new AlertDialog(activity).builder().setCancelable(false)
                .setMsg("您的账号已在其他设备登录，请重新登录")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShow = false;
                        GlobalConstants.clearUser();
                        EventBus.getDefault().post(new ReLoginEvent());
                        if (GlobalConstants.initResult != null && !GlobalConstants.initResult.showauthcode) {
                            PhoneLoginActivity.startClearTop(activity);
                        } else {
                            AuthCodeLoginActivity.startClearTop(activity);
                        }
                    }
                });
    }

    public void show() {
        dialog.show();
    }
}
