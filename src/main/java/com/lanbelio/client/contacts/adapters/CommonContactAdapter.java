package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.view.RecyclerViewItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * User list of CommonContactActivity: an optional header view at position 0, then one
 * ContactUserHolder row per user. A row tap goes to the item click with the user.
 */
public class CommonContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_USER = 1;
    private Context mContext;
    private View mHeaderView;
    private RecyclerViewItemClick mItemClick;
    private List<ArtUserEntity> mData = new ArrayList<>();

    public CommonContactAdapter(Context context) {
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

    public void addData(List<ArtUserEntity> data) {
        mData.addAll(data);
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new ContactUserHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item_user, parent, false), mItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactUserHolder) {
            ((ContactUserHolder) holder).setData(mData.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + headerCount();
    }
}
