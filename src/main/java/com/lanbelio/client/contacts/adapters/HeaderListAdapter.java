/*
 * Adapter base that puts an optional header before a list of items and leaves row creation and
 * binding to subclasses. When a header is set, it occupies position 0 and item i sits at position
 * i + 1; without one, item i is at position i. Subclasses build their rows with mItemClick, which
 * setItemClick supplies.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.view.RecyclerViewItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with an optional header view at position 0, then one row per item. A row tap goes to the
 * item click with the item.
 */
public abstract class HeaderListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;
    protected Context mContext;
    protected RecyclerViewItemClick mItemClick;
    private View mHeaderView;
    private List<T> mData = new ArrayList<>();

    public HeaderListAdapter(Context context) {
        mContext = context;
    }

    protected abstract RecyclerView.ViewHolder createRow(ViewGroup parent);

    protected abstract void bindRow(RecyclerView.ViewHolder holder, T item);

    /**
     * A second call replaces the header rather than adding another; the layout params make it span
     * the width and wrap its content.
     */
    public void addHeaderView(View header) {
        mHeaderView = header;
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    public void setItemClick(RecyclerViewItemClick itemClick) {
        mItemClick = itemClick;
    }

    /**
     * Appends without notifying, so the caller must call a notify method afterwards for the new
     * rows to appear.
     */
    public void addData(List<T> data) {
        mData.addAll(data);
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a header and 3 items, getItemCount is 4, position 0 is TYPE_HEADER, and
        // position 2 binds item 1.
        return position < headerCount() ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view is wrapped as it is and never bound, so onBindViewHolder skips
            // header positions.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return createRow(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount()) {
            bindRow(holder, mData.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + headerCount();
    }
}
