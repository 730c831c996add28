/*
 * A RecyclerView adapter that shows a fixed header row at position 0, followed by a flat list of
 * nodes. Sub-group nodes expand and collapse in place by inserting or removing their children in
 * that list. Each node supplies its own layout id, which doubles as the view type, and binds
 * itself into the holder. The adapter wires the clicks: sub-groups toggle, and user items open a
 * profile or post a ForwardEvent. Every list position is offset by one for the header.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.activity.ArtContactActivity;
import com.lanbelio.client.contacts.view.ArtRVINode;
import com.lanbelio.client.contacts.view.ArtRVItem;
import com.lanbelio.client.contacts.view.ArtRVSubGroup;
import com.lanbelio.client.event.ForwardEvent;
import com.lanbelio.client.ui.activity.WebActivity;
import com.lanbelio.client.util.GlobalConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ArtRVContactsAdapter extends RecyclerView.Adapter<ArtRVViewHolder> {

    private Context mContext;
    private List<ArtRVINode> mData;
    /**
     * The same list object as mData, not a copy, so expanding and collapsing change the list
     * handed to the constructor or setData.
     */
    private List<ArtRVINode> mShowData;
    /**
     * A layout id used as the view type, alongside node layout ids that are also layout resources.
     */
    private static final int TYPE_HEADER = R.layout.contacts_header_layout;
    private boolean hasBind = false;

    private int mContactsType;

    public ArtRVContactsAdapter(Context ctx, List<ArtRVINode> data,boolean bind,int contactsType){
        mContext = ctx;
        mData = (data == null) ? new ArrayList<ArtRVINode>() : data;
        mShowData = mData;
        hasBind = bind;
        mContactsType = contactsType;
    }

    public void setData(List<ArtRVINode> data,boolean bind){
        mData = (data == null) ? new ArrayList<ArtRVINode>() : data;
        mShowData = mData;
        hasBind = bind;
        notifyDataSetChanged();
    }

    /**
     * The sub-group sits at list index position-1, so its children go in at index position, right
     * after it. Example: a sub-group at adapter position 4 is list index 3, and its two children
     * land at indexes 4 and 5. Collapsing removes every element equal to a child. The whole list
     * is refreshed even when the tapped node cannot toggle.
     */
    private void expandOrCollapse(int position){
        ArtRVINode item = getItem(position);
        if(item instanceof ArtRVSubGroup && ((ArtRVSubGroup) item).canExpandOrCollapse()){
            ArtRVSubGroup subGroup = (ArtRVSubGroup) item;

            boolean isExpand = subGroup.isExpand();
            List<ArtRVINode> childList = subGroup.getChilds();
            if(isExpand){
                mShowData.removeAll(childList);
                subGroup.onCollapse();
                subGroup.setExpand(false);
            }else {
                mShowData.addAll(position,childList);
                subGroup.onExpand();
                subGroup.setExpand(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ArtRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, user and sub-group layouts get their own holders; any other layout id gets a
        // group holder.
        return (viewType == TYPE_HEADER) ? ArtRVContactHeaderHolder.createViewHolder(mContext,parent,viewType,hasBind,mContactsType) :
                (viewType == R.layout.contact_rv_item_user) ? ArtRVUserViewHolder.createViewHolder(mContext,parent,viewType) :
                        (viewType == R.layout.contact_rv_sub_group) ? ArtRVSubGroupHolder.createViewHolder(mContext,parent,viewType) :
                                ArtRVGroupHolder.createViewHolder(mContext,parent,viewType);
    }

    @Override
    public void onBindViewHolder(ArtRVViewHolder holder, final int position) {
        if(isIndexOfHeader(position)){//header
             ArtRVContactHeaderHolder hd = (ArtRVContactHeaderHolder) holder;
            // Reapplies button visibility on every bind, because setData can change the bound
            // flag.
            hd.setupUIForType(GlobalConstants.userType,hasBind);
        }else{//body
            final ArtRVINode node = getItem(position);
            node.onBindViewHolder(holder);
            if(node instanceof ArtRVSubGroup){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time, because expanding or collapsing
                        // sub-groups shifts the rows after this one was bound.
                        expandOrCollapse(holder.getLayoutPosition());
                    }
                });
            }else if(node instanceof ArtRVItem){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArtRVItem item = (ArtRVItem) node;
                        if (mContactsType == ArtContactActivity.CONTACTS_TYPE_NORMAL) {
                            WebActivity.start(mContext,
                                    GlobalConstants.Profile_H5+item.mUserEntity.realmGet$id(),
                                    "详细资料");
                        } else {
                            EventBus.getDefault().post(new ForwardEvent(mContext,item.mUserEntity));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows it.
        return mShowData == null ? 1 : mShowData.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        return isIndexOfHeader(position) ? TYPE_HEADER : getItem(position).getLayoutId();
    }

    public ArtRVINode getItem(int index){
        // Converts an adapter position to a list index; position 0 is the header and would give
        // index -1, which List.get rejects.
        return mShowData.get(index - 1);
    }

    public boolean isIndexOfHeader(int index){
        return index == 0;
    }
}
