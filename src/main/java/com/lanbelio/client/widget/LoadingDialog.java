/*
 * Dialog built in code as a horizontal row holding a spinner and a message text; setShowMsg can
 * change the text at any time.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * A spinner with a message; not closed by touches outside it.
 */
public class LoadingDialog extends Dialog {
    private final TextView msgTv;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        int pad = Dimensions.dip2px(context, 16);
        layout.setPadding(pad, pad, pad, pad);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        msgTv = new TextView(context);
        // Left padding only, to space the text from the spinner.
        msgTv.setPadding(pad, 0, 0, 0);
        layout.addView(msgTv);
        setContentView(layout);
        // Only outside touches are blocked; Back still cancels, since cancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
    }

    public void setShowMsg(String msg) {
        msgTv.setText(msg);
    }
}
