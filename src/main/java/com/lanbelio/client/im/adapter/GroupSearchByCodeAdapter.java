/*
 * Shows groups as rows of avatar, name and campus, built from an inflated layout, and reports the
 * tapped group through OnItemClickListener. setData replaces all rows at once.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtGroupEntity;
import com.lanbelio.client.util.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 口令进群找到多个群时供选择的列表
 */
public class GroupSearchByCodeAdapter extends RecyclerView.Adapter<GroupSearchByCodeAdapter.ViewHolder> {

    private final Context context;
    private final List<ArtGroupEntity> data = new ArrayList<>();
    /**
     * May be null; then taps do nothing.
     */
    private OnItemClickListener listener;

    public GroupSearchByCodeAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    /**
     * A null list clears the rows.
     */
    public void setData(List<ArtGroupEntity> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, since RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.imh_item_group_code, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ArtGroupEntity group = data.get(position);
        holder.name.setText(group.realmGet$name());
        holder.campus.setText(group.realmGet$campus_name());
        ImgLoader.getInstance().showImg(group.realmGet$face_url(), holder.icon, R.drawable.avatar_default);
        // The listener is read at tap time, so one set after binding still gets taps; the group is
        // captured for this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.OnItemClick(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the three child views once per inflated row, so binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, campus;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imh_group_icon);
            name = (TextView) itemView.findViewById(R.id.imh_group_name);
            campus = (TextView) itemView.findViewById(R.id.imh_group_campus);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the entity of the tapped row.
         */
        void OnItemClick(ArtGroupEntity groupEntity);
    }
}
