/*
 * Thin adapter over AlertDialog. The constructor runs builder at once, so the setters can be
 * called straight away, and each of its own listeners is wrapped into a View listener.
 */
package com.lanbelio.client.widget;

import android.content.Context;
import android.view.View;

/**
 * A message with a negative and a positive button; a button with a null listener only closes.
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public interface OnClickListener {
        void onClick(View confirmButton);
    }

    public ConfirmDialog(Context context) {
        dialog = new AlertDialog(context).builder();
    }

    public void setMessage(String message) {
        dialog.setMsg(message);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        dialog.setNegativeButton(text, wrap(listener));
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        dialog.setPositiveButton(text, wrap(listener));
    }

    private static View.OnClickListener wrap(final OnClickListener listener) {
        // A null listener stays null, so AlertDialog's button just dismisses; otherwise the
        // clicked button view is passed through.
        return listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public void show() {
        dialog.show();
    }
}
