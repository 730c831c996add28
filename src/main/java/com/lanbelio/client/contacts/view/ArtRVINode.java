/*
 * Contract for a contacts list tree node: row layout, expand state, child nodes, and binding into
 * a holder.
 */
package com.lanbelio.client.contacts.view;

import com.lanbelio.client.contacts.adapters.ArtRVViewHolder;

import java.util.List;

public interface ArtRVINode {

    int getLayoutId();

    boolean canExpandOrCollapse();

    boolean isExpand();

    void onExpand();

    void onCollapse();

    List<ArtRVINode> getChilds();

    void onBindViewHolder(ArtRVViewHolder holder);
}
