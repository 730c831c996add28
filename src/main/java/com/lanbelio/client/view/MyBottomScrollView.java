package com.lanbelio.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it is at the bottom (scrolled there, or content that
 * needs no scrolling once the listener is set); with onlyOnBorderFirst(true) only the first time.
 */
public class MyBottomScrollView extends ScrollView {
    private OnBorderListener onBorderListener;
    private boolean onlyFirst;
    private boolean reported;

    public interface OnBorderListener {
        void onBottom();
    }

    public MyBottomScrollView(Context context) {
        super(context);
    }

    public MyBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onlyOnBorderFirst(boolean onlyFirst) {
        this.onlyFirst = onlyFirst;
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.onBorderListener = listener;
        reported = false;
        post(new Runnable() {
            @Override
            public void run() {
                checkBottom();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBottom();
    }

    private void checkBottom() {
        if (onBorderListener == null || getChildCount() == 0 || (onlyFirst && reported)) return;
        if (getScrollY() + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            reported = true;
            onBorderListener.onBottom();
        }
    }
}
