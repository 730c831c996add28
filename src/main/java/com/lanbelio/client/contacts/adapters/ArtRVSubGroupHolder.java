/*
 * A view holder for a sub-group row that shows a tag name, its total and an arrow. Callers fill
 * the texts with setTagData and switch the arrow between right and down with setArrowRight.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtTagEntity;

public class ArtRVSubGroupHolder extends ArtRVViewHolder {

    private ImageView mArrowIv;
    private TextView mSumTv,mTagTitleTv;

    public ArtRVSubGroupHolder(Context ctx, View itemView,int layoutResId) {
        super(ctx, itemView,layoutResId);
        mArrowIv = (ImageView) findViewById(R.id.sub_group_arrow_iv);
        mTagTitleTv = (TextView) findViewById(R.id.sub_group_title_tv);
        mSumTv = (TextView) findViewById(R.id.sub_group_sum_tv);

    }

    public static ArtRVSubGroupHolder createViewHolder(Context ctx, ViewGroup parent, int layoutResId){
        View itemView = LayoutInflater.from(ctx).inflate(layoutResId,parent,false);
        return new ArtRVSubGroupHolder(ctx,itemView,layoutResId);
    }

    public void setTagData(ArtTagEntity tag){
        // A null tag leaves the previous texts in place.
        if(tag != null){
            mTagTitleTv.setText(tag.realmGet$tag_name());
            // The total is converted to a string because TextView.setText with an int looks up a
            // string resource instead.
            mSumTv.setText(String.valueOf(tag.realmGet$total()));
        }
    }

    public void setArrowRight(boolean right){
        mArrowIv.setImageResource(right ? R.drawable.contact_arrow_right : R.drawable.contact_arrow_down);
    }
}
