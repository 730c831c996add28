/*
 * A view holder for one contact row that shows a user's name, icon, label, role icon and an active
 * marker, and reports taps on the row body to a RecyclerViewItemClick callback. setUserData fills
 * every field from one ArtUserEntity and installs the click listener. The callback is read from
 * the field when the tap happens, so setItemClick may be called before or after binding.
 */
package com.lanbelio.client.contacts.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.client.R;
import com.lanbelio.client.contacts.bean.ArtUserEntity;
import com.lanbelio.client.util.ImgLoader;
import com.lanbelio.client.view.RecyclerViewItemClick;
import com.lanbelio.client.view.RoundImageView;

public class ArtRVUserViewHolder extends ArtRVViewHolder {

    private TextView contact_user_name_tv, contact_user_label, contact_user_city,
            contact_user_des;
    private RoundImageView contact_user_icon_iv;
    private ImageView contact_role_iv, contact_right_iv;
    private RecyclerViewItemClick itemClick;
    /**
     * The row body found by rl_item; setUserData attaches the click listener here.
     */
    public View content;

    public void setItemClick(RecyclerViewItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public ArtRVUserViewHolder(Context ctx, View itemView, int layoutResId) {
        super(ctx, itemView, layoutResId);
        contact_user_icon_iv = (RoundImageView) findViewById(R.id.contact_user_icon_iv);
        contact_user_name_tv = (TextView) findViewById(R.id.contact_user_name_tv);
        contact_role_iv = (ImageView) findViewById(R.id.contact_role_iv);
        contact_right_iv = (ImageView) findViewById(R.id.contact_right_iv);
        contact_user_label = (TextView) findViewById(R.id.contact_user_label);
        contact_user_city = (TextView) findViewById(R.id.contact_user_city);
        contact_user_des = (TextView) findViewById(R.id.contact_user_des);
        content = findViewById(R.id.rl_item);
    }

    public static ArtRVViewHolder createViewHolder(Context ctx, ViewGroup parent, int layoutResId) {
        View itemView = LayoutInflater.from(ctx).inflate(layoutResId, parent, false);
        return new ArtRVUserViewHolder(ctx, itemView, layoutResId);
    }

    public void setUserData(ArtUserEntity item) {

        // A null item leaves every view showing whatever it showed before.
        if (item != null) {
            contact_user_name_tv.setText(item.realmGet$username());
            ImgLoader.getInstance().showIcon(item.realmGet$icon(), contact_user_icon_iv);
            if (TextUtils.isEmpty(item.realmGet$label())) {
                // An empty label is cleared explicitly so that a recycled row does not keep an
                // earlier user's label.
                contact_user_label.setText("");
            } else {
                contact_user_label.setText(item.realmGet$label());
            }
            final ArtUserEntity finalItem = item;

            // The marker shows only when active is exactly "1"; an empty, null or any other value
            // hides it.
            if (TextUtils.isEmpty(item.realmGet$active())) {
                contact_right_iv.setVisibility(View.GONE);
            } else {
                if (item.realmGet$active().equals("1")) {
                    contact_right_iv.setVisibility(View.VISIBLE);
                    contact_right_iv.setImageResource(R.drawable.icon_user_active);
                } else {
                    contact_right_iv.setVisibility(View.GONE);
                }
            }

            RoleIcon.show(contact_role_iv, item);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClick != null) {
                        // Passes the item captured at bind time; a rebind replaces the listener,
                        // so later taps report the new user.
                        itemClick.itemClick(finalItem);
                    }
                }
            });
        }
    }

    /**
     * A callback shape that receives the tapped user entity.
     */
    public interface ItemClick {
        void itemClick(ArtUserEntity item);
    }

}
