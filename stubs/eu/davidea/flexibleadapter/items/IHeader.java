// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): a section header item.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
