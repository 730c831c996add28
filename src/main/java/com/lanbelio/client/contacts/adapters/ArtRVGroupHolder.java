/*
 * A view holder for a group title row: the factory inflates the given layout without attaching it,
 * and setGroupData writes the title into the row's single text view.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;

public class ArtRVGroupHolder extends ArtRVViewHolder {

    private TextView mGroupTitleTv;
    public ArtRVGroupHolder(Context ctx, View itemView,int layoutResId) {
        super(ctx, itemView,layoutResId);
        mGroupTitleTv = (TextView) findViewById(R.id.group_title_tv);
    }

    /**
     * The layout id is also passed on to the base holder.
     */
    public static ArtRVGroupHolder createViewHolder(Context ctx, ViewGroup parent, int layoutResId){
        View itemView = LayoutInflater.from(ctx).inflate(layoutResId,parent,false);
        return new ArtRVGroupHolder(ctx,itemView,layoutResId);
    }

    public void setGroupData(String title){
        mGroupTitleTv.setText(title);
    }
}
