/*
 * Expandable node for a tag. Its expanded flag is kept in mExpand and is changed only through
 * setExpand. Its children are the public mChildren list.
 */
package com.lanbelio.client.contacts.view;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtRVSubGroupHolder;
import com.lanbelio.client.contacts.adapters.ArtRVViewHolder;
import com.lanbelio.client.contacts.bean.ArtTagEntity;

import java.util.List;

public class ArtRVSubGroup implements ArtRVINode {
    public ArtTagEntity mTagEntity;
    /**
     * Starts collapsed; onExpand and onCollapse do not change it.
     */
    private boolean mExpand = false;

    @Override
    public int getLayoutId() {
        return R.layout.contact_rv_sub_group;
    }

    @Override
    public boolean canExpandOrCollapse() {
        return true;
    }

    @Override
    public void onExpand() {

    }

    @Override
    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        this.mExpand = expand;
    }

    @Override
    public void onCollapse() {

    }

   public List<ArtRVINode> mChildren;

    @Override
    public List<ArtRVINode> getChilds() {
        return mChildren;
    }

    @Override
    public void onBindViewHolder(ArtRVViewHolder holder) {
        // A null holder is skipped; otherwise the arrow points right while collapsed, i.e.
        // setArrowRight(true) when mExpand is false.
        if(holder != null){
            ((ArtRVSubGroupHolder) holder).setTagData(mTagEntity);
            ((ArtRVSubGroupHolder) holder).setArrowRight(!mExpand);
        }
    }

}
