/*
 * Models a plain section title row for FlexibleAdapter. It inflates the group layout, binds only
 * the title text, and has no children or click handling. ExpandableHeaderItem rows point to it as
 * their section header.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelio.client.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * A section title row, shown above the first item of its section when the adapter shows headers.
 */
public class HeaderItem extends AbstractItem<HeaderItem.HeaderViewHolder> implements IHeader<HeaderItem.HeaderViewHolder> {

    public HeaderItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_rv_group;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        // Only the title is bound, and position and payloads are ignored, so a partial update
        // redraws the same text.
        holder.title.setText(getTitle());
    }

    @Override
    public String toString() {
        return "HeaderItem[" + super.toString() + "]";
    }

    public static class HeaderViewHolder extends FlexibleViewHolder {

        private TextView title;

        public HeaderViewHolder(View view, FlexibleAdapter adapter) {
            // The true argument is the stickyHeader flag, so the title can stay pinned at the top
            // while its section scrolls, when the adapter turns sticky headers on.
            super(view, adapter, true);
            title = (TextView) view.findViewById(R.id.group_title_tv);
        }
    }
}
