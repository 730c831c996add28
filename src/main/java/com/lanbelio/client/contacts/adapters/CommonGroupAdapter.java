/*
 * Fills HeaderListAdapter's two hooks for ArtGroupEntity rows: it inflates ContactGroupHolder rows
 * and binds each item through setData.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;

/**
 * Group list of GroupFragment: ContactGroupHolder rows under an optional header.
 */
public class CommonGroupAdapter extends HeaderListAdapter<ArtGroupEntity> {

    public CommonGroupAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(ViewGroup parent) {
        // mItemClick is read when the holder is created, so setItemClick must come before rows are
        // first made, or those holders keep the earlier value.
        return new ContactGroupHolder(LayoutInflater.from(mContext).inflate(R.layout.contacts_item_group, parent, false), mItemClick);
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder holder, ArtGroupEntity item) {
        ((ContactGroupHolder) holder).setData(item);
    }
}
