/*
 * Watches touches before children see them and turns a long enough vertical drag into a refresh or
 * a load-more, but only when the scrolling child cannot scroll further that way. The flags
 * refreshing and loadingMore block new gestures while either is on. A single TextView child shows
 * the matching status text at the top or bottom. The child's own scrolling is untouched because
 * every event is passed on.
 */
package com.lanbelio.client.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

/**
 * Swipe-to-load container around one scrolling child. Pulling down at the top refreshes, pulling
 * up at the bottom loads more; setRefreshing(true) / setLoadingMore(true) also call the listener,
 * and the caller ends them with false.
 */
public class ArtLiveSwipeToLoadView extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final TextView statusView;
    /**
     * This is 60 dp in pixels: at density 3, a drag must pass 180 px.
     */
    private final float triggerDistance;
    private float downY;

    public ArtLiveSwipeToLoadView(Context context) {
        this(context, null);
    }

    public ArtLiveSwipeToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
        statusView = new TextView(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        statusView.setPadding(pad, pad, pad, pad);
        statusView.setVisibility(GONE);
        // The status view is the first child, so content children added later, such as from XML,
        // come after it; getTarget skips it by identity.
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        // Repeated calls with the same value do nothing, so the listener runs once per start.
        // false only hides the status and never calls the listener.
        if (refresh == refreshing) return;
        refreshing = refresh;
        showStatus(refresh, "正在刷新...", Gravity.TOP);
        if (refresh && refreshListener != null) refreshListener.onRefresh();
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore == loadingMore) return;
        loadingMore = loadMore;
        showStatus(loadMore, "正在加载...", Gravity.BOTTOM);
        if (loadMore && loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    private void showStatus(boolean show, String text, int gravity) {
        ((LayoutParams) statusView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | gravity;
        statusView.setText(text);
        statusView.setVisibility(show ? VISIBLE : GONE);
        // Raised above the content child, which would otherwise draw on top because it was added
        // later.
        statusView.bringToFront();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore) {
            // The distance is positive when dragging down. For example, with a down point at y
            // 300, the finger now at y 500 and density 3, dy is 200, which is more than 180, so a
            // refresh starts if the child is at its top.
            float dy = ev.getY() - downY;
            View target = getTarget();
            // canScrollVertically(-1) returning false means the child is at its top; with no
            // content child, any long enough drag counts.
            if (dy > triggerDistance && refreshEnabled && (target == null || !target.canScrollVertically(-1))) {
                setRefreshing(true);
            } else if (dy < -triggerDistance && loadMoreEnabled && (target == null || !target.canScrollVertically(1))) {
                setLoadingMore(true);
            }
        }
        // Always passed on, so the child keeps scrolling during the drag.
        return super.dispatchTouchEvent(ev);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            // Returns the first child that is not the status view; any further children are
            // ignored.
            if (getChildAt(i) != statusView) return getChildAt(i);
        }
        return null;
    }
}
