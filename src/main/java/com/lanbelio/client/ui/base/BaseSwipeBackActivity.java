package com.lanbelio.client.ui.base;

import android.view.MotionEvent;

import com.lanbelio.client.util.Dimensions;

/**
 * A BaseActivity that closes when a swipe starting at the left edge travels a third of the
 * screen width to the right.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX() <= Dimensions.dip2px(this, 20) ? ev.getX() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                finish();
            }
            downX = -1;
        }
        return handled;
    }
}
