package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder of ArtRVContactsAdapter rows: keeps the context and the row's layout id.
 */
public class ArtRVViewHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected int mLayoutResId;

    public ArtRVViewHolder(Context ctx, View itemView, int layoutResId) {
        super(itemView);
        mContext = ctx;
        mLayoutResId = layoutResId;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
