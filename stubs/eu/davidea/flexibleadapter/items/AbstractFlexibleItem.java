// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): base class of the items.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * Subclasses decide identity: the adapter finds items, headers and positions through equals.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    private boolean mDraggable;

    @Override
    public abstract boolean equals(Object o);

    @Override
    public boolean isDraggable() {
        return mDraggable;
    }

    @Override
    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }
}
