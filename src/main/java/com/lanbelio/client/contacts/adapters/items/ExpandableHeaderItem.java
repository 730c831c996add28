/*
 * Models one collapsible section row in a FlexibleAdapter list, holding its child SubItem rows
 * and, optionally, the HeaderItem section it sits under. The adapter uses isExpanded and
 * getSubItems to decide which children to show below this row. A tap on the row asks the adapter
 * to toggle expansion at the row's position. bindViewHolder then draws the title, the child count
 * and an arrow for the current state, so the row must be rebound before a changed count or state
 * appears on screen.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag section: a row with the tag name, the number of users and an arrow, followed by its
 * SubItem rows while expanded. Tapping the row expands or collapses it. It may itself belong to a
 * HeaderItem section.
 */
public class ExpandableHeaderItem extends AbstractItem<ExpandableHeaderItem.HeaderViewHolder>
        implements IExpandable<ExpandableHeaderItem.HeaderViewHolder, SubItem>, IHeader<ExpandableHeaderItem.HeaderViewHolder>,
        ISectionable<ExpandableHeaderItem.HeaderViewHolder, HeaderItem> {

    /**
     * Expansion state, read and written by the adapter. It also decides which arrow bindViewHolder
     * shows.
     */
    private boolean expanded;
    private HeaderItem header;
    /**
     * Children shown below this row while it is expanded. The field is final, so getSubItems
     * always returns this same live list, and its size is the number shown in the row.
     */
    private final List<SubItem> subItems = new ArrayList<>();

    public ExpandableHeaderItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<SubItem> getSubItems() {
        return subItems;
    }

    /**
     * Appends without checking for duplicates and without notifying the adapter, so a visible row
     * keeps its old count until it is rebound.
     */
    public void addSubItem(SubItem subItem) {
        subItems.add(subItem);
    }

    @Override
    public HeaderItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_rv_sub_group;
    }

    @Override
    public HeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.title.setText(getTitle());
        // The count comes from the children held here, not from a stored total. With no children
        // the row shows "0".
        holder.sum.setText(String.valueOf(subItems.size()));
        // A down arrow while expanded and a right arrow while collapsed.
        holder.arrow.setImageResource(expanded ? R.drawable.contact_arrow_down : R.drawable.contact_arrow_right);
    }

    @Override
    public String toString() {
        return "ExpandableHeaderItem[" + super.toString() + ", subItems=" + subItems.size() + "]";
    }

    public static class HeaderViewHolder extends FlexibleViewHolder {

        private ImageView arrow;
        private TextView title;
        private TextView sum;

        public HeaderViewHolder(View view, final FlexibleAdapter adapter) {
            // The true argument is FlexibleViewHolder's stickyHeader flag, so this row can stay
            // pinned when the adapter has sticky headers enabled.
            super(view, adapter, true);
            arrow = (ImageView) view.findViewById(R.id.sub_group_arrow_iv);
            title = (TextView) view.findViewById(R.id.sub_group_title_tv);
            sum = (TextView) view.findViewById(R.id.sub_group_sum_tv);
            // The whole row is the tap target. The position is read at click time so it is still
            // right after rows above it are inserted or removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.toggleExpansion(getAdapterPosition());
                }
            });
        }
    }
}
