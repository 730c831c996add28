/*
 * Builds the sheet in code: a vertical list of 48 dp white rows on a light grey background, with
 * the cancel row last, shown in a full-width dialog window anchored to the bottom. Every tap
 * dismisses first and reports afterwards.
 */
package com.lanbelio.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.client.util.Dimensions;

/**
 * A sheet at the bottom of the screen listing items and "取消"; a tapped item closes the sheet
 * and is reported 1-based (the first item is 1).
 */
public class ActionSheetDialog extends Dialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context, String[] items, final OnSheetItemClickListener listener) {
        super(context);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        for (int i = 0; i < items.length; i++) {
            final int which = i + 1;
            // A 1 px top margin, in raw pixels, lets the grey background show as a thin line
            // between rows.
            addRow(layout, items[i], 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) listener.onClick(which);
                }
            });
        }
        // The cancel row sits 8 dp below the items and only dismisses; the listener is not told.
        addRow(layout, "取消", Dimensions.dip2px(context, 8), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background, so only the rows and the grey layout show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, with the height following the rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addRow(LinearLayout layout, String text, int topMargin, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // 17 is in sp, the TextView default unit, while the row height is converted from dp.
        row.setTextSize(17);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(listener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimensions.dip2px(getContext(), 48));
        lp.topMargin = topMargin;
        layout.addView(row, lp);
    }
}
