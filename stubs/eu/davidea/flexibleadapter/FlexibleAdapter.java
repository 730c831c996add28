// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): the adapter API the app calls, on the support RecyclerView 28.
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a list of items as one flat list: the scrollable headers first, then each item, preceded by
 * its section header when headers are shown and followed by its sub items while it is expanded.
 * Changes are dispatched through DiffUtil, items being the same
 * when equal. Drag, swipe and sticky headers are not offered: headers stay ordinary rows.
 */
@SuppressWarnings("unchecked")
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FastScroller.BubbleTextCreator {

    public interface OnUpdateListener {
        /**
         * size is the number of shown items without the scrollable headers.
         */
        void onUpdateEmptyView(int size);
    }

    private List<T> mOriginal;
    private List<T> mItems = new ArrayList<>();
    private final List<T> mScrollableHeaders = new ArrayList<>();
    private final SparseArray<T> mTypeItems = new SparseArray<>();
    private OnUpdateListener mUpdateListener;
    private RecyclerView mRecyclerView;
    private FastScroller mFastScroller;
    private boolean headersShown, autoCollapseOnExpand, autoScrollOnExpand, notifyMoveOfFilteredItems;
    private boolean animateOnScrolling, animateOnReverseScrolling;
    private int animateToLimit = 600;
    private int lastAnimatedPosition = -1;
    private long time;

    /**
     * listeners: any object; the ones implementing a listener interface of this class are kept.
     */
    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        mOriginal = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        if (listeners instanceof OnUpdateListener) mUpdateListener = (OnUpdateListener) listeners;
        setHasStableIds(stableIds);
        mItems = build();
        notifyUpdate();
    }

    private List<T> build() {
        List<T> out = new ArrayList<>(mScrollableHeaders);
        for (T item : mOriginal) {
            List<T> subs = new ArrayList<>();
            if (item instanceof IExpandable && ((IExpandable) item).getSubItems() != null) {
                for (Object sub : ((IExpandable) item).getSubItems()) subs.add((T) sub);
            }
            if (headersShown && item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && !out.contains(header)) out.add((T) header);
            }
            out.add(item);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) out.addAll(subs);
        }
        return out;
    }

    private void apply(final List<T> newItems) {
        final List<T> old = mItems;
        mItems = newItems;
        if (Math.max(old.size(), newItems.size()) > animateToLimit) {
            notifyDataSetChanged();
            return;
        }
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).equals(newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition) == newItems.get(newPosition);
            }
        }, notifyMoveOfFilteredItems).dispatchUpdatesTo(this);
    }

    private void notifyUpdate() {
        if (mUpdateListener != null) mUpdateListener.onUpdateEmptyView(mItems.size() - mScrollableHeaders.size());
    }

    public void updateDataSet(List<T> items) {
        long start = System.currentTimeMillis();
        mOriginal = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        apply(build());
        time = System.currentTimeMillis() - start;
        notifyUpdate();
    }

    /** The app sets no search text, so the list is never filtered. */
    public boolean hasSearchText() {
        return false;
    }

    /**
     * Milliseconds taken by the last updateDataSet.
     */
    public long getTime() {
        return time;
    }

    /**
     * Adds an item that stays above all others and is never filtered. When the list was at its top
     * it is scrolled back so the new header shows.
     */
    public boolean addScrollableHeader(T item) {
        if (mScrollableHeaders.contains(item)) return false;
        boolean atTop = mRecyclerView == null || mRecyclerView.computeVerticalScrollOffset() == 0;
        mScrollableHeaders.add(item);
        apply(build());
        if (atTop && mRecyclerView != null) mRecyclerView.scrollToPosition(0);
        return true;
    }

    public FlexibleAdapter<T> showAllHeaders() {
        headersShown = true;
        apply(build());
        return this;
    }

    /**
     * Here every expandable item is set to expanded. The library expands at start only the items
     * already marked as expanded.
     */
    public FlexibleAdapter<T> expandItemsAtStartUp() {
        for (T item : mOriginal) {
            if (item instanceof IExpandable) ((IExpandable) item).setExpanded(true);
        }
        apply(build());
        return this;
    }

    /**
     * Expands or collapses the expandable item at position; anything else is left alone.
     */
    public void toggleExpansion(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) return;
        IExpandable expandable = (IExpandable) item;
        boolean expand = !expandable.isExpanded();
        if (expand && autoCollapseOnExpand) {
            for (T other : mOriginal) {
                if (other instanceof IExpandable) ((IExpandable) other).setExpanded(false);
            }
        }
        expandable.setExpanded(expand);
        apply(build());
        int newPosition = getGlobalPositionOf(item);
        notifyItemChanged(newPosition);
        if (expand && autoScrollOnExpand && mRecyclerView != null && expandable.getSubItems() != null) {
            mRecyclerView.smoothScrollToPosition(newPosition + expandable.getSubItems().size());
        }
    }

    public FlexibleAdapter<T> setAutoCollapseOnExpand(boolean collapseOnExpand) {
        autoCollapseOnExpand = collapseOnExpand;
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean scrollOnExpand) {
        autoScrollOnExpand = scrollOnExpand;
        return this;
    }

    /**
     * Above this many items, changes and scroll animations give way to notifyDataSetChanged.
     */
    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        animateToLimit = limit;
        return this;
    }

    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notifyMove) {
        notifyMoveOfFilteredItems = notifyMove;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnScrolling(boolean enabled) {
        animateOnScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        animateOnReverseScrolling = enabled;
        return this;
    }

    // Drag, swipe and sticky headers are not offered by this stand-in; the setters keep the chain.
    public FlexibleAdapter<T> setLongPressDragEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setHandleDragEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setSwipeEnabled(boolean enabled) {
        return this;
    }

    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        return this;
    }

    public void setFastScroller(FastScroller fastScroller, int accentColor,
                                FastScroller.OnScrollStateChangeListener stateChangeListener) {
        mFastScroller = fastScroller;
        fastScroller.setBubbleAndHandleColor(accentColor);
        fastScroller.setOnScrollStateChangeListener(stateChangeListener);
        fastScroller.setBubbleTextCreator(this);
        if (mRecyclerView != null) fastScroller.setRecyclerView(mRecyclerView);
    }

    @Override
    public String onCreateBubbleText(int position) {
        return String.valueOf(position + 1);
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public int getGlobalPositionOf(IFlexible item) {
        return mItems.indexOf(item);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        mTypeItems.put(item.getLayoutRes(), item);
        return item.getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypeItems.get(viewType).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        getItem(position).bindViewHolder(this, holder, position, payloads);
        boolean forward = position > lastAnimatedPosition;
        if (holder instanceof FlexibleViewHolder && getItemCount() <= animateToLimit
                && (forward ? animateOnScrolling : animateOnReverseScrolling)) {
            List<Animator> animators = new ArrayList<>();
            ((FlexibleViewHolder) holder).scrollAnimators(animators, position, forward);
            if (!animators.isEmpty()) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.start();
            }
        }
        lastAnimatedPosition = position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (mFastScroller != null) mFastScroller.setRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }
}
