/*
 * Leaf node that shows one user row. It cannot expand, has no children, and binds its public
 * mUserEntity into an ArtRVUserViewHolder.
 */
package com.lanbelio.client.contacts.view;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtRVUserViewHolder;
import com.lanbelio.client.contacts.adapters.ArtRVViewHolder;
import com.lanbelio.client.contacts.bean.ArtUserEntity;

import java.util.List;

public class ArtRVItem implements ArtRVINode {
    public ArtUserEntity mUserEntity;

    @Override
    public int getLayoutId() {
        return R.layout.contact_rv_item_user;
    }

    @Override
    public boolean canExpandOrCollapse() {
        return false;
    }

    @Override
    public void onExpand() {
    }

    @Override
    public boolean isExpand() {
        return false;
    }

    public void setExpand(boolean expand) {

    }

    @Override
    public void onCollapse() {

    }

    /**
     * Returns null rather than an empty list, so code walking the children has to check for null.
     */
    @Override
    public List<ArtRVINode> getChilds() {
        return null;
    }

    /**
     * The cast requires a holder from this node's user layout; mUserEntity is passed on as is,
     * even if it was never assigned.
     */
    @Override
    public void onBindViewHolder(ArtRVViewHolder holder) {
        ((ArtRVUserViewHolder) holder).setUserData(mUserEntity);
    }

}
