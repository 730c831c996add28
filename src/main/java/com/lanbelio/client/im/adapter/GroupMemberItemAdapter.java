/*
 * Displays a group's members as a grid of avatar-and-name cells and, when actions are on, adds two
 * extra cells after the members: an add button, then a delete button. getItemCount and
 * onBindViewHolder share one position scheme: positions 0 to size-1 are members, size is the add
 * cell and size+1 is the delete cell. Every cell inflates the same layout, and each bind method
 * switches between the avatar frame and the action frame. All clicks go to a single optional
 * OnMemberClickListener, so calls made before one is set are dropped.
 */
package com.lanbelio.client.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.Dimensions;
import com.lanbelio.client.util.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GroupMemberItemAdapter extends RecyclerView.Adapter<GroupMemberItemAdapter.ViewHolder>{

    /**
     * Replaced by the constructor argument, so the adapter reads the caller's own list; that list
     * must not be null, because getItemCount calls size() on it.
     */
    private List<ArtUserEntity> users = new ArrayList<>();

    private int width;
    private int height;

    private boolean showAction;

    private OnMemberClickListener onMemberClickListener;
    private Context context;

    public GroupMemberItemAdapter(Context context,List<ArtUserEntity> users){
        this.users = users;
        this.context = context;
    }

    public void setSize(int width,int height){
        this.width = width;
        this.height = height;
    }

    /**
     * RecyclerView caches the item count, so after changing this on a live adapter the caller must
     * call a notify method for the two action cells to appear or disappear.
     */
    public void setShowAction(boolean showAction){
        this.showAction = showAction;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_group_members_item,parent,false);
        return new ViewHolder(layout);
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Example with 3 users and showAction on: the count is 5, positions 0 to 2 bind users,
        // position 3 binds add and position 4 binds delete. With showAction off, no position
        // reaches users.size(), so only the last branch runs.
        if(showAction&&position==users.size()){
            viewHolder.bindAdd();
        }else if(showAction&&position==users.size()+1){
            viewHolder.bindDelete();
        }else {
            ArtUserEntity user = users.get(position);
            viewHolder.bindNormal(user,position);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots added here must match the two special positions checked in
        // onBindViewHolder.
        int size = users.size();
        if(showAction){
            size+=2;
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconIV;
        public TextView nameTV;
        public View iconFrameV;
        public View actionFrameV;
        public View addV;
        public View deleteV;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIV = (ImageView)itemView.findViewById(R.id.icon);
            nameTV = (TextView)itemView.findViewById(R.id.name);
            iconFrameV = itemView.findViewById(R.id.iconFrame);
            actionFrameV = itemView.findViewById(R.id.actionFrame);
            addV = itemView.findViewById(R.id.add);
            deleteV = itemView.findViewById(R.id.delete);
        }

        /**
         * Holders are recycled between members and action cells, so both frames' visibility is
         * reset on every bind. The click listener captures this user, so a reused cell reports the
         * member it was last bound to.
         */
        public void bindNormal(final ArtUserEntity user,int position){
            iconFrameV.setVisibility(View.VISIBLE);
            actionFrameV.setVisibility(View.GONE);

            // Loads the avatar with a default placeholder while loading, and rounds it with a 5dp
            // corner radius and no margin.
            Glide.with(context).load(user.realmGet$icon()).placeholder(R.drawable.avatar_default).bitmapTransform(new RoundedCornersTransformation(context, Dimensions.dip2px(5), 0)).into(iconIV);

            iconFrameV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMemberClickListener!=null){
                        onMemberClickListener.OnMemberClick(user);
                    }
                }
            });

            nameTV.setText(user.realmGet$username());
        }

        /**
         * The listener goes on the add view, not the avatar frame, so a recycled cell's old
         * avatar-frame listener stays on a hidden view.
         */
        public void bindAdd(){
            iconFrameV.setVisibility(View.GONE);
            actionFrameV.setVisibility(View.VISIBLE);

            addV.setVisibility(View.VISIBLE);
            deleteV.setVisibility(View.GONE);

            addV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMemberClickListener!=null){
                        onMemberClickListener.OnAddClick();
                    }
                }
            });
        }

        /**
         * Mirrors bindAdd, but shows only the delete view inside the action frame.
         */
        public void bindDelete(){
            iconFrameV.setVisibility(View.GONE);
            actionFrameV.setVisibility(View.VISIBLE);

            addV.setVisibility(View.GONE);
            deleteV.setVisibility(View.VISIBLE);

            deleteV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMemberClickListener!=null){
                        onMemberClickListener.OnDeleteClick();
                    }
                }
            });
        }
    }

    public void setOnMemberClickListener(OnMemberClickListener onMemberClickListener){
        this.onMemberClickListener = onMemberClickListener;
    }

    /**
     * OnMemberClick receives the bound user; the add and delete callbacks carry no data.
     */
    public interface OnMemberClickListener{
        public void OnMemberClick(ArtUserEntity contactVo);
        public void OnAddClick();

        public void OnDeleteClick();
    }

    private boolean isTeacher(ArtUserEntity contactVo){
        return GlobalConstants.CONTACTS_USER_TYPE_TEACHER.equals(contactVo.realmGet$type());
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(onMemberClickListener!=null){
                onMemberClickListener.OnAddClick();
            }
        }
    };

    private View.OnClickListener delClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(onMemberClickListener!=null){
                onMemberClickListener.OnDeleteClick();
            }
        }
    };
}
