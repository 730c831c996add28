package com.lanbelio.client.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView holder whose views can be looked up from subclass field initializers.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
