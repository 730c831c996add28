/*
 * Keeps at most one loading dialog in a static field: showing a new one first dismisses the
 * previous one, and dismissing always clears the field, even if the dialog was already hidden.
 */
package com.lanbelio.client.util;

import android.content.Context;

import com.lanbelio.client.widget.LoadingDialog;

/**
 * One app-wide loading dialog.
 */
public class DialogHelper {
    private static LoadingDialog loadingDialog;

    public static void showLoadingDialog(Context context, String msg) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setShowMsg(msg);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
