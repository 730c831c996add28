// Stands in for FlexibleAdapter 5.0 (eu.davidea:flexible-adapter): the view holder of FlexibleAdapter items.
package eu.davidea.viewholders;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * stickyHeader is accepted for the 5.0 form; this stand-in keeps headers as ordinary rows.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
    }

    /**
     * The elevation of an activated or dragged row, in pixels.
     */
    public float getActivationElevation() {
        return 0f;
    }

    /**
     * Adds the animators to play when the row scrolls into view; the adapter plays them together.
     * None by default.
     */
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }
}
