/*
 * Fills HeaderListAdapter's two hooks for ArtUserEntity rows: it inflates ContactUserHolder rows
 * and binds each item through setData.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

/**
 * User list of CommonContactActivity: ContactUserHolder rows under an optional header.
 */
public class CommonContactAdapter extends HeaderListAdapter<ArtUserEntity> {

    public CommonContactAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createRow(ViewGroup parent) {
        // mItemClick is read when the holder is created, so setItemClick must come before rows are
        // first made, or those holders keep the earlier value.
        return new ContactUserHolder(LayoutInflater.from(mContext).inflate(R.layout.contact_rv_item_user, parent, false), mItemClick);
    }

    @Override
    protected void bindRow(RecyclerView.ViewHolder holder, ArtUserEntity item) {
        ((ContactUserHolder) holder).setData(item);
    }
}
