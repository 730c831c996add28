/*
 * Builds a plain contact row for the contacts list. SubItem holds an ArtUserEntity and its section
 * header, and creates a ChildViewHolder from the contact_rv_item_user layout. On bind it hands the
 * entity to the holder, which fills the name, avatar, label, active badge and role icon. The
 * holder also remembers the entity, so a row tap can pass it to gotoC2CChat on the adapter, which
 * must be an ArtContactAdapter.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.ArtContactAdapter;
import com.lanbelio.client.contacts.adapters.RoleIcon;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class SubItem extends AbstractItem<SubItem.ChildViewHolder>
        implements ISectionable<SubItem.ChildViewHolder, IHeader>, IFilterable {

    IHeader header;
    ArtUserEntity userEntity;

    /**
     * Rows are draggable from creation; the id goes to the base item.
     */
    public SubItem(String id) {
        super(id);
        setDraggable(true);
    }

    public void setUserEntity(ArtUserEntity entity) {
        this.userEntity = entity;
    }

    public ArtUserEntity getUserEntity() {
        return this.userEntity;
    }

    @Override
    public IHeader getHeader() {
        return this.header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_rv_item_user;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // There is no checkbox state to restore here; all of the row's state comes from the
        // entity.
        holder.setUserData(getUserEntity());
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lowercased, trimmed title contains the constraint as given. For
        // example, the title "Music Room " gives "music room", which is matched by "room" but not
        // by "Room". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    final static class ChildViewHolder extends FlexibleViewHolder {

        private TextView contact_user_name_tv;
        private RoundImageView contact_user_icon_iv;
        private ImageView contact_role_iv;
        private ImageView contact_right_iv;
        private TextView contact_user_label;
        private TextView contact_date;
        private View content;
        /**
         * Set by setUserData and read by the row click; it is null until the first non-null bind,
         * so a tap before then passes null to gotoC2CChat.
         */
        private ArtUserEntity userEntity;

        /**
         * adapter is final so the click listener can capture it; the listener casts it to
         * ArtContactAdapter on each tap.
         */
        public ChildViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter);

            contact_user_name_tv = (TextView) view.findViewById(R.id.contact_user_name_tv);
            contact_user_icon_iv = (RoundImageView) view.findViewById(R.id.contact_user_icon_iv);
            contact_role_iv = (ImageView) view.findViewById(R.id.contact_role_iv);
            contact_right_iv = (ImageView) view.findViewById(R.id.contact_right_iv);
            contact_user_label = (TextView) view.findViewById(R.id.contact_user_label);
            contact_date = (TextView) view.findViewById(R.id.tv_contact_date);
            content = view.findViewById(R.id.rl_item);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入聊天界面
                    ( (ArtContactAdapter)adapter).gotoC2CChat( userEntity);
                }
            });
        }

        @Override
        public float getActivationElevation() {
            return Utils.dpToPx(itemView.getContext(), 4f);
        }

        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
        }

        public void setUserData(ArtUserEntity item) {
            // A null item is skipped, so the holder keeps the views and entity from its previous
            // bind, and a tap still targets that earlier user.
            if (item != null) {
                userEntity = item;
                contact_user_name_tv.setText(item.realmGet$username());
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                if (TextUtils.isEmpty(item.realmGet$label())) {
                    contact_user_label.setText("");
                } else {
                    contact_user_label.setText(item.realmGet$label());
                }

                // Only the exact string "1" shows the active badge; null, empty or other values
                // hide it, which also resets a recycled row.
                if (TextUtils.isEmpty(item.realmGet$active())) {
                    contact_right_iv.setVisibility(View.GONE);
                } else if (item.realmGet$active().equals("1")) {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_active);
                } else {
                    contact_right_iv.setVisibility(View.GONE);
                }

                RoleIcon.show(contact_role_iv, item);
            }
        }
    }
}
