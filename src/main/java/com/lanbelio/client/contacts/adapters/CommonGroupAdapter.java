package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.view.RecyclerViewItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Group list of GroupFragment: an optional header view at position 0, then one
 * ContactGroupHolder row per group. A row tap goes to the item click with the group.
 */
public class CommonGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;
    private Context mContext;
    private View mHeaderView;
    private RecyclerViewItemClick mItemClick;
    private List<ArtGroupEntity> mData = new ArrayList<>();

    public CommonGroupAdapter(Context context) {
        mContext = context;
    }

    public void addHeaderView(View header) {
        mHeaderView = header;
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    public void setItemClick(RecyclerViewItemClick itemClick) {
        mItemClick = itemClick;
    }

    public void addData(List<ArtGroupEntity> data) {
        mData.addAll(data);
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new ContactGroupHolder(LayoutInflater.from(mContext).inflate(R.layout.contacts_item_group, parent, false), mItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactGroupHolder) {
            ((ContactGroupHolder) holder).setData(mData.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + headerCount();
    }
}
