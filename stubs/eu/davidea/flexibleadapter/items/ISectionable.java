// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): an item that belongs to a header section.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

public interface ISectionable<VH extends RecyclerView.ViewHolder, H extends IHeader> extends IFlexible<VH> {

    H getHeader();

    void setHeader(H header);
}
