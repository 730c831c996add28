/*
 * Copies a string to the system clipboard as plain text and confirms with a toast; an empty
 * toastMsg shows nothing, because ShowUtils.toast skips empty messages.
 */
package com.lanbelio.client.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Androids {

    /**
     * Puts text on the clipboard and toasts toastMsg.
     */
    public static void copyToClipBoard(Context context, String text, String toastMsg) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ShowUtils.toast(toastMsg);
    }
}
