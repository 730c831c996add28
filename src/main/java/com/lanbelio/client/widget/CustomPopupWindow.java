/*
 * PopupWindow subclass that remembers its anchor. setContentView must be called before
 * showDropDown, which measures the content in order to place it.
 */
package com.lanbelio.client.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu popup that drops down under its anchor, right edges aligned; a touch outside closes it.
 */
public class CustomPopupWindow extends PopupWindow {
    private final View anchor;

    public CustomPopupWindow(View anchor) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchor = anchor;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showDropDown() {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The offset aligns the right edges: a 100 px anchor and 300 px content give x = -200, so
        // the popup extends to the left.
        showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
    }
}
