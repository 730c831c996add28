/*
 * Wraps a plain Dialog around the ui_dialog layout. builder inflates the layout and looks up the
 * message view and the two button views, and the setters fill them in. builder must run before any
 * other method, because every field it sets is null until then.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanbelio.client.R;

/**
 * A message with up to two buttons; only the buttons that are set are shown, and each closes the
 * dialog after its listener (which may be null). Use: new AlertDialog(ctx).builder().setMsg(..)...show().
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView msgTv;
    private TextView negativeTv;
    private TextView positiveTv;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Inflated with no parent, so the layout's root layout parameters are dropped and the
        // dialog window sizes it.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_dialog, null);
        msgTv = (TextView) view.findViewById(R.id.ui_dialog_msg);
        negativeTv = (TextView) view.findViewById(R.id.ui_dialog_neg);
        positiveTv = (TextView) view.findViewById(R.id.ui_dialog_pos);
        dialog = new Dialog(context);
        // Window features must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        // With false, neither Back nor a touch outside closes the dialog, which leaves the buttons
        // as the only way to close it.
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeTv, text, listener);
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveTv, text, listener);
    }

    private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and the dialog is dismissed afterwards even
                // when that listener is null.
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
