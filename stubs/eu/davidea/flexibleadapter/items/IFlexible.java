// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): an item of a FlexibleAdapter, on the support RecyclerView.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * The layout resource is also the view type, so every item class needs its own layout.
 */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    boolean isDraggable();

    void setDraggable(boolean draggable);

    int getLayoutRes();

    VH createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);
}
