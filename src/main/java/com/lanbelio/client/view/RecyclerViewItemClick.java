package com.lanbelio.client.view;

/**
 * Click on a list row, given the row's entity (a user or a group).
 */
public interface RecyclerViewItemClick {
    void itemClick(Object entity);
}
