package com.lanbelio.client.contacts.adapters.items;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Base of the contact list items: an id that is the item's identity, plus a title and subtitle.
 */
public abstract class AbstractItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> {

    private String id;
    private String title;
    private String subtitle;

    public AbstractItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Two items are equal when they are of the same class and have the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && id.equals(((AbstractItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title;
    }
}
