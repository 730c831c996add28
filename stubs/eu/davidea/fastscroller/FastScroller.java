// Stands in for FlexibleAdapter 5.0 (eu.davidea.fastscroller.FastScroller): a FrameLayout with a handle that follows a RecyclerView and scrolls it when dragged.
package eu.davidea.fastscroller;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FastScroller extends FrameLayout {

    public interface OnScrollStateChangeListener {
        void onFastScrollerStateChange(boolean scrolling);
    }

    public interface BubbleTextCreator {
        String onCreateBubbleText(int position);
    }

    private final View handle;
    private final TextView bubble;
    private RecyclerView recyclerView;
    private BubbleTextCreator bubbleTextCreator;
    private OnScrollStateChangeListener listener;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handle = new View(context);
        // The handle and bubble here are plain views built and sized in code, and the handle
        // always stays visible; the library's FastScroller inflates its own layout for them and
        // can hide the bar while the list is idle.
        addView(handle, new LayoutParams((int) (6 * density), (int) (40 * density), Gravity.END));
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        lp.rightMargin = (int) (12 * density);
        addView(bubble, lp);
        setBubbleAndHandleColor(Color.GRAY);
    }

    public void setRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!handle.isSelected()) {
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    moveHandle(range <= 0 ? 0 : rv.computeVerticalScrollOffset() / (float) range);
                }
            }
        });
    }

    public void setBubbleAndHandleColor(int color) {
        handle.setBackgroundColor(color);
        bubble.setBackgroundColor(color);
    }

    public void setBubbleTextCreator(BubbleTextCreator creator) {
        bubbleTextCreator = creator;
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener l) {
        listener = l;
    }

    private void moveHandle(float proportion) {
        handle.setY(proportion * (getHeight() - handle.getHeight()));
        bubble.setY(handle.getY());
    }

    private void setScrolling(boolean scrolling) {
        handle.setSelected(scrolling);
        bubble.setVisibility(scrolling && bubbleTextCreator != null ? VISIBLE : GONE);
        if (listener != null) listener.onFastScrollerStateChange(scrolling);
    }

    /**
     * A drag anywhere on the scroller moves the handle to the finger and the list to the same
     * proportion of its items.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setScrolling(true);
            case MotionEvent.ACTION_MOVE:
                float proportion = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
                int count = recyclerView.getAdapter().getItemCount();
                int position = Math.max(0, Math.min(count - 1, (int) (proportion * count)));
                moveHandle(proportion);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                if (bubbleTextCreator != null && count > 0) bubble.setText(bubbleTextCreator.onCreateBubbleText(position));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrolling(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
