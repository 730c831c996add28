/*
 * Toasts always use the application context and the short duration.
 */
package com.lanbelio.client.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanbelio.client.MainApplication;

/**
 * Toasts from any thread; empty messages are not shown.
 */
public class ShowUtils {

    public static void toast(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
        // Off the main thread, the call reposts itself to the main looper, where it re-enters this
        // method and takes the first branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MainApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(msg);
                }
            });
        }
    }

    public static void toast(int stringResId) {
        // The resource is resolved first, so a resource with empty text is skipped like any empty
        // message.
        toast(MainApplication.getContext().getString(stringResId));
    }
}
