/*
 * Builds a selectable contact row for a FlexibleAdapter list. ChildItem holds an ArtUserEntity and
 * its section header, and creates a ChildViewHolder from the item_approve_user layout. On bind it
 * copies the entity into the holder and sets the checkbox from the entity's isSelected flag, so
 * selection lives on the entity rather than on the reused view. Tapping the row or the checkbox
 * writes the new state back to the entity and posts a HeaderIconEvent on the default EventBus
 * carrying that state and the user.
 */
package com.lanbelio.client.contacts.adapters.items;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.adapters.RoleIcon;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.event.HeaderIconEvent;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RoundImageView;

import de.greenrobot.event.EventBus;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ChildItem extends AbstractItem<ChildItem.ChildViewHolder>
        implements ISectionable<ChildItem.ChildViewHolder, IHeader>, IFilterable {

    IHeader header;
    ArtUserEntity userEntity;

    /**
     * Rows are draggable from creation; the id is handed to the base item.
     */
    public ChildItem(String id) {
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
        return R.layout.item_approve_user;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // setChecked does not fire the OnClickListeners set in the holder, so rebinding restores
        // the box without posting an event.
        holder.setUserData(getUserEntity());
        holder.checkBox.setChecked(userEntity.isSelected);
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is used as given, so it must
        // already be lower case to match letters. Example: the title " Art Class " becomes "art
        // class", which contains "class" but not "Class". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "ChildItem[" + super.toString() + "]";
    }

    final static class ChildViewHolder extends FlexibleViewHolder {

        private TextView contact_user_name_tv;
        private RoundImageView contact_user_icon_iv;
        private ImageView contact_role_iv;
        private ImageView contact_right_iv;
        private TextView contact_user_label;
        private View content;
        private CheckBox checkBox;
        /**
         * This is the entity last passed to setUserData, and both click listeners read and write
         * it, so it is null until the first non-null bind.
         */
        private ArtUserEntity userEntity;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            contact_user_name_tv = (TextView) view.findViewById(R.id.contact_user_name_tv);
            contact_user_icon_iv = (RoundImageView) view.findViewById(R.id.contact_user_icon_iv);
            contact_role_iv = (ImageView) view.findViewById(R.id.contact_role_iv);
            contact_right_iv = (ImageView) view.findViewById(R.id.contact_right_iv);
            contact_user_label = (TextView) view.findViewById(R.id.contact_user_label);
            checkBox = (CheckBox) view.findViewById(R.id.cb_approve_select);
            content = view.findViewById(R.id.rl_item);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is not the checkbox, so the box is toggled here by hand before its
                    // new state is copied to the entity and broadcast.
                    checkBox.setChecked(!checkBox.isChecked());
                    userEntity.isSelected  = checkBox.isChecked();
                    //发送用户切换事件的Event
                    EventBus.getDefault().post(new HeaderIconEvent(checkBox.isChecked(), userEntity));
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the checkbox itself has already toggled it by the time this runs,
                    // so isChecked gives the new state.
                    userEntity.isSelected  = checkBox.isChecked();
                    EventBus.getDefault().post(new HeaderIconEvent(checkBox.isChecked(), userEntity));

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
            // A null item is ignored, which leaves the holder's views and stored entity as they
            // were after the previous bind.
            if (item != null) {
                userEntity = item;
                contact_user_name_tv.setText(item.realmGet$username());
                ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
                if (TextUtils.isEmpty(item.realmGet$label())) {
                    contact_user_label.setText("");
                } else {
                    contact_user_label.setText(item.realmGet$label());
                }

                // Only the exact string "1" shows the active badge; null, empty or any other value
                // hides it, which also resets a recycled row.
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
