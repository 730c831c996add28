package com.lanbelio.client.widget;

import android.content.Context;

public class SheetDialogUtil {

    /**
     * Shows items in an ActionSheetDialog; listener gets the 1-based index of the tapped item.
     */
    public static void showActionSheetDialog(Context context, String[] items, ActionSheetDialog.OnSheetItemClickListener listener) {
        new ActionSheetDialog(context, items, listener).show();
    }
}
