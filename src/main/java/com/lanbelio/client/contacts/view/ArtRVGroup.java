/*
 * Top-level tree node that shows a plain section title. It reports itself as not expandable and
 * not expanded, so setExpand and the expand callbacks have no effect. Its children come from the
 * public mChildren list.
 */
package com.lanbelio.client.contacts.view;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtRVGroupHolder;
import com.lanbelio.client.contacts.adapters.ArtRVViewHolder;

import java.util.List;

public class ArtRVGroup implements ArtRVINode {
    public String mTitle;

    public ArtRVGroup(String title) {
        mTitle = title;

    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_rv_group;
    }

    @Override
    public boolean canExpandOrCollapse() {
        return false;
    }

    @Override
    public boolean isExpand() {
        return false;
    }

    public void setExpand(boolean expand) {

    }

    @Override
    public void onExpand() {

    }

    @Override
    public void onCollapse() {

    }

    /**
     * Stays null until a caller assigns it; getChilds returns it unchanged.
     */
    public List<ArtRVINode> mChildren;

    @Override
    public List<ArtRVINode> getChilds() {
        return mChildren;
    }

    /**
     * The holder must be an ArtRVGroupHolder, otherwise the cast throws.
     */
    @Override
    public void onBindViewHolder(ArtRVViewHolder holder) {
        ((ArtRVGroupHolder) holder).setGroupData(mTitle);
    }

}
